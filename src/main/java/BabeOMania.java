/*
 * Starts the application on the logo canvas, builds the game canvas when asked, and runs the exit
 * confirmation. showExitDialog makes this object the dialog's listener, so onDialogResult either
 * ends the application or returns to the game.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class BabeOMania extends MIDlet implements DialogListener
{
	public Display display;
	public MainCanvas gameCanvas;
	private Command saveCommand;
	
	int exitState=0;
	private ConfirmDialog exitDialog;
	
	public LogoCanvas logoCanvas;
	Image titleImage;
	Image imageA;
	Image imageB;
	
	public BabeOMania()
	{
		display = Display.getDisplay(this);
		logoCanvas = new LogoCanvas(this);
		saveCommand = new Command("Save",Command.BACK, 1);
	}
	
	public void initGameCanvas()
	{
		// The logo screen's timer task calls this, so gameCanvas stays null until then, and
		// onDialogResult expects it to be set.
		gameCanvas = new MainCanvas(this);
	}
    public void onDialogResult( Screen source, int result)
    {
    	// Only results from the current exit dialog are handled; any other source is ignored.
    	if (source==exitDialog)
    	{
	    	if (result == ConfirmDialog.YES_RESULT)
	    	{
	    		destroyApp(true);
		        notifyDestroyed();
		    }
	    	else
	    	{
	    		display.setCurrent(gameCanvas);
	    		// Declining exit returns to the game canvas and picks the next screen state from
	    		// its resume flag: 7 when set, 2 otherwise.
	    		if(gameCanvas.resumeFlag)
	    		{
	    			System.out.println("Paused :"+gameCanvas.resumeFlag);
	    			MainCanvas.screenState=7;
	    		}
	    		else 
	    		{
	    			System.out.println("Paused :"+gameCanvas.resumeFlag);
	    			MainCanvas.screenState=2;
	    		}
	    	}
    	}
    }
	
	protected void startApp()
	{
		display.setCurrent(logoCanvas);
	}
		
	protected void pauseApp()
	{
	}
		
	protected void destroyApp(boolean unconditional)
	{
		System.gc();
		display.setCurrent(null);
	}
	
	public void showExitDialog()
	{
		exitDialog=new ConfirmDialog(display, "Do you want to exit?");
		exitDialog.setListener(this);
		exitDialog.show();
	}


}
