/*
 * Walks the main menu and the screens it opens. mainMenu sets screen 2 and row 0 directly before
 * each test, because every press changes static fields of MainCanvas and MenuRenderer that the
 * next test would otherwise inherit. Rows are reached by wrapping UP from row 0.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
		// One SELECT leaves the title screen for all the tests.
		Phone.press(Phone.SELECT);
	}

	@Before
	public void mainMenu()
	{
		MainCanvas.screenState = 2;
		MenuRenderer.selectedItem = 0;
		Phone.canvas.resumeFlag = false;
	}

	@Test
	public void mainMenuWrapsAtSixRows()
	{
		// UP from row 0 wraps to row 5.
		Phone.press(Phone.UP);
		assertEquals(5, MenuRenderer.selectedItem);
		Phone.press(Phone.DOWN);
		assertEquals(0, MenuRenderer.selectedItem);
		Phone.press(Phone.DOWN, Phone.DOWN);
		assertEquals(2, MenuRenderer.selectedItem);
		Phone.frames(1);
	}

	@Test
	public void helpHasTwoPages()
	{
		Phone.press(Phone.DOWN, Phone.SELECT);
		assertEquals(3, MainCanvas.screenState);
		// There are sixteen help entries, and the slot after them is null.
		for (int i = 0; i < 16; i++)
			assertNotNull("help entry " + i, MenuRenderer.helpLines[i]);
		assertNull(MenuRenderer.helpLines[16]);
		// The first page shows entry 7 and the second shows entry 15.
		assertTrue(Phone.frames(1).contains(MenuRenderer.helpLines[7]));
		Phone.press(Phone.SELECT);
		assertTrue(Phone.frames(1).contains(MenuRenderer.helpLines[15]));
		Phone.press(Phone.SELECT);
		assertEquals(2, MainCanvas.screenState);
		assertEquals(0, Phone.canvas.menuScreen.helpPage);
	}

	@Test
	public void gameControlsHaveThreePages()
	{
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
		for (int page = 0; page < 3; page++)
		{
			assertEquals(4, MainCanvas.screenState);
			// Each page is recognised by one phrase.
			assertTrue(Phone.frames(1).contains(new String[] { "up key", "right", "place" }[page]));
			Phone.press(Phone.SELECT);
		}
		assertEquals(2, MainCanvas.screenState);
	}

	@Test
	public void soundSettingIsKeptAcrossRestarts()
	{
		// Three UPs from row 0 go to 5, 4 and then 3, the sound row.
		Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.SELECT);
		assertEquals(25, MainCanvas.screenState);
		assertEquals(1, MainCanvas.musicOn);
		Phone.press(Phone.SELECT);
		assertEquals(0, MainCanvas.musicOn);
		assertTrue(Phone.frames(1).contains("Sound off"));

		// Setting the field back to 1 and then reloading shows that the stored 0 is what gets
		// read.
		MainCanvas.musicOn = 1;
		new RecordStorage().loadMusicSetting();
		assertEquals("a restart reads the stored setting", 0, MainCanvas.musicOn);

		Phone.press(Phone.SELECT);
		new RecordStorage().loadMusicSetting();
		assertEquals(1, MainCanvas.musicOn);
		Phone.press(Phone.DOWN, Phone.SELECT);
		assertEquals(2, MainCanvas.screenState);
		// Leaving the sound screen returns to row 3.
		assertEquals(3, MenuRenderer.selectedItem);
	}

	@Test
	public void aboutReadsItsText()
	{
		// Two UPs reach row 4.
		Phone.press(Phone.UP, Phone.UP, Phone.SELECT);
		assertEquals(5, MainCanvas.screenState);
		assertTrue(Phone.frames(1).contains("Tic-tac-toe"));
		Phone.press(Phone.SELECT);
		assertEquals(2, MainCanvas.screenState);
	}

	@Test
	public void backInAGameOpensTheResumeMenuAndContinueReturns()
	{
		Phone.press(Phone.SELECT);
		assertEquals("New game goes to Select Your Babe", 12, MainCanvas.screenState);
		Phone.frames(1);
		Phone.press(Phone.SELECT);
		Phone.frames(3);
		assertEquals(61, MainCanvas.screenState);
		// RIGHT moves the cursor one cell, and after Continue the cursor is checked at 46.
		Phone.press(Phone.RIGHT);

		Phone.press(Phone.BACK);
		assertEquals(7, MainCanvas.screenState);
		assertTrue(Phone.frames(1).contains("Continue"));
		Phone.press(Phone.UP);
		// UP from row 0 wraps to row 6, so the menu has seven rows.
		assertEquals("the resume menu has seven rows", 6, MenuRenderer.selectedItem);
		Phone.press(Phone.DOWN, Phone.SELECT);
		assertEquals(61, MainCanvas.screenState);
		assertEquals("the cursor is where it was", 46, Phone.canvas.logic.cursorX);

		Phone.canvas.hideNotify();
		assertEquals("the phone hiding the game opens the resume menu", 7, MainCanvas.screenState);
		Phone.press(Phone.SELECT);
		assertEquals(61, MainCanvas.screenState);
	}
}
