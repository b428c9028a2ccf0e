/*
 * Starts the MIDlet and checks the title that follows the logo: loading is complete, the logo
 * screen is released and the background tune plays. SELECT then opens the main menu and stops the
 * tune.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

public class StartTest
{
	@Test
	public void logoThenTitleThenMainMenu() throws Exception
	{
		Phone.start();
		assertEquals(1, MainCanvas.screenState);
		assertEquals(MainCanvas.initFrames, MainCanvas.loadProgress);
		assertNull("the logo screen is gone", Phone.midlet.logoCanvas);
		assertTrue(Phone.frames(1).contains("Select"));
		assertEquals("the title plays the background tune", Sound.SOUND_PLAYING, SoundManager.bgSound.getState());

		Phone.press(Phone.SELECT);
		assertEquals(2, MainCanvas.screenState);
		assertFalse(Sound.SOUND_PLAYING == SoundManager.bgSound.getState());
		assertTrue(Phone.frames(1).contains("New game"));
	}
}
