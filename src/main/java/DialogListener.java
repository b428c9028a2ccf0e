/**
 * Receives the answer of a dialog Screen once it has been dismissed.
 */
public interface DialogListener
{
	public void onDialogResult(Screen source, int result);
}
