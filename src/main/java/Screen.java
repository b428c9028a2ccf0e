/*
 * Base for screens that take over the Display and hand it back: show records the current
 * Displayable as previous before switching to the subclass's getScreen(), and dismiss restores it,
 * then passes the id to the DialogListener.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public abstract class Screen 
{

  protected Display display;
  
  protected DialogListener listener;
  
  protected Displayable previous;
  
  protected Screen(Display display) 
  {
    this.display = display;
  }
 
  
  /**
   * A dismiss while another screen is current sends no result.
   */
  public void dismiss(int id) 
  {
    /*
     * If Screen is not current Displayable, will not
     * do anything.
     */
    if (display.getCurrent() != getScreen())
    {
      return;
    }
    
    if (previous != null) 
    {
      display.setCurrent(previous);
    } 
    else 
    {
      /*
       * No previous Displayable recorded: show a blank Form.
       */
      display.setCurrent(new Form(""));
    }
    
    if (listener != null) 
    {
      listener.onDialogResult(this, id);
    }
  }

  
  public void show() 
  {
    Displayable current = display.getCurrent();
    Displayable screen = getScreen();
    // Skipping the switch when already shown keeps previous from being set to this screen itself.
    if (current != screen) 
    {
      previous = current;
      display.setCurrent(screen);
    }
  }

  
  public DialogListener getListener() 
  {
    return listener;
  }

  
  protected abstract Displayable getScreen();

  
  public void setListener(DialogListener listener) 
  {
    this.listener = listener;
  }
}
