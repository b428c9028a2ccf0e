import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, in this JVM, and drives its canvas as the
 * phone does: key presses and releases, and frames (paint). The game's 250 ms timer is stopped
 * once the title shows, so that only the test's frames advance the game. Each frame is drawn on
 * a 128x128 screen; text holds what the last frame wrote.
 */
class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -7;

	static BabeOMania midlet;
	static MainCanvas canvas;
	static J2SEMutableImage screen = new J2SEMutableImage(128, 128);
	static StringBuffer text = new StringBuffer();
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
		g = new J2SEDisplayGraphics((Graphics2D) screen.getImage().getGraphics(), screen)
		{
			public void drawString(String string, int x, int y, int anchor)
			{
				text.append(string).append('\n');
				super.drawString(string, x, y, anchor);
			}
		};
		return canvas;
	}

	/** The display switches screens on the emulator's own thread: waits up to 10 s for it. */
	static boolean showing(Displayable current) throws InterruptedException
	{
		for (int i = 0; i < 500 && midlet.display.getCurrent() != current; i++)
			Thread.sleep(20);
		return midlet.display.getCurrent() == current;
	}

	static void press(int... keys)
	{
		for (int key : keys)
		{
			canvas.keyPressed(key);
			canvas.keyReleased(key);
		}
	}

	static String frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			text.setLength(0);
			canvas.paint(g);
		}
		return text.toString();
	}

	/** To the main menu with a fresh game, the way the game over screen goes there. */
	static void mainMenu()
	{
		MainCanvas.screenState = 10;
		press(SELECT);
	}

	/** Sets the board: X for yours, O for the phone's, anything else for a free cell. */
	static void board(String cells)
	{
		for (int i = 0; i < 9; i++)
		{
			canvas.logic.ownToken[i] = "XO".indexOf(cells.charAt(i)) + 1;
			canvas.logic.freeCell[i] = canvas.logic.ownToken[i] == 0;
		}
	}

	/** Moves the cursor from the first cell to cell, places an X there and draws that frame. */
	static void play(int cell)
	{
		for (int i = 0; i < cell % 3; i++)
			press(RIGHT);
		for (int i = 0; i < cell / 3; i++)
			press(DOWN);
		press(SELECT);
		frames(1);
	}

	/** The colour of one pixel of the last frame, as 0xRRGGBB. */
	static int pixel(int x, int y)
	{
		return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xFFFFFF;
	}

	/** The colour of a picture at its centre, as 0xRRGGBB. */
	static int colour(Image image)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 64, 64, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}
}
