import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, in this JVM, and drives its canvas as the
 * phone does: key presses and releases, and frames (paint). The game's 250 ms timer is stopped
 * once the title shows, so that only the test's frames advance the game.
 */
class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -7;

	static BabeOMania midlet;
	static MainCanvas canvas;
	static Graphics g;

	static MainCanvas start() throws Exception
	{
		Headless.main(new String[] { "--appclassloader", "system", "BabeOMania" });
		midlet = (BabeOMania) MIDletBridge.getCurrentMIDlet();
		for (int i = 0; i < 500 && midlet.gameCanvas == null; i++)
			Thread.sleep(20);
		canvas = midlet.gameCanvas;
		if (!showing(canvas))
			throw new AssertionError("the title screen never showed");
		canvas.timer.cancel();
		g = Image.createImage(128, 128).getGraphics();
		return canvas;
	}

	/** The display switches screens on the emulator's own thread: waits up to 10 s for it. */
	static boolean showing(Displayable screen) throws InterruptedException
	{
		for (int i = 0; i < 500 && midlet.display.getCurrent() != screen; i++)
			Thread.sleep(20);
		return midlet.display.getCurrent() == screen;
	}

	static void press(int... keys)
	{
		for (int key : keys)
		{
			canvas.keyPressed(key);
			canvas.keyReleased(key);
		}
	}

	static void frames(int count)
	{
		for (int i = 0; i < count; i++)
			canvas.paint(g);
	}
}
