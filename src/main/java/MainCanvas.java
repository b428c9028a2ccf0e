import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends FullCanvas {
	/* References to other class instances */
	BabeOMania			midlet;
	TicTacToeCanvas		logic;
	MenuRenderer		menuScreen;
	RecordStorage		storage;
	SoundManager		sounds;
	
	/** Timer for class timing */
	public Timer			timer;
	/** Instance of timer task */
	public GameTimerTask	tickTask;
	
	/* Key codes for game controls */
	/** Key code for firing */
	protected int	fireKey;
	/** Key code for left direction */
	protected int	leftKey;
	/** Key code for right direction */
	protected int	rightKey;
	/** Key code for up direction */
	protected int	upKey;
	/** Key code for down direction */
	protected int	downKey;
	
	/** Key lock for input handling */
	static int			keyLocked = 0;
	/** Flag for pending exit */	
	boolean				pendingExit = false;
	/** Flag for resume capability */
	boolean				resumeFlag = false;
	
	/** Current screen state */
	public static int	screenState = 0;
	/** Music setting (on/off) */
	static int			musicOn = 1;
	/** Steps done of the progress bar drawn on state 0 */
	static int			progressStep = 0;

	static int	progressSteps = 50;

	/** Back Buffer for Double Buffering */
	Image		backBuffer = null;
	/** Worker thread */
	Thread		worker = null;

	/* Screen dimensions */
	/** Screen width */
	int				screenWidth;
	/** Screen height*/
	int				screenHeight;

	/** Selected model name */
	static String	selectedModel = "";
	/** Previously selected model */
	static String	previousModel = "";
	
	/** Flag indicating if images have been loaded */
	public static boolean	imagesLoaded = false;
	/** Current selected item */
	int						cursorRow = 0;
	/** Flag indicating if models are available */
	static boolean			hasModels = false;
	/** Scroll offset for the menu */
	int						scrollOffset = 0;
	/** Saved screen state for returning from dialogs */
	int						savedState;
	
	/** Busy flag */
	boolean		busy = false;
	/** Current error message */
	public static String	errorMessage = "";
	/** Flag indicating if loading failed */
	boolean			loadFailed = false;
	
	/** Loading progress indicator */
	public static int	loadProgress = 0;
	/** Initialization complete flag */
	public static boolean	initialized;
	/** Progress value reached when initialization is complete */
	public static int		initFrames = 45;
	
	/** Current page index in UI */
	int			pageIndex = 1;
	/** Spare content counter */
	int			spareCounter;
	/** Win screen animation frames */
	int			winFrames = 0;
	/** Plays of the monkey tune on the lose screen, kept to one */
	int			monkeyTuneCount = 0;
	/** Plays of the win or lose tune in a round, kept to one */
	byte		resultTuneCount = 0;
	/** Plays of the picture reveal tune in a round, kept to one */
	byte		exposeTuneCount = 0;

	/** Array of page names */
	String[]	pageNames;

	/* Image data arrays for downloaded images */
	/** Image data for first image */
	byte[]		imageData0;
	/** Image data for second image */
	byte[]		imageData1;
	/** Image data for third image */
	byte[]		imageData2;
	/** Image data for fourth image */
	byte[]		imageData3;

	/** List of available models */
	Vector		modelList;
	/** Byte array for model list */
	byte[]		listBytes;
	/** Token for parsing model list */
	String		token;

	/**
	 * Constructor for MainCanvas.
	 * Initializes the game, loads resources, and sets up the initial game state.
	 */
	public MainCanvas(BabeOMania app) {
		this.midlet = app;

		this.logic = new TicTacToeCanvas(this);
		this.menuScreen = new MenuRenderer(this);

		// Each step raises loadProgress and repaints the logo canvas to show startup progress. The
		// value ends at initFrames (45), and initialized marks completion.
		loadProgress += 2;
		this.midlet.logoCanvas.repaint();

		this.screenWidth = getWidth();
		this.screenHeight = getHeight();

		this.timer = new Timer();
		this.tickTask = new GameTimerTask(this);
		// Ticks start at once and repeat every 250 ms.
		timer.schedule(this.tickTask, 0, 250);

		this.pageNames = new String[6];

		loadProgress++;
		this.midlet.logoCanvas.repaint();

		this.fireKey = getKeyCode(FIRE);  
		this.leftKey = getKeyCode(LEFT);
		this.rightKey = getKeyCode(RIGHT);
		this.upKey = getKeyCode(UP);
		this.downKey = getKeyCode(DOWN);

		this.sounds = new SoundManager(this.midlet);

		loadProgress++;
		this.midlet.logoCanvas.repaint();

		// The back buffer is needed only when the platform does not double-buffer paint itself.
		if(!isDoubleBuffered()) {
			this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
		}

		loadProgress++;
		this.midlet.logoCanvas.repaint();

		this.storage = new RecordStorage();

		this.storage.loadDownloadSettings();
		this.storage.loadPlayerName();
		this.storage.loadMusicSetting();

		this.midlet.logoCanvas.repaint();
		this.midlet.logoCanvas.serviceRepaints();

		loadProgress = initFrames;
		initialized = true;
	}
	

	/**
	 * Called when the canvas is hidden.
	 * Saves the current state to resume when returning.
	 */
	public void hideNotify() {
		// If a game is in progress (resumeFlag), the canvas comes back on the resume menu with its
		// first item selected.
		savedState = screenState;
		if (resumeFlag) {
			MenuRenderer.selectedItem = 0;
			screenState = 7;
		} else {
			repaint();
		}
	}

	/**
	 * Main rendering method that handles drawing based on current state.
	 * @param g Graphics context for drawing
	 */
	public void paint(Graphics g) {
		// When the platform is not double-buffered, drawing goes to backBuffer, which is copied to
		// the screen at the end.
		Graphics originalGraphics = g;
		if (backBuffer != null) {
			g = backBuffer.getGraphics();
		}

		switch (screenState) {
		case 0:
			if (menuScreen == null) {
				menuScreen = new MenuRenderer(this);
			}
			if (MenuRenderer.ready) {
				menuScreen.drawProgress(g);
			}
			break;
		case 1:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 128, 128);
			g.drawImage(this.midlet.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.drawString("Select", 5, 115, Graphics.TOP | Graphics.LEFT);
			if (musicOn == 1) {
				this.sounds.playBg();
			}
			break;
		case 2:
			// The title image is released once the main menu is drawn.
			this.midlet.titleImage = null;
			Runtime.getRuntime().gc();
			System.gc();
			menuScreen.drawMenu(g);
			break;
		case 3:
			menuScreen.drawHelp(g);
			break;
		case 4:
			menuScreen.drawControls(g);
			break;
		case 5:
			menuScreen.drawAbout(g);
			break;
		case 6:
			// State 6 only advances to 61. The game screen is drawn on the next paint.
			screenState = 61;
			break;
		case 61:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 128, 128);
			try {
				if (this.logic.picArr[this.logic.loadedIndex] != null) {
					g.drawImage(this.logic.picArr[this.logic.loadedIndex], 0, 0, Graphics.TOP | Graphics.LEFT);
				}
			} catch (Exception e) {
				System.out.println(" ARE YOU here??   : " + e);
			}

			g.setColor(255, 255, 255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			// "You win" shows while pulse is set, for at most 36 paints (winFrames 0 to 35). After
			// that "Next" replaces it and pulse is cleared.
			if (this.logic.playerWon && this.logic.pulse && this.winFrames <= 35) {
				g.drawString("You win", this.screenWidth / 2, 125, Graphics.BOTTOM | Graphics.HCENTER);
				this.winFrames++;
			} else if (this.logic.playerWon) {
				g.drawString("Next", 5, 120, Graphics.TOP | Graphics.LEFT);
				this.logic.pulse = false;
				this.winFrames = 0;
			}
			try {
				this.logic.paint(g);
			} catch (Exception e) {
				System.out.println("WHERE ARE YOU ??");
			}
			break;
		case 7:
			menuScreen.drawMenu(g);
			break;
		case 9:
			menuScreen.drawHighScores(g);
			break;
		case 10:
			menuScreen.drawGameOver(g);
			break;
		case 12:
			menuScreen.drawBabeSelect(g);
			break;
		case 13:
			menuScreen.drawLoading(g);
			break;
		case 15:
			drawModelList(g);
			break;
		case 16:
			drawReplaceDialog(g);
			break;
		case 17:
			menuScreen.drawLose(g);
			break;
		case 18:
			menuScreen.drawScore(g);
			break;
		case 25:
			menuScreen.drawSettings(g);
			break;
		}

		if (g != originalGraphics) {
			originalGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Handles key press events.
	 * Processes input based on current screen state.
	 * @param keyCode The code of the key pressed
	 */
	public void keyPressed(int keyCode) {
		// keyLocked lets each physical press trigger only one action. It is set at the end of
		// every press and cleared in keyReleased.
		if (keyLocked != 0) {
			return;
		}

		int gameAction = -1;
		
		// Map keyboard keys to game actions
		if (keyCode == -3 || keyCode == KEY_NUM4) { // Left
			gameAction = -3;
		} else if (keyCode == -4 || keyCode == KEY_NUM6) { // Right
			gameAction = -4;
		} else if (keyCode == -1 || keyCode == KEY_NUM2) { // Up
			gameAction = -1;
		} else if (keyCode == -2 || keyCode == KEY_NUM8) { // Down
			gameAction = -2;
		} else if (keyCode == -6 || keyCode == -5 || keyCode == KEY_NUM5) { // Select/Fire
			gameAction = -6;
		} else if (keyCode == -7) { // Back
			gameAction = -7;
		} else if (keyCode == KEY_NUM7 || keyCode == KEY_NUM9) { // 7 - Yes, 9 - No
			gameAction = -6;
		}

		switch (gameAction) {
		case -7:
			// Back from the game or lose screen opens the resume menu and remembers which screen
			// to return to.
			if (screenState == 61 || screenState == 17) {
				this.resumeFlag = true;
				this.savedState = screenState;
				screenState = 7;
				MenuRenderer.selectedItem = 0;
			} else if (screenState == 4) {
				// Back leaves help from its first page and controls from its first two, the pages
				// that show "Menu" over the right soft key.
				if (menuScreen.controlsPage <= 1) {
					menuScreen.controlsPage = 0;
					if (this.resumeFlag) {
						screenState = 7;
					} else {
						screenState = 2;
					}
				}
			} else if (screenState == 3 && menuScreen.helpPage < 1) {
				menuScreen.helpPage = 0;
				if (this.resumeFlag) {
					screenState = 7;
				} else {
					screenState = 2;
				}
			}
			break;
		case -1: // Up
			if (screenState == 61) {
				// Rows step by 31. If cursorY starts at 5, the bounds keep it on 5, 36 or 67.
				if (this.logic.cursorY > 5) {
					this.logic.cursorY -= 31;
					this.logic.cursorBox = false;
				}
			} else if (screenState == 25) {
				if (MenuRenderer.selectedItem > 0) {
					MenuRenderer.selectedItem--;
				} else {
					MenuRenderer.selectedItem = 1;
				}
			}

			switch (screenState) {
			// The menus wrap at their ends. The main menu has 6 items, the resume menu 7, state 8
			// has 3, and babe select has 3 once images are stored, otherwise 2.
			case 2:
				if (MenuRenderer.selectedItem > 0) {
					MenuRenderer.selectedItem--;
				} else {
					MenuRenderer.selectedItem = 5;
				}
				break;
			case 7:
				if (MenuRenderer.selectedItem > 0) {
					MenuRenderer.selectedItem--;
				} else {
					MenuRenderer.selectedItem = 6;
				}
				break;
			case 8:
				if (MenuRenderer.selectedItem > 0) {
					MenuRenderer.selectedItem--;
				} else {
					MenuRenderer.selectedItem = 2;
				}
				break;
			case 12:
				if (imagesLoaded) {
					if (MenuRenderer.selectedItem > 0) {
						MenuRenderer.selectedItem--;
					} else {
						MenuRenderer.selectedItem = 2;
					}
				} else {
					if (MenuRenderer.selectedItem > 0) {
						MenuRenderer.selectedItem--;
					} else {
						MenuRenderer.selectedItem = 1;
					}
				}
				break;
			case 15:
				// At row 1 the cursor stays put and the list scrolls back instead, stopping at
				// offset 0.
				if (this.cursorRow > 1) {
					this.cursorRow--;
				} else if (this.cursorRow == 1 && this.scrollOffset >= 1) {
					this.scrollOffset--;
				}
				break;
			}
			break;
		case -2: // Down
			if (screenState == 61) {
				if (this.logic.cursorY < 67) {
					this.logic.cursorY += 31;
					this.logic.cursorBox = false;
				}
			} else if (screenState == 25) {
				if (MenuRenderer.selectedItem < 1) {
					MenuRenderer.selectedItem++;
				} else {
					MenuRenderer.selectedItem = 0;
				}
			}

			switch (screenState) {
			case 2:
				this.resumeFlag = false;
				if (MenuRenderer.selectedItem < 5) {
					MenuRenderer.selectedItem++;
				} else {
					MenuRenderer.selectedItem = 0;
				}
				break;
			case 7:
				if (MenuRenderer.selectedItem < 6) {
					MenuRenderer.selectedItem++;
				} else {
					MenuRenderer.selectedItem = 0;
				}
				break;
			case 8:
				if (MenuRenderer.selectedItem < 2) {
					MenuRenderer.selectedItem++;
				} else {
					MenuRenderer.selectedItem = 0;
				}
				break;
			case 12:
				if (imagesLoaded) {
					if (MenuRenderer.selectedItem < 2) {
						MenuRenderer.selectedItem++;
					} else {
						MenuRenderer.selectedItem = 0;
					}
				} else {
					if (MenuRenderer.selectedItem < 1) {
						MenuRenderer.selectedItem++;
					} else {
						MenuRenderer.selectedItem = 0;
					}
				}
				break;
			case 15:
				// The cursor moves down to row 6 but never past the last model. After that the
				// list scrolls while offset + 6 is still below the list size.
				if (this.cursorRow <= 5) {
					if (this.cursorRow + 1 <= modelList.size()) {
						this.cursorRow++;
					}
				} else if (this.cursorRow >= 6) {
					if (this.scrollOffset + 6 < modelList.size()) {
						this.scrollOffset++;
					}
				}
				break;
			}
			break;
		case -3: // Left
			// Columns step by 37. If cursorX starts at 9, the bounds keep it on 9, 46 or 83.
			if (screenState == 61 && this.logic.cursorX > 9) {
				this.logic.cursorX -= 37;
				this.logic.cursorBox = false;
			}
			break;
		case -4: // Right
			if (screenState == 61 && this.logic.cursorX < 83) {
				this.logic.cursorX += 37;
				this.logic.cursorBox = false;
			}
			break;
		case -6: // Select/Fire
			if (keyCode == KEY_NUM7 && screenState == 16) {
				hasModels = loadModelList();
				if (hasModels) {
					this.cursorRow = 1;
					this.scrollOffset = 0;
					screenState = 15;
				}
			} else if (keyCode == KEY_NUM9 && screenState == 16) {
				MenuRenderer.selectedItem = 0;
				screenState = 12;
			} else if (keyCode != KEY_NUM7 && keyCode != KEY_NUM9) {
				switch (screenState) {
				case 1:
					// The logo canvas and title image are dropped before the main menu to free
					// memory.
					this.midlet.logoCanvas = null;
					System.gc();
					this.midlet.titleImage = null;
					System.gc();
					System.gc();
					System.gc();
					this.sounds.stopAll();
					this.logic.resultReady = true;
					screenState = 2;
					break;
				case 2:
					this.logic.resultReady = true;
					switch (MenuRenderer.selectedItem) {
					case 0:
						// Start Game
						{
							try {
								this.logic.bannerImage = Image.createImage("/score.png");
								this.logic.emptyCellImage = Image.createImage("/box1.png");
								this.logic.cursorImage = Image.createImage("/box-over.png");
								this.menuScreen.logoImage = Image.createImage("/monkey.png");
								this.logic.computerImg = Image.createImage("/circle.png");
								this.logic.ownImg = Image.createImage("/cross.png");
								this.logic.newGameImage = Image.createImage("/newgame.png");
								this.logic.leftPanelImage = Image.createImage("/insideleft.png");
								this.logic.rightPanelImage = Image.createImage("/insideright.png");
							} catch (Exception e) {
								System.out.println("Images not fnd.");
							}
							// The pictures are chosen on Select Your Babe, which starts the game.
							MenuRenderer.selectedItem = 0;
							screenState = 12;
						}
						break;
					case 1:
						// Help
						menuScreen.helpLines = new String[30];
						menuScreen.loadHelp();
						screenState = 3;
						break;
					case 2:
						screenState = 4;
						break;
					case 3:
						// Settings
						MenuRenderer.selectedItem = 0;
						screenState = 25;
						break;
					case 4:
						// About
						MenuRenderer.aboutLines = new String[16];
						menuScreen.loadAbout();
						screenState = 5;
						break;
					case 5:
						// Exit
						this.midlet.showExitDialog();
						break;
					}
					break;
				case 3: // Help screen
					if (menuScreen.helpPage < 1) {
						menuScreen.helpPage++;
					} else {
						menuScreen.helpPage = 0;
						if (this.resumeFlag) {
							screenState = 7;
						} else {	
							screenState = 2;
						}
						menuScreen.helpLines = null;
						Runtime.getRuntime().gc();
						System.gc();
					}
					break;
				case 4: // Controls screen
					// Controls has three pages, 0, 1 and 2. Select after the last page leaves the
					// screen.
					if (menuScreen.controlsPage == 0) {
						menuScreen.controlsPage = 1;
					} else if (menuScreen.controlsPage == 1) {
						menuScreen.controlsPage = 2;
					} else {
						menuScreen.controlsPage = 0;
						if (this.resumeFlag) {
							screenState = 7;
						} else {						
							screenState = 2;
						}
					}
					break;
				case 5: // About screen
					if (!this.resumeFlag) {
						screenState = 2;
					} else {						
						screenState = 7;
					}
					menuScreen.aboutLines = null;
					Runtime.getRuntime().gc();
					System.gc();
					break;
				case 7: // Resume menu
					switch (MenuRenderer.selectedItem) {
					case 0:
						this.sounds.stopAll();
						this.logic.replaceImage = null;
						Runtime.getRuntime().gc();
						System.gc();
						this.pendingExit = false;
						// Resume returns to the lose or game over screen if that is where the game
						// was left, otherwise to the game screen.
						if (this.savedState == 17) {
							screenState = 17;
						} else if (this.savedState == 10) {
							screenState = 10;
						} else {
							screenState = 61;
						}
						MenuRenderer.selectedItem = 0;
						break;
					case 1:
						this.logic.resultReady = true;
						this.pendingExit = false;
						System.out.println("Police .... 2");
						this.logic.reset();
						this.logic.builtInPictures = true;
						this.logic.picArr[this.logic.loadedIndex] = null;
						Runtime.getRuntime().gc();
						System.gc();
						this.logic.loadRandomPicture();
						screenState = 6;
						System.out.println("Police .... 3");
						break;
					case 2:
						menuScreen.helpLines = new String[30];
						menuScreen.loadHelp();
						screenState = 3;
						break;
					case 3:
						screenState = 4;
						break;
					case 4:
						MenuRenderer.selectedItem = 0;
						screenState = 25;
						break;
					case 5:
						menuScreen.aboutLines = new String[16];
						menuScreen.loadAbout();
						screenState = 5;
						break;
					case 6:
						this.midlet.showExitDialog();
						break;
					}
					break;
				case 8: // Settings submenu
					switch (MenuRenderer.selectedItem) {
					case 2:
						if (!this.resumeFlag) {
							MenuRenderer.selectedItem = 4;
							screenState = 2;
						} else {
							MenuRenderer.selectedItem = 5;
							screenState = 7;
						}
						break;
					}
					break;
				case 9: // High score screen
					if (!this.resumeFlag) {
						screenState = 2;
					} else {
						screenState = 7;
					}
					break;
				case 10: // Game over screen
					System.out.println("in case 10");
					this.resultTuneCount = 0;
					this.logic.reset();
					MenuRenderer.selectedItem = 0;
					this.resumeFlag = false;
					// Game-only images are dropped and resumeFlag is cleared, so the main menu
					// shows again instead of the resume menu.
					this.logic.computerImg = null;
					this.logic.ownImg = null;
					this.logic.newGameImage = null;
					this.logic.leftPanelImage = null;
					this.logic.rightPanelImage = null;
					Runtime.getRuntime().gc();
					System.gc();
					this.midlet.titleImage = null;
					Runtime.getRuntime().gc();
					System.gc();
					System.gc();
					screenState = 2;
					break;
				case 12: // Babe select screen
					switch (MenuRenderer.selectedItem) {
					case 0:
						// Select embedded images
						{						
							this.monkeyTuneCount = 0;
							this.sounds.stopAll();
							this.logic.replaceImage = null;
							this.pendingExit = false;
							this.logic.builtInPictures = true;
							
							// Marks all five picture slots, 0 to 4, as available to
							// loadRandomPicture.
							for (int i = 0; i <= 4; i++) {
								this.logic.loadedArr[i] = true;
							}						
							
							// The current picture is freed before a new one is chosen, to lower
							// peak memory.
							this.logic.picArr[this.logic.loadedIndex] = null;
							Runtime.getRuntime().gc();
							System.gc();
							this.logic.loadRandomPicture();
							this.resumeFlag = true;
							screenState = 6;
						}
						break;
					case 1:
						// Download the model list, or use the stored downloaded images
						{
							if (!imagesLoaded) {
								hasModels = loadModelList();
								if (hasModels) {
									this.cursorRow = 1;
									this.scrollOffset = 0;
									screenState = 15;
								}
							} else {
								System.gc();
								
								for (int i = 0; i <= 3; i++) {
									// Stored images are used only if every slot 0 to 3 is present.
									// Otherwise screen 18 is shown.
									if (storage.loadImage(i) != null) {
										this.logic.loadedArr[i] = true;
										this.logic.picArr[i] = storage.loadImage(i);
									} else {
										screenState = 18;
										return;
									}
								}
								// The set holds four pictures: slot 4 is not offered, and the rounds
								// keep the stored pictures instead of loading the built-in ones.
								this.logic.loadedArr[4] = false;
								this.logic.builtInPictures = false;
								this.resumeFlag = true;
							
							this.logic.loadRandomPicture();
							screenState = 6;
							}
						}
						break;
					case 2:
						{
							this.loadFailed = false;
							if (imagesLoaded) {
								// With images already stored, the user must first confirm the
								// replacement. previousModel keeps the current name so a failed
								// download can restore it.
								screenState = 16;
								previousModel = selectedModel;
							} else {
								hasModels = loadModelList();
								if (hasModels) {
									this.cursorRow = 1;
									this.scrollOffset = 0;
									screenState = 15;
								}
							}
						}
						break;
					}
					break;
				case 15: // Model selection screen
					{
						// The list shows six rows from scrollOffset and cursorRow counts from 1,
						// so the chosen element is scrollOffset + cursorRow - 1. With offset 2 and
						// row 3 that is element 4.
						int item = this.cursorRow;
						// cursorRow is cleared here because loadImages reuses it as its progress
						// counter, setting it to the index of each finished image.
						this.cursorRow = 0;
						selectedModel = modelList.elementAt(this.scrollOffset + item - 1).toString();
						// A failed download before this one must not stop this one.
						this.loadFailed = false;
						// The loading screen is painted and flushed before the blocking download,
						// so it stays visible while loadImages runs.
						screenState = 13;
						repaint();
						serviceRepaints();
						this.loadImages(this.scrollOffset + item - 1);
					}
					break;
				case 17: // Lose screen
					System.out.println("IN CASE 17");
					this.resultTuneCount = 0;
					// These values restart the lose-screen animation. checkLevelEnd then decides
					// between game over and another round.
					menuScreen.rightX = 88;
					menuScreen.leftX = 0;
					menuScreen.bannerY = 161;
					menuScreen.animationDone = false;
					this.logic.checkLevelEnd();
					if (this.logic.roundEndedFlag) {
						screenState = 10;
					} else {
						this.logic.restart = true;
						screenState = 61;
					}
					break;
				case 18: // Score screen
					MenuRenderer.selectedItem = 0;
					screenState = 12;
					break;
				case 25: // Settings screen
					switch (MenuRenderer.selectedItem) {
					case 0:
						// The music setting flips between 0 and 1 and is stored at once.
						if (musicOn == 0) {
							musicOn = 1;
							if (this.storage != null) {
								this.storage.saveMusicSetting(1);
							}
						} else if (musicOn == 1) {
							musicOn = 0;
							if (this.storage != null) {
								this.storage.saveMusicSetting(0);
							}
						}
						break;
					case 1:
						if (this.resumeFlag) {
							// Returns to the Settings entry of the menu it came from: item 4 in
							// the resume menu, item 3 in the main menu.
							MenuRenderer.selectedItem = 4;
							screenState = 7;
						} else {
							MenuRenderer.selectedItem = 3;
							screenState = 2;
						}
						break;
					}
					break;
				case 61: // Game screen
					// resultReady gates this branch. Clearing it after a won round means
					// roundsLeft drops only once for that result, however often select is pressed.
					if (this.logic.resultReady) {
						if (!this.logic.introDone) {
							this.logic.selecting = true;
							this.logic.cursorBox = true;
						}

						if (this.logic.roundOver && this.logic.playerWon) {
							this.exposeTuneCount = 0;
							this.resultTuneCount = 0;
							this.logic.introPending = false;
							this.logic.roundsLeft--;
							this.logic.checkLevelEnd();
							this.logic.resultReady = false;
						}
					}
					break;
				}
			}
			break;
		default:
			if (keyCode == KEY_NUM2) {
				screenState = 10;
			}
			break;
		}

		keyLocked = 1;
	}

	/**
	 * Handles key release events.
	 * @param keyCode The code of the key released
	 */
	public void keyReleased(int keyCode) {
		if (keyLocked == 1) {
			keyLocked = 0;
		}
	}

	/**
	 * Loads images from the network.
	 * @param modelIndex Index of the model to load
	 */
	public void loadImages(int modelIndex) {
		String imageUrl;
		String baseUrl = "http://downloads.example/TTT/bmania/s40/";
		String finalUrl;
		int i = 0;

		// Fetches 1.png to 4.png from the selected model's folder. Image i is saved as index i, so
		// index 0 comes from 1.png.
		for (i = 0; i < 4; i++) {
			imageUrl = baseUrl.concat(selectedModel);
			finalUrl = imageUrl + "/" + (i + 1) + ".png";
			System.out.println(finalUrl);

			try {
				loadImageBytes(finalUrl, i);
			} catch (InterruptedIOException e) {
				selectedModel = previousModel;
				errorMessage = "Time Out";
				screenState = 18;
				return;
			} catch (Exception e) {
				selectedModel = previousModel;
				errorMessage = "Connection not found";
				screenState = 18;
				return;
			}

			// loadFailed is set by loadImageBytes when the content type is not image/png or the
			// read fails. The error state has already been set there.
			if (this.loadFailed) {
				System.out.println("EEImages not foundEE");
				return;
			}

			this.cursorRow = i;
			this.repaint();
			this.serviceRepaints();
		}

		if (!this.loadFailed) {
			if (i == 4) {
				System.out.println("ALREADY " + imagesLoaded);
				imagesLoaded = true;
				System.out.println("ALREADY " + imagesLoaded);
				storage.saveDownloadSettings(1);
				storage.savePlayerName(selectedModel);
			}

			// All four slots 0 to 3 must load from storage. The first missing slot switches to
			// screen 18 and stops, leaving earlier slots replaced.
			for (int j = 0; j <= 3; j++) {
				this.logic.loadedArr[j] = true;
				if (storage.loadImage(j) != null) {
					this.logic.picArr[j] = storage.loadImage(j);
				} else {
					screenState = 18;
					return;
				}
			}

			// Slot 3 becomes the preview shown in the replace dialog.
			this.logic.replaceImage = storage.loadImage(3);
			MenuRenderer.selectedItem = 0;
			screenState = 12;
		}
	}

	/**
	 * Loads image bytes from a URL.
	 * @param url URL to load from
	 * @param index Index of the image
	 * @throws IOException If an I/O error occurs
	 */
	private void loadImageBytes(String url, int index) throws IOException {
		ContentConnection conn = null;
		DataInputStream dis = null;
		ByteArrayOutputStream baos = null;
		byte[] buffer = null;

		// Opening failures propagate to the caller, after the connection is closed
		conn = (ContentConnection) Connector.open(url, Connector.READ, true);
		try {
			dis = conn.openDataInputStream();
		} catch (IOException e) {
			conn.close();
			throw e;
		}

		try {
			int length = (int) conn.getLength();

			if (length < 0) {
				baos = new ByteArrayOutputStream();
				int ch;
				while ((ch = dis.read()) != -1) {
					baos.write(ch);
				}
				buffer = baos.toByteArray();
				baos.close();
			} else {
				buffer = readBytes(dis, length);

				// Make sure that the file downloaded was a PNG file
				String fileType = conn.getType();
				if (!fileType.equals("image/png")) {
					this.loadFailed = true;
					screenState = 18;
					errorMessage = "Invalid file format";
					selectedModel = previousModel;
					return;
				}
			}

			if (index == 0) {
				this.imageData0 = new byte[buffer.length];
				System.arraycopy(buffer, 0, this.imageData0, 0, buffer.length);
			} else if (index == 1) {
				this.imageData1 = new byte[buffer.length];
				System.arraycopy(buffer, 0, this.imageData1, 0, buffer.length);
			} else if (index == 2) {
				this.imageData2 = new byte[buffer.length];
				System.arraycopy(buffer, 0, this.imageData2, 0, buffer.length);
			} else if (index == 3) {
				this.imageData3 = new byte[buffer.length];
				System.arraycopy(buffer, 0, this.imageData3, 0, buffer.length);
			}
		} catch (Exception e) {
			// Errors while reading are reported through screenState and errorMessage instead of
			// being thrown to the caller, and end the download as a wrong file type does.
			this.loadFailed = true;
			screenState = 18;
			errorMessage = "no connection";
			selectedModel = previousModel;
			System.out.println("Err in conn" + e);
			return;
		} finally {
			if (dis != null) {
				dis.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		// Storage is written only on the call for the last image, so all four buffers go in
		// together.
		if (index == 3) {
			RecordStorage.saveImage(this.imageData0, 0);
			RecordStorage.saveImage(this.imageData1, 1);
			RecordStorage.saveImage(this.imageData2, 2);
			RecordStorage.saveImage(this.imageData3, 3);
		}
	}

	/**
	 * Fetches an image from a URL.
	 * @param url URL to fetch from
	 * @return The loaded image, or null if failed
	 */
	public Image fetchImage(String url) {
		try {
			return readImage(url);
		} catch (Exception e) {
			errorMessage = "No Image Found";
			screenState = 18;
			return null;
		}
	}

	/**
	 * Reads an image from a URL.
	 * @param url URL to read from
	 * @return The loaded image
	 * @throws IOException If an I/O error occurs
	 */
	private Image readImage(String url) throws IOException {
		ContentConnection conn = null;
		DataInputStream dis = null;
		Image img = null;
		ByteArrayOutputStream baos = null;
		byte[] buffer = null;

		conn = (ContentConnection) Connector.open(url);
		Runtime.getRuntime().gc();
		System.gc();

		try {
			dis = conn.openDataInputStream();
			int length = (int) conn.getLength();

			// When the server gives no length, the body is read byte by byte until end of stream.
			if (length < 0) {
				baos = new ByteArrayOutputStream();
				int ch;
				while ((ch = dis.read()) != -1) {
					baos.write(ch);
				}
				buffer = baos.toByteArray();
				baos.close();
			} else {
				buffer = readBytes(dis, length);
			}

			img = Image.createImage(buffer, 0, buffer.length);
		} finally {
			if (dis != null) {
				dis.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return img;
	}

	/**
	 * Reads the given number of bytes, growing the buffer as data arrives.
	 * @param dis Stream to read from
	 * @param length Number of bytes to read
	 * @return The bytes read
	 * @throws IOException If an I/O error occurs or the stream ends early
	 */
	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		// Reads exactly length bytes in chunks of at most 1024 and throws EOFException if the
		// stream ends early. For length 2500, a full read takes chunks of 1024, 1024 and 452
		// bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n == -1) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Draws the model list.
	 * @param g Graphics context for drawing
	 */
	public void drawModelList(Graphics g) {
		menuScreen.drawBackground(g);
		int startY = 15;
		int yIncrement = 20;
		int startX = 30;

		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("List of Babes ::", this.screenWidth / 2 - 5, 25, Graphics.BOTTOM | Graphics.HCENTER);
		startY += yIncrement;

		if (!hasModels) {
			g.drawString("No Models Avaliable", 12, startY, Graphics.TOP | Graphics.LEFT);
		} else {
			for (int i = this.scrollOffset; i < this.scrollOffset + 6 && i < modelList.size(); i++) {
				// Model names store spaces as underscores and are shown with spaces.
				g.drawString(((String) modelList.elementAt(i)).replace('_', ' '), startX, startY, Graphics.TOP | Graphics.LEFT);
				startY += yIncrement;
			}
			// The cursor lines up with the text rows, which start at y 35 and step by 20. Row 1
			// puts it at 35 and row 3 at 75.
			g.drawImage(menuScreen.cursorImage, 15, 33 + yIncrement * (this.cursorRow - 1) + 2, Graphics.TOP | Graphics.LEFT);
		}

		g.drawString("Select", 10, 115, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Loads the list of available models.
	 * @return true if models are available, false otherwise
	 */
	public boolean loadModelList() {
		String url = "http://downloads.example/TTT/bmania/s40/list.txt";
		ContentConnection conn = null;
		DataInputStream dis = null;

		try {
			conn = (ContentConnection) Connector.open(url);
			dis = conn.openDataInputStream();
			int length = (int) conn.getLength();

			System.out.println("WHERE ARE YOU 4 length = :" + length);

			if (length < 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int ch;
				while ((ch = dis.read()) != -1) {
					baos.write(ch);
					System.out.print("Char " + ch);
				}
				listBytes = baos.toByteArray();
				baos.close();
			} else {
				listBytes = readBytes(dis, length);
			}
		} catch (Exception e) {
			selectedModel = previousModel;
			errorMessage = "Connection not available";
			screenState = 18;
			return false;
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (IOException e) {
			}
		}

		// Any received bytes count as success. Bytes before the first '&' are skipped and the rest
		// are comma-terminated names, so "x&Anna,Beth," gives Anna and Beth. Text after the last
		// comma is never added.
		if (listBytes.length > 0) {
			char[] ch = new char[listBytes.length];
			int b = 0;
			int j = 0;
			this.token = "";
			modelList = new Vector();

			// Skip everything before & sign
			while (b < listBytes.length && (char) listBytes[b] != '&') {
				b++;
			}
			b++;

			// Read list.txt and collect babe names in modelList
			while (b < listBytes.length) {
				if ((char) listBytes[b] == ',') {
					modelList.addElement(this.token);
					this.token = "";
					b++;
				} else {
					// Each byte becomes one char, so names are read one byte per character.
					this.token = this.token + (char) listBytes[b];
					b++;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Draws the replace image dialog.
	 * @param g Graphics context for drawing
	 */
	public void drawReplaceDialog(Graphics g) {
		menuScreen.drawBackground(g);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(255, 255, 255);
		g.drawString(("Replace " + selectedModel).replace('_', ' '), this.screenWidth / 2 - 5, 25, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawImage(this.logic.replaceImage, this.screenWidth / 2 - 20, 40, Graphics.TOP | Graphics.LEFT);
		// These prompts match keys 7 and 9 as handled for state 16 in keyPressed.
		g.drawString("Press ( 7 - Yes, 9 - No )", 5, 90, Graphics.TOP | Graphics.LEFT);
	}
}
