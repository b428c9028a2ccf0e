/*
 * Opens the exit confirmation from the main menu and answers it both ways, reaching BabeOMania's
 * private exitDialog by reflection to get its form and commands. No returns to the canvas at
 * screen 2, and Yes ends the MIDlet, so MIDletBridge then holds a different one.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	static ConfirmDialog exitDialog() throws Exception
	{
		Field field = BabeOMania.class.getDeclaredField("exitDialog");
		field.setAccessible(true);
		return (ConfirmDialog) field.get(Phone.midlet);
	}

	@Test
	public void noReturnsToTheMenuAndYesEndsTheMidlet() throws Exception
	{
		Phone.start();
		Phone.press(Phone.SELECT, Phone.UP, Phone.SELECT);
		ConfirmDialog dialog = exitDialog();
		assertTrue(Phone.showing(dialog.form));

		dialog.commandAction(dialog.noCommand, dialog.form);
		assertTrue(Phone.showing(Phone.canvas));
		assertEquals(2, MainCanvas.screenState);

		Phone.press(Phone.SELECT);
		dialog = exitDialog();
		assertTrue(Phone.showing(dialog.form));
		dialog.commandAction(dialog.yesCommand, dialog.form);
		assertNotSame("the MIDlet has ended", Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
