import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Displays a message and asks the user to confirm or
 * dissmiss an action.
 */
public class ConfirmDialog extends Screen implements CommandListener {
    public static final int YES_RESULT = 0;
    public static final int NO_RESULT = 1;

    protected Form form;

    protected Command noCommand, yesCommand;

    /**
     * @param message the message to display.
     */
    public ConfirmDialog(Display display, String message) {
        // A null title gives an untitled form, and null captions fall back to "Yes" and "No".
        this(display, message, null,null, null);
    }

    /**
     * @param message the message to display.
     * @param title the title of the form
     * @param yesCaption the caption for the Yes softkey, default is "Yes"
     * @param noCaption the caption for the No softkey, default is "No"
     */
    public ConfirmDialog(
		Display display,
        String message, String title,
        String yesCaption, String noCaption) {
		super(display);
        
        if (yesCaption == null) {
            yesCaption = "Yes";
        }
        
        if (noCaption == null) {
            noCaption = "No";
        }

        // A null message becomes empty so that the form always receives a string.
        if (message == null) {
            message = "";
        }

        // The OK and CANCEL types let the device place the two softkeys. Both have priority 1.
        yesCommand = new Command(yesCaption, Command.OK, 1);
        noCommand = new Command(noCaption, Command.CANCEL, 1);

        form = new Form(title);
        form.setCommandListener(this);
        form.addCommand(yesCommand);
        form.addCommand(noCommand);
        form.append(message);
    }

    /**
     * Any other command is ignored. Only these two commands produce YES_RESULT or NO_RESULT.
     */
    public void commandAction(Command c, Displayable src) {
        if (c == yesCommand) {
            dismiss(YES_RESULT);
        } else if (c == noCommand) {
            dismiss(NO_RESULT);
        }
    }

    /**
     * The form is what Screen displays for this dialog.
     */
    protected Displayable getScreen() {
        return form;
    }
}
