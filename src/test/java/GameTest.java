/*
 * Plays rounds with the built-in pictures. newGame goes from the main menu through New game and
 * Select Your Babe to screen 61; Phone.board then sets the cells directly, and Phone.play places
 * an X. Phone's timer is stopped, so only frames advance a round, and the counts passed to frames
 * decide how far tunes, scores and the uncovered picture have come. logic is the one
 * TicTacToeCanvas that all tests share, and cells reads its ownToken back as a string.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest
{
	static TicTacToeCanvas logic;

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
		logic = Phone.canvas.logic;
	}

	/** A new game with the built-in pictures. */
	@Before
	public void newGame()
	{
		Phone.mainMenu();
		assertEquals(2, MainCanvas.screenState);
		Phone.press(Phone.SELECT, Phone.SELECT);
		Phone.frames(2);
		assertEquals(61, MainCanvas.screenState);
	}

	/**
	 * ownToken holds 0 for a free cell, 1 for X and 2 for O, as Phone.board writes it, so 1,0,2
	 * reads "X.O".
	 */
	static String cells()
	{
		String cells = "";
		for (int i = 0; i < 9; i++)
			cells += ".XO".charAt(logic.ownToken[i]);
		return cells;
	}

	static boolean playing(Sound sound)
	{
		return sound.getState() == Sound.SOUND_PLAYING;
	}

	@Test
	public void aWonRoundRevealsThePictureAndCounts()
	{
		int picture = logic.loadedIndex;
		// X on cell 2 completes the top row.
		Phone.board("XX.OO....");
		Phone.play(2);
		assertTrue(logic.playerWon);
		// The win tune plays after six frames, the score counts after eleven more, and after fifty
		// more the uncovered picture fills the centre pixel.
		Phone.frames(6);
		assertTrue("the win tune", playing(SoundManager.winSound));
		Phone.frames(11);
		assertEquals(1, logic.playerScore);
		assertTrue(Phone.frames(1).contains("You win"));
		Phone.frames(50);
		assertFalse(logic.showBoard);
		assertEquals("the picture shows", Phone.colour(logic.picArr[picture]), Phone.pixel(64, 64));
		assertTrue(Phone.frames(1).contains("Next"));

		Phone.press(Phone.SELECT);
		Phone.frames(1);
		assertEquals(61, MainCanvas.screenState);
		// SELECT starts the next round with a different picture.
		assertNotEquals("another picture", picture, logic.loadedIndex);
		assertNotNull(logic.picArr[logic.loadedIndex]);
		assertEquals(".........", cells());
		// Each drawn string is followed by a newline, so the three counts show as consecutive
		// strings, with the win's 1 between two zeros.
		assertTrue("the banner counts the win", Phone.frames(15).contains("0\n1\n0\n"));
	}

	@Test
	public void aLostRoundShowsTheLoseScreenAndCounts()
	{
		Phone.board("X...OO...");
		Phone.play(8);
		Phone.frames(1);
		// The phone answers cell 8 by completing its middle row, cells 3 to 5.
		assertEquals("X..OOO..X", cells());
		assertTrue(logic.playerLost);
		Phone.frames(6);
		assertTrue("the lose tune", playing(SoundManager.loseSound));
		Phone.frames(11);
		assertEquals(1, logic.computerScore);
		assertEquals(17, MainCanvas.screenState);
		String shown = Phone.frames(1);
		assertTrue(shown.contains("You lose"));
		assertTrue(shown.contains("Next"));
		assertTrue("the lose screen's tune", playing(SoundManager.monkeySound));

		Phone.press(Phone.SELECT);
		Phone.frames(1);
		assertEquals(61, MainCanvas.screenState);
		assertFalse(logic.playerLost);
		assertEquals(".........", cells());
	}

	@Test
	public void aRoundAfterAWonRoundPlaysItsTuneToo()
	{
		Phone.board("XX.OO....");
		Phone.play(2);
		Phone.frames(70);
		Phone.press(Phone.SELECT);
		Phone.frames(8);
		Phone.board("X...OO...");
		Phone.play(8);
		Phone.frames(6);
		assertTrue("the lose tune", playing(SoundManager.loseSound));
	}

	@Test
	public void aTuneThatFailedToLoadIsLeftOut()
	{
		Sound tie = SoundManager.tieSound;
		// Set to null to show that a missing tune is skipped; finally puts it back for later
		// tests.
		SoundManager.tieSound = null;
		try
		{
			Phone.board("X...O....");
			Phone.play(8);
			Phone.frames(1);
			// Counts the O marks by how much shorter the string gets without them: one before the
			// move, two after.
			assertEquals("the phone answers", 2, cells().length() - cells().replace("O", "").length());
			assertTrue(playing(SoundManager.oSound));
		}
		finally
		{
			SoundManager.tieSound = tie;
		}
	}

	@Test
	public void aTieIsCounted()
	{
		// Cell 8 is the last free one, so the board fills with no line.
		Phone.board("XOXXOOOX.");
		Phone.play(8);
		assertTrue(Phone.frames(3).contains("It's a tie"));
		Phone.frames(5);
		assertEquals(1, logic.drawScore);
		assertEquals(0, logic.playerScore + logic.computerScore);
		assertEquals(".........", cells());
	}

	@Test
	public void gameOverShowsEachCountUnderItsLabelAndGoesBackToTheMenu()
	{
		// With 2 losses already, this loss makes 3.
		logic.roundsLeft = 3;
		logic.computerScore = 2;
		logic.drawScore = 1;
		Phone.board("X...OO...");
		Phone.play(8);
		Phone.frames(18);
		assertEquals(17, MainCanvas.screenState);
		Phone.press(Phone.SELECT);
		assertEquals(10, MainCanvas.screenState);
		String shown = Phone.frames(1);
		// (?s) lets .* run across lines, and each count must follow its own label.
		assertTrue(shown, shown.matches("(?s).*Wins\\s+: 0\n.*Losses\\s+: 3\n.*Ties\\s+: 1\n.*"));

		Phone.press(Phone.SELECT);
		assertEquals(2, MainCanvas.screenState);
		assertFalse(Phone.canvas.resumeFlag);
		assertEquals(0, logic.computerScore + logic.drawScore);
		// Back at the menu the counts are cleared, and roundsLeft is 5 again.
		assertEquals(5, logic.roundsLeft);
	}

	@Test
	public void thePhoneCompletesItsOwnLineBeforeItBlocksYours()
	{
		// The phone could block at cell 2 but takes cell 5 to complete its own row.
		Phone.board("XX.OO....");
		Phone.play(8);
		Phone.frames(1);
		assertEquals("XX.OOO..X", cells());
		assertTrue(logic.playerLost);
	}

	@Test
	public void thePhoneBlocksALineWhereYouHaveTwo()
	{
		// X on 4 and 5 leaves cell 3 open in the middle row, and the phone blocks there.
		Phone.board("OX..X..O.");
		Phone.play(5);
		Phone.frames(1);
		assertEquals("OX.OXX.O.", cells());
	}

	@Test
	public void anOccupiedCellKeepsYourTurnAndAFreeOneGetsARandomAnswer()
	{
		Phone.board("X...O....");
		// Cell 0 already holds an X, so nothing is placed, and the cursor stays on the first cell
		// that the next play expects.
		Phone.play(0);
		Phone.frames(1);
		assertEquals("X...O....", cells());
		assertTrue(logic.humanTurn);

		Phone.play(8);
		Phone.frames(1);
		// X on 0 and 8 plus two O marks leave five dots, and five plus two is seven.
		assertEquals("one O more on a free cell", 7, cells().replace("X", "").replace("O", "").length() + 2);
		assertTrue(cells().matches("X[.O]{3}O[.O]{3}X"));
		assertTrue(logic.humanTurn);
	}

	@Test
	public void checkLevelEndEndsTheGameThreeWays()
	{
		// Each pair is {roundsLeft, playerScore}, and each ends the game; the case {2, 1} below
		// does not.
		int[][] ends = { { 0, 3 }, { 2, 0 }, { 1, 1 } };
		for (int[] end : ends)
		{
			logic.reset();
			logic.roundsLeft = end[0];
			logic.playerScore = end[1];
			logic.checkLevelEnd();
			assertTrue(logic.gameEnded && logic.roundEndedFlag);
		}
		logic.reset();
		logic.roundsLeft = 2;
		logic.playerScore = 1;
		logic.checkLevelEnd();
		assertFalse(logic.gameEnded);
	}
}
