/*
 * Plays tic-tac-toe between the human and the computer on a 128 by 128 Java ME canvas, one step
 * per call to paint. Each paint draws the side panels, the score banner and the 3 by 3 board,
 * advances the current turn, and moves the win, loss and tie displays on by one frame. The board
 * is shared state in ownToken and freeCell, indexed 0 to 8 row by row. playTurn places the human's
 * mark once selecting is set, and otherwise takes the cell chosen by chooseComputerMove; that cell
 * passes through pixel coordinates and is mapped back by indexOfMove. checkWinner flags human
 * lines and ties, while chooseComputerMove flags computer wins before placing the mark. After a
 * round, paint resets the board and writes MainCanvas.screenState, and reset restores the state
 * for a new game.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TicTacToeCanvas {
	/**
	 * Owning canvas. It supplies the sound player and the resultTuneCount and exposeTuneCount
	 * counters, which are tested against 0 so that each tune starts only once.
	 */
	MainCanvas game;
	MenuRenderer hud;
	int canvasWidth, canvasHeight;
	/**
	 * gridX and gridY are the top-left of cell 0. Cells are 37 px wide and 31 px tall, so cell 8
	 * starts at 9 + 74 = 83, 5 + 62 = 67. leftX and rightX are the x positions of the two side
	 * panels, which animateRoundEnd slides apart.
	 */
	int gridX = 9, gridY = 5, rightX = 64, leftX = 0;
	int cellCursor = 0, randomChoice, loadedIndex;
	/**
	 * cellX/cellY hold each cell's top-left by row and column and are refilled by drawEmptyCells
	 * on every paint. slotX/slotY hold the same positions by index, where index = row * 3 +
	 * column.
	 */
	public int cellX[][], cellY[][], slotX[], slotY[];
	/**
	 * pendingMove is the cell the computer is about to take, -1 for none. cursorX/cursorY must sit
	 * exactly on one of the nine cell corners for cellIndexAt to map them.
	 */
	int pendingMove = -1, cursorX = 9, cursorY = 5;
	/**
	 * playTurn reads selecting as a request to place the human's mark under the cursor; humanTurn
	 * picks whose move playTurn makes on a paint.
	 */
	boolean selecting = false, humanTurn = true, ready = true, paused = false, visible = true, showBoard = true;
	int moveX = 0, moveY = 0, randomCell = 0;
	boolean freeCell[];
	int cellIndex, picked;
	/**
	 * Board contents by cell: 0 is empty, 1 is the human's mark and 2 is the computer's mark.
	 * freeCell is kept in step with it, true where no mark is set.
	 */
	int ownToken[];
	boolean pulse = true;
	/**
	 * Round outcome flags. chooseComputerMove sets playerLost when it picks a winning cell, and
	 * checkWinner sets playerWon and boardFull; paint acts on all three.
	 */
	boolean roundOver = false, playerWon = false, playerLost = false, boardFull = false, resultReady = false;
	/**
	 * Counts the paints for which the new-game image has been shown.
	 */
	int resultFrames = 0;
	boolean soundOn = true;
	int fadeX = 128, fadeY = 0;
	int scrollX = -64, scrollY = 0, bannerX = 10, bannerY = 128;
	boolean cursorBox = false;
	int playerScore = 0, drawScore = 0, computerScore = 0;
	boolean showResult = false, introPending = true, introDone = false;
	Image newGameImage, logo, leftPanelImage, rightPanelImage, bannerImage, emptyCellImage, cursorImage, computerImg, ownImg;
	int frameDelay = 0, frameCount = 0;
	/**
	 * animStep is 0 until the finished round's score has been counted, then 1, so the result
	 * branches that run on every paint add to a score only once.
	 */
	int playerPic, ownPic, computerPic, animStep;
	/**
	 * Decremented only on computer wins; checkLevelEnd ends the game from this value and
	 * playerScore.
	 */
	int roundsLeft = 5;
	boolean gameEnded = false;
	Image picArr[];
	/**
	 * loadedArr[i] true means picture i has not been picked since reset; loadRandomPicture sets it
	 * false when it picks that picture.
	 */
	boolean loadedArr[];
	/**
	 * lineStart, lineMiddle and lineEnd are the cell indices of the completed line that blinks at
	 * round end. tieTimer counts the paints of the tie message.
	 */
	int blinkCount = 0, blinkTimer = 0, lineStart, lineMiddle, lineEnd, tieTimer = 0, posY = 0;
	/**
	 * cpuPending is set when the computer picks a blocking move; the coordinate switch in
	 * chooseComputerMove clears it again.
	 */
	boolean cpuPending = false, restart = false, roundEndedFlag = false;
	Image replaceImage;
	/**
	 * When true, loadRandomPicture reads the picture from resources and the win reset in paint
	 * releases the previous one.
	 */
	boolean builtInPictures = false;

	public TicTacToeCanvas(MainCanvas s) {
		game = s;
		hud = new MenuRenderer(game);
		canvasWidth = 128;
		canvasHeight = 128;
		cellX = new int[3][3]; // 3 Rows 3 Columns matrix
		cellY = new int[3][3]; // 3 Rows 3 Columns matrix
		slotX = new int[9]; // 1 Rows 9 Columns matrix
		slotY = new int[9]; // 1 Rows 9 Columns matrix

		freeCell = new boolean[9];
		for (int i = 0; i <= 8; i++)
			// Mark every cell as free
			freeCell[i] = true;

		ownToken = new int[9];
		for (int i = 0; i <= 8; i++)
			// Initialize to zero to make all cell available for either player or computer
			ownToken[i] = 0;

		// Initialize positioning of tic tac toe table in Canvas
		cellX[0][0] = -37;
		cellY[0][0] = -42;
		// These start values never reach the screen as cell positions, because drawEmptyCells
		// rewrites every cellX/cellY entry from gridX and gridY before drawing.
		cellX[0][2] = 163;
		cellY[0][2] = -42;
		cellX[2][0] = -37;
		cellY[2][0] = 158;
		cellX[2][2] = 163;
		cellY[2][2] = 158;
		cellX[0][1] = 63;
		cellY[0][1] = -42;
		cellX[1][0] = -37;
		cellY[1][0] = 58;
		cellX[1][2] = 163;
		cellY[1][2] = 58;
		cellX[2][1] = 63;
		cellY[2][1] = 158;
		cellX[1][1] = -22;
		cellY[1][1] = 5;
		// Slot n is at column n % 3 times 37 px and row n / 3 times 31 px from the grid origin.
		// Slot 5, row 1 and column 2, is x 9 + 74 = 83, y 5 + 31 = 36.
		slotX[0] = gridX + 37 * 0;
		slotY[0] = gridY + 31 * 0;
		slotX[1] = gridX + 37 * 1;
		slotY[1] = gridY + 31 * 0;
		slotX[2] = gridX + 37 * 2;
		slotY[2] = gridY + 31 * 0;
		slotX[3] = gridX + 37 * 0;
		slotY[3] = gridY + 31 * 1;
		slotX[4] = gridX + 37 * 1;
		slotY[4] = gridY + 31 * 1;
		slotX[5] = gridX + 37 * 2;
		slotY[5] = gridY + 31 * 1;
		slotX[6] = gridX + 37 * 0;
		slotY[6] = gridY + 31 * 2;
		slotX[7] = gridX + 37 * 1;
		slotY[7] = gridY + 31 * 2;
		slotX[8] = gridX + 37 * 2;
		slotY[8] = gridY + 31 * 2;

		picArr = new Image[6]; // For loading random images
		// An entry true means that picture is still available. reset sets all five true.
		loadedArr = new boolean[5]; // To check what images are loaded from the array of 5 images

	}

	/**
	 * Runs once per frame, and each animation here moves one step per call, so all timings below
	 * are counted in paints. The order sets the layering: panels and banner first, then board and
	 * turn logic, then the blinking result line, then the round-end resets, then the result
	 * messages on top.
	 */
	public void paint(Graphics g) {
		// Animation engine
		if (frameDelay < 4)
			frameDelay++;
		else if (frameDelay == 4) {
			// frameDelay runs from 0 to 4, so frameCount rises once every five paints.
			frameDelay = 0;
			frameCount++;
		}

		// Any exception while drawing the panels is only logged, so the rest of the frame still
		// draws.
		try {
			// Draw Left Image
			g.drawImage(leftPanelImage, leftX, 0, Graphics.TOP | Graphics.LEFT);
			// Draw Right Image
			g.drawImage(rightPanelImage, rightX, 0, Graphics.TOP | Graphics.LEFT);
		} catch (Exception er) {
			System.out.println("Guess I can find you here  " + er);
		}
		// Draw Score
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		// The banner rises 8 px per paint from its start at 128 and is drawn at 128, 120, 112 and
		// 104. At 96 it stays at y 100, and the scores are written on it at x 20 (human), 55
		// (computer) and 90 (ties).
		if (bannerY > 100) {
			g.drawImage(bannerImage, bannerX, bannerY, Graphics.TOP | Graphics.LEFT);
			bannerY -= 8;
		} else {
			g.drawImage(bannerImage, 10, 100, Graphics.TOP | Graphics.LEFT);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(0, 0, 0);
			g.drawString(computerScore + "", 55, 114, Graphics.TOP | Graphics.LEFT);
			g.drawString(playerScore + "", 20, 114, Graphics.TOP | Graphics.LEFT);
			g.drawString(drawScore + "", 90, 114, Graphics.TOP | Graphics.LEFT);
		}

		// animateRoundEnd clears showBoard during the win reveal, which hides the cells, cursor
		// and marks and stops turn handling.
		if (showBoard) {
			try {
				drawEmptyCells(g); // Draws only empty cells
				playTurn(g);
			} catch (Exception er) {
				System.out.println("Guess I can find you here  " + er);
			}
			// Marks are drawn 2 px inside their cell, so index 4 (row 1, column 1) lands at 9 + 37
			// + 2 = 48, 5 + 31 + 2 = 38.
			for (int i = 0; i <= 8; i++) {
				if (ownToken[i] == 1) {
					switch (i) {
					case 0:
						g.drawImage(ownImg, 11, 7, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						g.drawImage(ownImg, 48, 7, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						g.drawImage(ownImg, 85, 7, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						g.drawImage(ownImg, 11, 38, Graphics.TOP | Graphics.LEFT);
						break;
					case 4:
						g.drawImage(ownImg, 48, 38, Graphics.TOP | Graphics.LEFT);
						break;
					case 5:
						g.drawImage(ownImg, 85, 38, Graphics.TOP | Graphics.LEFT);
						break;
					case 6:
						g.drawImage(ownImg, 11, 69, Graphics.TOP | Graphics.LEFT);
						break;
					case 7:
						g.drawImage(ownImg, 48, 69, Graphics.TOP | Graphics.LEFT);
						break;
					case 8:
						g.drawImage(ownImg, 85, 69, Graphics.TOP | Graphics.LEFT);
						break;
					}
				}

				if (ownToken[i] == 2) {
					switch (i) {
					case 0:
						g.drawImage(computerImg, 11, 7, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						g.drawImage(computerImg, 48, 7, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						g.drawImage(computerImg, 85, 7, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						g.drawImage(computerImg, 11, 38, Graphics.TOP | Graphics.LEFT);
						break;
					case 4:
						g.drawImage(computerImg, 48, 38, Graphics.TOP | Graphics.LEFT);
						break;
					case 5:
						g.drawImage(computerImg, 85, 38, Graphics.TOP | Graphics.LEFT);
						break;
					case 6:
						g.drawImage(computerImg, 11, 69, Graphics.TOP | Graphics.LEFT);
						break;
					case 7:
						g.drawImage(computerImg, 48, 69, Graphics.TOP | Graphics.LEFT);
						break;
					case 8:
						g.drawImage(computerImg, 85, 69, Graphics.TOP | Graphics.LEFT);
						break;
					}
				}
			}
		}

		if (playerLost) {
			// blinkCount counts 16 paints (0 to 15) of blinking. The marks are drawn only while
			// blinkTimer is 0, so they show on alternate paints. The sound plays once, from
			// blinkCount 5, while game.resultTuneCount is still 0.
			if (blinkCount <= 15) {
				if (blinkCount >= 5 && MainCanvas.musicOn == 1 && game.resultTuneCount == 0) {
					System.out.println("Playing Lossseeeeeee");
					game.sounds.playLose();
					game.resultTuneCount++;
				}
				// The three cells of the line are repainted empty on every paint, so the marks
				// vanish on the paints where blinkTimer was 1.
				g.drawImage(emptyCellImage, slotX[lineStart], slotY[lineStart], 20);
				g.drawImage(emptyCellImage, slotX[lineMiddle], slotY[lineMiddle], 20);
				g.drawImage(emptyCellImage, slotX[lineEnd], slotY[lineEnd], 20);
				if (blinkTimer == 0) {
					g.drawImage(computerImg, slotX[lineStart] + 2, slotY[lineStart] + 2, 20);
					g.drawImage(computerImg, slotX[lineMiddle] + 2, slotY[lineMiddle] + 2, 20);
					g.drawImage(computerImg, slotX[lineEnd] + 2, slotY[lineEnd] + 2, 20);
					blinkTimer++;
				} else if (blinkTimer == 1)
					blinkTimer = 0;
				blinkCount++;

			} else {
				g.drawImage(emptyCellImage, slotX[lineStart], slotY[lineStart], 20);
				g.drawImage(emptyCellImage, slotX[lineMiddle], slotY[lineMiddle], 20);
				g.drawImage(emptyCellImage, slotX[lineEnd], slotY[lineEnd], 20);
				// This branch runs on every paint once blinkCount passes 15. animStep makes the score
				// and round counters change only once; it is cleared again when the next round
				// starts.
				if (animStep == 0) {
					computerScore++;
					animStep++;
					roundsLeft--;
				}
				roundOver = true; // Game Over, computer won.
				// Runs on every paint of this branch, but its outcome depends only on roundsLeft
				// and playerScore, which change once per round.
				checkLevelEnd();
			}

		} else if (playerWon) {
			// humanTurn is held true for as long as the win display runs.
			humanTurn = true;
			if (blinkCount <= 15) {
				if (blinkCount >= 5 && MainCanvas.musicOn == 1 && game.resultTuneCount == 0) {
					game.sounds.playWin();
					game.resultTuneCount++;
				}
				g.drawImage(emptyCellImage, slotX[lineStart], slotY[lineStart], 20);
				g.drawImage(emptyCellImage, slotX[lineMiddle], slotY[lineMiddle], 20);
				g.drawImage(emptyCellImage, slotX[lineEnd], slotY[lineEnd], 20);
				if (blinkTimer == 0) {
					g.drawImage(ownImg, slotX[lineStart] + 2, slotY[lineStart] + 2, 20);
					g.drawImage(ownImg, slotX[lineMiddle] + 2, slotY[lineMiddle] + 2, 20);
					g.drawImage(ownImg, slotX[lineEnd] + 2, slotY[lineEnd] + 2, 20);
					blinkTimer++;
				} else if (blinkTimer == 1)
					blinkTimer = 0;
				blinkCount++;

			} else {
				// Unlike the loss branch, a win neither decrements roundsLeft nor calls
				// checkLevelEnd.
				if (animStep == 0) {
					playerScore++;
					animStep++;
					game.monkeyTuneCount = 0;
				}
				roundOver = true; // Player won the game. GameOver
			}
		}

		// checkWinner sets boardFull only when all cells are taken and nobody won. While it stays
		// true, this block and the next run on every paint, clearing the board and writing
		// screenState 61 each time, until the tie display below clears boardFull.
		if (boardFull) { // No player won and cell is full
			roundOver = true; // Round Over
			resultReady = false;
		}
		if (roundOver && boardFull) {

			// Fresh zero arrays are enough here, because drawEmptyCells fills cellX/cellY before
			// each use.
			cellX = new int[3][3];
			cellY = new int[3][3];

			freeCell = new boolean[9];
			playerWon = false;
			playerLost = false;
			cursorBox = false;
			humanTurn = true;
			roundOver = false;
			cursorY = 5;
			cursorX = 9;

			game.monkeyTuneCount = 0;

			for (int i = 0; i <= 8; i++)
				freeCell[i] = true;

			ownToken = new int[9];
			for (int i = 0; i <= 8; i++)
				ownToken[i] = 0;

			// showResult starts the tie message or the new-game image at the end of paint.
			MainCanvas.screenState = 61;
			showResult = true;

		}

		// The win reset needs introPending to be false. While it is true, animateRoundEnd runs the
		// reveal with its tune, banner drop and sliding panels; within this class introPending is
		// only ever set to true.
		if (roundOver && playerWon) {
			if (introPending) {
				introDone = true;
				animateRoundEnd(g);
			} else if (!introPending && (!gameEnded)) {
				blinkCount = 0;
				// Only pictures read from resources are dropped here, and System.gc then asks the
				// runtime to reclaim memory before the next picture is loaded.
				if (builtInPictures) {
					picArr[loadedIndex] = null; // Release the previously loaded picture
				}
				System.gc();
				if (roundsLeft >= 1)
					loadRandomPicture();
				// The panels are put back to x 0 and 64, undoing the slide from animateRoundEnd.
				rightX = 64;
				leftX = 0;
				showBoard = true;
				g.drawImage(leftPanelImage, leftX, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(rightPanelImage, rightX, 0, Graphics.TOP | Graphics.LEFT);

				cellX = new int[3][3];
				cellY = new int[3][3];
				freeCell = new boolean[9];
				animStep = 0;

				playerWon = false;
				playerLost = false;
				boardFull = false;
				cursorBox = false;
				humanTurn = true;
				roundOver = false;
				cursorY = 5;
				cursorX = 9;
				introPending = true;

				game.monkeyTuneCount = 0;

				for (int i = 0; i <= 8; i++)
					freeCell[i] = true;

				ownToken = new int[9];
				for (int i = 0; i <= 8; i++)
					ownToken[i] = 0;

				MainCanvas.screenState = 61;
				showResult = true;
				introDone = false;
			}
		}

		// After a loss with restart false, the board is emptied and screenState 17 is written,
		// while the loss branch above keeps running each paint because playerLost stays true. With
		// restart true and the game not over, the round state is reset in place, reusing the
		// freeCell and ownToken arrays.
		if (roundOver && playerLost) {
			if (!restart) {
				freeCell = new boolean[9];
				for (int i = 0; i <= 8; i++)
					freeCell[i] = true;
				ownToken = new int[9];
				for (int i = 0; i <= 8; i++)
					ownToken[i] = 0;

				game.monkeyTuneCount = 0;
				MainCanvas.screenState = 17;
			} else if (restart && (!gameEnded)) {
				System.gc();
				if (!gameEnded) {
					System.gc();
					cellX = new int[3][3];
					cellY = new int[3][3];
					blinkCount = 0;
					playerWon = false;
					playerLost = false;
					boardFull = false;
					cursorBox = false;
					humanTurn = true;
					animStep = 0;
					roundOver = false;
					restart = false;
					cursorY = 5;
					cursorX = 9;
					game.monkeyTuneCount = 0;

					for (int i = 0; i <= 8; i++)
						freeCell[i] = true;

					for (int i = 0; i <= 8; i++)
						ownToken[i] = 0;

					MainCanvas.screenState = 61;
					showResult = true;
				}
			}
		}

		if (showResult) {
			// tieTimer 0 to 6 covers seven paints. The text shows from 2 to 6, which is five
			// paints, and drawScore rises once when tieTimer reaches 7. The next paint takes the
			// else branch, clearing boardFull and tieTimer, so the following paints show the
			// new-game image instead.
			if (tieTimer <= 6 && boardFull) {
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				if (tieTimer > 1)
					g.drawString("It's a tie", 40, 45, Graphics.TOP | Graphics.LEFT);
				tieTimer++;
				if (tieTimer == 7)
					drawScore++;
			} else {
				if (boardFull) {
					tieTimer = 0;
					boardFull = false;
				} else {
					// newGameImage is shown for six paints (resultFrames 0 to 5). resultReady turns
					// true on the sixth, and the following paint ends the display.
					if (resultFrames <= 5) {
						g.drawImage(newGameImage, 40, 45, Graphics.TOP | Graphics.LEFT);
						resultReady = false;
						resultFrames++;
						pulse = true;
						if (resultFrames == 6)
							resultReady = true;
					} else {
						game.monkeyTuneCount = 0;
						showResult = false;
						resultFrames = 0;
					}
				}
			}
		}
	}

	/**
	 * Recomputes each cell's pixel position at 37 px per column and 31 px per row from gridX and
	 * gridY, then paints the empty-cell background wherever the human has no mark. For example,
	 * row 2, column 1 lands at 9 + 37 = 46, 5 + 62 = 67.
	 */
	public void drawEmptyCells(Graphics g) {
		for (int i = 0; i <= 2; i++) {
			for (int col = 0; col <= 2; col++) {
				cellX[i][col] = gridX + 37 * col;
				cellY[i][col] = gridY + 31 * i;
				// cellCursor advances once per cell, nine times per call, and wraps to 0, so each
				// call walks cells 0 to 8 in the same order as the loops. Cells held by the player
				// are skipped; empty cells and computer cells get the emptyCellImage background.
				if (cellCursor > 8)
					cellCursor = 0;
				if (ownToken[cellCursor] == 1)
					cellCursor++;
				else {
					g.drawImage(emptyCellImage, cellX[i][col], cellY[i][col], Graphics.TOP | Graphics.LEFT);
					cellCursor++;
				}
			}
		}
	}

	/**
	 * Makes at most one move per paint. On the human's turn it draws the cursor until selecting is
	 * set, then places mark 1 in the free cell under the cursor and passes the turn; on an
	 * occupied cell it only clears selecting, so the human moves again. On the computer's turn it
	 * places the cell chosen by chooseComputerMove and passes the turn back. Both placements end
	 * in checkWinner.
	 */
	public void playTurn(Graphics g) {

		if (humanTurn && !roundOver && !playerWon && !playerLost && !boardFull) {
			if (!selecting) {
				g.setColor(255, 0, 0);
				// cursorBox swaps the cursor image for a 37 by 31 outline, which is the size of
				// one cell.
				if (!cursorBox)
					g.drawImage(cursorImage, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
				else
					g.drawRect(cursorX, cursorY, 37, 31);
			} else {
				// If the cursor is not on an exact cell corner, cellIndexAt returns whatever
				// cellIndex held from the last lookup.
				picked = cellIndexAt(g, cursorX, cursorY);

				if (freeCell[picked]) {
					g.setColor(255, 255, 0);
					g.drawImage(emptyCellImage, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(ownImg, cursorX + 3, cursorY + 3, Graphics.TOP | Graphics.LEFT);
					ownToken[picked] = 1;
					selecting = false;
					humanTurn = false;
					freeCell[picked] = false;
					checkWinner(g);

				} else
					selecting = false;
			}

		} else if (!roundOver && !humanTurn && !playerWon && !playerLost && !boardFull) {

			chooseComputerMove(g);
			// If chooseComputerMove found no cell, moveX/moveY still hold the previous computer
			// move, so that cell is not free and the else branch runs. The turn then stays with
			// the computer and is tried again on the next paint.
			picked = indexOfMove(g);
			// Cleared at once so the next choice starts fresh; the chosen cell is already carried
			// by moveX/moveY.
			pendingMove = -1;
			if (freeCell[picked]) {
				g.setColor(0, 255, 0);
				if (MainCanvas.musicOn == 1)
					game.sounds.playO();
				g.drawImage(computerImg, moveX + 3, moveY + 3, Graphics.TOP | Graphics.LEFT);
				ownToken[picked] = 2;
				freeCell[picked] = false;
				humanTurn = true;
				pendingMove = -1;
				checkWinner(g);

			} else
				chooseComputerMove(g);

		}

	}

	/**
	 * Picks the computer's cell in priority order: first complete a computer line, then block a
	 * human line, then make up to nine random tries for an empty cell. Every check runs only while
	 * pendingMove is still -1, so the first match wins. The switch at the end turns the index into
	 * that cell's top-left pixel in moveX/moveY.
	 */
	public void chooseComputerMove(Graphics g) {
		// Complete a computer line when two marks are already in place
		if (pendingMove == -1 && !playerLost) {
			for (int i = 0; i <= 6; i += 3) { // Rowwises Checking
				if (ownToken[i] == 2 && ownToken[1 + i] == 2 && ownToken[2 + i] == 0) {
					pendingMove = i + 2;
					playerLost = true;
					lineStart = i;
					lineMiddle = i + 1;
					lineEnd = i + 2;
					break;
				}
			}
		}

		if (pendingMove == -1 && !playerLost) {
			for (int i = 0; i <= 6; i += 3) { // Rowwises Checking
				if (ownToken[i + 1] == 2 && ownToken[i + 2] == 2 && ownToken[i] == 0) {
					pendingMove = i;
					playerLost = true;
					lineStart = i;
					lineMiddle = i + 1;
					lineEnd = i + 2;
					break;
				}
			}
		}

		if (pendingMove == -1 && !playerLost) {
			for (int i = 0; i <= 6; i += 3) { // Rowwises Checking
				if (ownToken[i] == 2 && ownToken[i + 2] == 2 && ownToken[i + 1] == 0) {
					pendingMove = i + 1;
					playerLost = true;
					lineStart = i;
					lineMiddle = i + 1;
					lineEnd = i + 2;
					break;
				}
			}
		}

		if (pendingMove == -1 && !playerLost) {
			// Columns use a stride of 3: column i is made of cells i, i + 3 and i + 6.
			for (int i = 0; i <= 2; i++) { // Columnwises Checking
				if (ownToken[i] == 2 && ownToken[3 + i] == 2 && ownToken[6 + i] == 0) {
					pendingMove = 6 + i;
					playerLost = true;
					lineStart = i;
					lineMiddle = i + 3;
					lineEnd = i + 6;
					break;
				}
			}
		}

		if (pendingMove == -1 && !playerLost) {
			for (int i = 0; i <= 2; i++) { // Columnwises Checking
				if (ownToken[3 + i] == 2 && ownToken[6 + i] == 2 && ownToken[i] == 0) {
					pendingMove = i;
					playerLost = true;
					lineStart = i;
					lineMiddle = i + 3;
					lineEnd = i + 6;
					break;
				}
			}
		}

		if (pendingMove == -1 && !playerLost) {
			for (int i = 0; i <= 2; i++) { // Columnwises Checking
				if (ownToken[i] == 2 && ownToken[6 + i] == 2 && ownToken[3 + i] == 0) {
					pendingMove = 3 + i;
					playerLost = true;
					lineStart = i;
					lineMiddle = i + 3;
					lineEnd = i + 6;
					break;
				}
			}
		}

		if (pendingMove == -1 && !playerLost) {
			// The diagonals are cells 0, 4, 8 and 2, 4, 6, each also tested for its three gap
			// positions.
			if (ownToken[0] == 2 && ownToken[4] == 2 && ownToken[8] == 0) {
				pendingMove = 8;
				playerLost = true;
				lineStart = 0;
				lineMiddle = 4;
				lineEnd = 8;
			}
		}

		if (pendingMove == -1 && !playerLost) {
			if (ownToken[4] == 2 && ownToken[8] == 2 && ownToken[0] == 0) {
				pendingMove = 0;
				playerLost = true;
				lineStart = 0;
				lineMiddle = 4;
				lineEnd = 8;
			}
		}

		if (pendingMove == -1 && !playerLost) {
			if (ownToken[0] == 2 && ownToken[8] == 2 && ownToken[4] == 0) {
				pendingMove = 4;
				playerLost = true;
				lineStart = 0;
				lineMiddle = 4;
				lineEnd = 8;
			}
		}

		if (pendingMove == -1 && !playerLost) {
			if (ownToken[2] == 2 && ownToken[4] == 2 && ownToken[6] == 0) {
				pendingMove = 6;
				playerLost = true;
				lineStart = 2;
				lineMiddle = 4;
				lineEnd = 6;
			}
		}

		if (pendingMove == -1 && !playerLost) {
			if (ownToken[4] == 2 && ownToken[6] == 2 && ownToken[2] == 0) {
				pendingMove = 2;
				playerLost = true;
				lineStart = 2;
				lineMiddle = 4;
				lineEnd = 6;
			}
		}

		if (pendingMove == -1 && !playerLost) {
			if (ownToken[2] == 2 && ownToken[6] == 2 && ownToken[4] == 0) {
				pendingMove = 4;
				playerLost = true;
				lineStart = 2;
				lineMiddle = 4;
				lineEnd = 6;
			}
		}

		// Block a line where the player already has two marks
		if (pendingMove == -1) {
			// Blocking uses the same gap patterns on human marks (1). For example, human marks on
			// 6 and 7 with 8 empty give i = 6 and pendingMove 8.
			for (int i = 0; i <= 6; i += 3) { // Rowwises Checking

				if (!freeCell[i] && !freeCell[1 + i] && freeCell[2 + i]) {
					if (ownToken[i] == 1 && ownToken[i + 1] == 1 && ownToken[i + 2] == 0) {
						pendingMove = i + 2;
						cpuPending = true;
						break;
					}
				}
			}
		}

		if (pendingMove == -1) {
			for (int i = 0; i <= 6; i += 3) { // Rowwises Checking
				if (ownToken[i + 1] == 1 && ownToken[i + 2] == 1 && ownToken[i] == 0) {
					pendingMove = i;
					cpuPending = true;
					break;
				}
			}
		}

		if (pendingMove == -1) {
			for (int i = 0; i <= 6; i += 3) { // Rowwises Checking
				if (ownToken[i] == 1 && ownToken[i + 2] == 1 && ownToken[i + 1] == 0) {
					pendingMove = i + 1;
					cpuPending = true;
					break;
				}
			}
		}

		if (pendingMove == -1) {
			for (int i = 0; i <= 2; i++) {
				if (ownToken[i] == 1 && ownToken[3 + i] == 1 && ownToken[6 + i] == 0) {
					pendingMove = 6 + i;
					cpuPending = true;
					break;
				}
			}
		}

		if (pendingMove == -1) {
			for (int i = 0; i <= 2; i++) {
				if (ownToken[3 + i] == 1 && ownToken[6 + i] == 1 && ownToken[i] == 0) {
					pendingMove = i;
					cpuPending = true;
					break;
				}
			}
		}

		if (pendingMove == -1) {
			for (int i = 0; i <= 2; i++) {
				if (ownToken[i] == 1 && ownToken[6 + i] == 1 && ownToken[3 + i] == 0) {
					pendingMove = 3 + i;
					cpuPending = true;
					break;
				}
			}
		}

		if (pendingMove == -1) {
			if (ownToken[0] == 1 && ownToken[4] == 1 && ownToken[8] == 0) {
				pendingMove = 8;
				cpuPending = true;
			}
		}

		if (pendingMove == -1) {
			if (ownToken[4] == 1 && ownToken[8] == 1 && ownToken[0] == 0) {
				pendingMove = 0;
				cpuPending = true;
			}
		}

		if (pendingMove == -1) {
			if (ownToken[0] == 1 && ownToken[8] == 1 && ownToken[4] == 0) {
				pendingMove = 4;
				cpuPending = true;
			}
		}

		if (pendingMove == -1) {
			if (ownToken[2] == 1 && ownToken[4] == 1 && ownToken[6] == 0) {
				pendingMove = 6;
				cpuPending = true;
			}
		}

		if (pendingMove == -1) {
			if (ownToken[4] == 1 && ownToken[6] == 1 && ownToken[2] == 0) {
				pendingMove = 2;
				cpuPending = true;
			}
		}

		if (pendingMove == -1) {
			if (ownToken[2] == 1 && ownToken[6] == 1 && ownToken[4] == 0) {
				pendingMove = 4;
				cpuPending = true;
			}
		}

		// Otherwise try a few random cells
		if (pendingMove == -1 && !cpuPending && !playerLost) {
			// (nextInt() >> 1) % 9 lies in -8 to 8, and Math.abs maps it to 0 to 8, with 0 drawn
			// about half as often as each other cell. If all nine tries land on taken cells,
			// pendingMove stays -1 and the switch below leaves moveX/moveY unchanged.
			for (int i = 0; i <= 8; i++) {
				randomCell = (new Random().nextInt() >> 1) % 9;
				if (ownToken[Math.abs(randomCell)] == 0) {
					System.out.println(Math.abs(randomCell));
					pendingMove = Math.abs(randomCell);

					break;
				}
			}
		}

		// Translate the chosen cell into board coordinates
		switch (pendingMove) {
		// Uses the same grid as drawEmptyCells: x = 9 + 37 * column and y = 5 + 31 * row, so cell
		// 7 (row 2, column 1) gives 46, 67.
		case 0:
			moveX = 9;
			moveY = 5;
			cpuPending = false;
			break;
		case 1:
			moveX = 46;
			moveY = 5;
			cpuPending = false;
			break;
		case 2:
			moveX = 83;
			moveY = 5;
			cpuPending = false;
			break;
		case 3:
			moveX = 9;
			moveY = 36;
			cpuPending = false;
			break;
		case 4:
			moveX = 46;
			moveY = 36;
			cpuPending = false;
			break;
		case 5:
			moveX = 83;
			moveY = 36;
			cpuPending = false;
			break;
		case 6:
			moveX = 9;
			moveY = 67;
			cpuPending = false;
			break;
		case 7:
			moveX = 46;
			moveY = 67;
			cpuPending = false;
			break;
		case 8:
			moveX = 83;
			moveY = 67;
			cpuPending = false;
			break;
		}
	}

	/**
	 * Reverses the grid formula: an exact cell corner gives index row * 3 + column, so (83, 36)
	 * gives 5. Any other point leaves the shared cellIndex field unchanged and returns that value.
	 */
	public int cellIndexAt(Graphics g, int x, int y) {
		if (x == 9 && y == 5)
			cellIndex = 0;
		else if (x == 46 && y == 5)
			cellIndex = 1;
		else if (x == 83 && y == 5)
			cellIndex = 2;
		else if (x == 9 && y == 36)
			cellIndex = 3;
		else if (x == 46 && y == 36)
			cellIndex = 4;
		else if (x == 83 && y == 36)
			cellIndex = 5;
		else if (x == 9 && y == 67)
			cellIndex = 6;
		else if (x == 46 && y == 67)
			cellIndex = 7;
		else if (x == 83 && y == 67)
			cellIndex = 8;

		return cellIndex;
	}

	/**
	 * Uses the same mapping as cellIndexAt, applied to the computer's moveX/moveY, and writes the
	 * same cellIndex field.
	 */
	public int indexOfMove(Graphics g) {

		if (moveX == 9 && moveY == 5)
			cellIndex = 0;
		else if (moveX == 46 && moveY == 5)
			cellIndex = 1;
		else if (moveX == 83 && moveY == 5)
			cellIndex = 2;
		else if (moveX == 9 && moveY == 36)
			cellIndex = 3;
		else if (moveX == 46 && moveY == 36)
			cellIndex = 4;
		else if (moveX == 83 && moveY == 36)
			cellIndex = 5;
		else if (moveX == 9 && moveY == 67)
			cellIndex = 6;
		else if (moveX == 46 && moveY == 67)
			cellIndex = 7;
		else if (moveX == 83 && moveY == 67)
			cellIndex = 8;

		return cellIndex;
	}

	/**
	 * Looks only for three human marks (1) in a row, column or diagonal, and records that line for
	 * the blinking display; chooseComputerMove flags computer wins instead. Most checks run only
	 * while playerWon is false. If neither side has won and all nine cells hold a mark, boardFull
	 * is set.
	 */
	public void checkWinner(Graphics g) {

		if (!playerWon) {
			for (int i = 0; i <= 6; i++) { // Rowwises
				if (!freeCell[i] && !freeCell[1 + i] && freeCell[2 + i]) {
					if (ownToken[i] == 1 && ownToken[i + 1] == 1 && ownToken[i + 2] == 1) {
						playerWon = true;
						lineStart = i;
						lineMiddle = i + 1;
						lineEnd = i + 2;
						break;
					}
				} else
					i = i + 2;
			}
		}

		if (pendingMove == -1) {
			for (int i = 0; i <= 6; i += 3) { // Rowwises Checking
				if (ownToken[i + 1] == 1 && ownToken[i + 2] == 1 && ownToken[i] == 1) {
					playerWon = true;
					lineStart = i;
					lineMiddle = i + 1;
					lineEnd = i + 2;
					break;
				}
			}
		}

		if (!playerWon) {
			for (int i = 0; i <= 6; i += 3) { // Rowwises Checking
				if (ownToken[i] == 1 && ownToken[i + 2] == 1 && ownToken[i + 1] == 1) {
					playerWon = true;
					lineStart = i;
					lineMiddle = i + 1;
					lineEnd = i + 2;
					break;
				}
			}
		}

		if (!playerWon) {
			// Column i is made of cells i, i + 3 and i + 6.
			for (int i = 0; i <= 2; i++) { // Columnwises
				if (ownToken[i] == 1 && ownToken[3 + i] == 1 && ownToken[6 + i] == 1) {
					playerWon = true;
					lineStart = i;
					lineMiddle = i + 3;
					lineEnd = i + 6;
					break;
				}
			}
		}

		if (!playerWon) {
			for (int i = 0; i <= 2; i++) { // Columnwises Checking
				if (ownToken[3 + i] == 1 && ownToken[6 + i] == 1 && ownToken[i] == 1) {
					playerWon = true;
					lineStart = i;
					lineMiddle = i + 3;
					lineEnd = i + 6;
					break;
				}
			}
		}

		if (!playerWon) { // Columnwises
			for (int i = 0; i <= 2; i++) {
				if (ownToken[i] == 1 && ownToken[6 + i] == 1 && ownToken[3 + i] == 1) {
					playerWon = true;
					lineStart = i;
					lineMiddle = i + 3;
					lineEnd = i + 6;
					break;
				}
			}
		}

		// Diagonals
		if (!playerWon) {
			if (ownToken[0] == 1 && ownToken[4] == 1 && ownToken[8] == 1) {
				playerWon = true;
				lineStart = 0;
				lineMiddle = 4;
				lineEnd = 8;
			}
		}

		if (!playerWon) {
			if (ownToken[4] == 1 && ownToken[8] == 1 && ownToken[0] == 1) {
				playerWon = true;
				lineStart = 0;
				lineMiddle = 4;
				lineEnd = 8;
			}
		}

		if (!playerWon) {
			if (ownToken[0] == 1 && ownToken[8] == 1 && ownToken[4] == 1) {
				playerWon = true;
				lineStart = 0;
				lineMiddle = 4;
				lineEnd = 8;
			}
		}

		if (!playerWon) {
			if (ownToken[2] == 1 && ownToken[4] == 1 && ownToken[6] == 1) {
				playerWon = true;
				lineStart = 2;
				lineMiddle = 4;
				lineEnd = 6;
			}
		}

		if (!playerWon) {
			if (ownToken[4] == 1 && ownToken[6] == 1 && ownToken[2] == 1) {
				playerWon = true;
				lineStart = 2;
				lineMiddle = 4;
				lineEnd = 6;
			}
		}

		if (!playerWon) {
			if (ownToken[2] == 1 && ownToken[6] == 1 && ownToken[4] == 1) {
				playerWon = true;
				lineStart = 2;
				lineMiddle = 4;
				lineEnd = 6;
			}
		}

		// No winner and every cell taken: the round is a tie
		if (!playerLost && !playerWon) {
			// The count reaches 9, and boardFull is set, only on the last iteration of a full
			// board.
			int takenCells = 0;

			for (int i = 0; i <= 8; i++) {
				if (ownToken[i] > 0) {
					takenCells++;
				}
				if (takenCells == 9) {
					boardFull = true;
				}
			}
		}
	}

	/**
	 * Runs the win reveal one step per paint. The expose tune starts once, guarded by
	 * exposeTuneCount. When called from paint's win branch, blinkCount is already 16, so the
	 * banner drop starts on the first call.
	 */
	public void animateRoundEnd(Graphics g) {

		if (MainCanvas.musicOn == 1 && game.exposeTuneCount == 0) {
			System.out.println("Playing Exposeeeeeeeeee");
			game.sounds.playExpose();
			game.exposeTuneCount++;
		}

		// Once blinkCount passes 10, the banner drops 15 px per paint until y passes 175. After
		// that, the two pictures slide apart 20 px per paint until the left one is off-screen or
		// the right one reaches x 196.
		if (blinkCount <= 10) {
			blinkCount++;
		} else if (blinkCount > 10) {
			// paint lifts the banner 8 px earlier in the same paint whenever it is below y 100, so
			// after the first step its net drop is 7 px per paint.
			if (bannerY <= 175) {
				g.drawImage(bannerImage, bannerX, bannerY, Graphics.TOP | Graphics.LEFT);
				bannerY += 15;
			} else {
				// rightX runs 64, 84, ..., 184, 204, so the slide takes at most seven steps. It
				// stops earlier once the left panel's right edge reaches x 0 or less.
				if ((leftX + leftPanelImage.getWidth()) > 0 && rightX < 196) {
					leftX -= 20;
					rightX += 20;
				}
			}
			// Hiding the board stops drawEmptyCells, playTurn and the drawing of marks in paint.
			showBoard = false;
		}
	}

	/**
	 * (nextInt() >> 1) % 2 is -1, 0 or 1, and Math.abs folds -1 into 1, so each player starts
	 * about half the time.
	 */
	public void chooseStartingPlayer(Graphics g) {
		randomChoice = (new Random().nextInt() >> 1) % 2; // 0: human starts, 1: computer starts

		if (Math.abs(randomChoice) == 0) {
			humanTurn = true; // Human Starts
		}

		else if (Math.abs(randomChoice) == 1) {
			humanTurn = false; // Cpu Starts : chooseComputerMove
		}
	}

	/**
	 * Picks one of five pictures not used since reset. A random index from 0 to 4 is kept if
	 * loadedArr still marks it available; otherwise the lowest available index is used, and if
	 * none is left, randNum stays 0. With loadedArr {false, true, true, false, true} and a draw of
	 * 3, picture 1 is used. The pick is then marked as used.
	 */
	public void loadRandomPicture() {
		int randNum = 0;
		randomChoice = (new Random().nextInt() >> 1) % 5;
		if (!loadedArr[Math.abs(randomChoice)]) {
			for (int i = 0; i < loadedArr.length; i++)
				if (loadedArr[i]) {
					randNum = i;
					break;
				}
		} else
			randNum = Math.abs(randomChoice);

		loadedIndex = randNum;
		loadedArr[loadedIndex] = false;

		if (builtInPictures) {
			try {
				// A failed load is only logged, and picArr keeps its previous entry at that index.
				picArr[loadedIndex] = Image.createImage("/picture" + loadedIndex + ".png");
			} catch (Exception er) {
				System.out.println("Error While loading Default Image :  " + er);
			}
		}
	}

	/**
	 * Restores a new game's state: scores, rounds left, flags, animation positions and all five
	 * pictures, clearing the board arrays in place. It also puts the HUD panels and banner back to
	 * their start. The cellX/cellY values set here are rewritten by drawEmptyCells on the next
	 * paint.
	 */
	public void reset() {
		gridX = 9;
		gridY = 5;
		rightX = 64;
		leftX = 0;
		cellCursor = 0;
		pendingMove = -1;
		cursorX = 9;
		cursorY = 5;
		selecting = false;
		humanTurn = true;
		ready = true;
		paused = false;
		visible = true;
		showBoard = true;
		moveX = 0;
		moveY = 0;
		randomCell = 0;
		roundOver = false;
		playerWon = false;
		playerLost = false;
		boardFull = false;
		resultFrames = 0;
		soundOn = true;
		fadeX = 128;
		fadeY = 0;
		scrollX = -64;
		scrollY = 0;
		bannerX = 10;
		bannerY = 128;
		cursorBox = false;
		playerScore = 0;
		drawScore = 0;
		computerScore = 0;
		showResult = false;
		introPending = true;
		introDone = false;
		animStep = 0;
		roundsLeft = 5;
		gameEnded = false;
		blinkCount = 0;
		blinkTimer = 0;

		// All five pictures become available to loadRandomPicture again.
		for (int i = 0; i <= 4; i++)
			loadedArr[i] = true;

		for (int i = 0; i <= 8; i++) {
			ownToken[i] = 0;
			freeCell[i] = true;
		}

		cellX[0][0] = -37;
		cellY[0][0] = -42;
		cellX[0][2] = 163;
		cellY[0][2] = -42;
		cellX[2][0] = -37;
		cellY[2][0] = 158;
		cellX[2][2] = 163;
		cellY[2][2] = 158;
		cellX[0][1] = 63;
		cellY[0][1] = -42;
		cellX[1][0] = -37;
		cellY[1][0] = 58;
		cellX[1][2] = 163;
		cellY[1][2] = 58;
		cellX[2][1] = 63;
		cellY[2][1] = 158;
		cellX[1][1] = -37;
		cellY[1][1] = 8;

		cpuPending = false;
		roundEndedFlag = false;
		builtInPictures = false;

		game.monkeyTuneCount = 0;

		hud.rightX = 64;

		hud.leftX = 0;
		hud.bannerY = 161;
		hud.animationDone = false;
	}

	/**
	 * paint calls this from its loss branch after roundsLeft has been decremented. It ends the
	 * game when no rounds remain, when two remain and the human has no wins, or when one remains
	 * and the human has exactly one win. For example, three losses from the starting 5 leave
	 * roundsLeft at 2, so a score of 0 ends the game.
	 */
	public void checkLevelEnd() {
		if (roundsLeft == 0 || (roundsLeft == 2 && playerScore == 0) || (roundsLeft == 1 && playerScore == 1)) {
			gameEnded = true;
			MainCanvas.screenState = 10;
			roundEndedFlag = true;
		}
	}

}
