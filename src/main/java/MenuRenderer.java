/*
 * Draws the non-game screens of a 128 by 128 menu system onto an LCDUI Graphics: main menu,
 * settings, help, controls, about, game over, model selection, loading and lose screens. The
 * constructor loads the shared images, raising MainCanvas.loadProgress and repainting the logo
 * canvas between loads so the splash bar advances. Most screens first paint drawBackground, then
 * their text, and mark the chosen row by drawing cursorImage beside it and the row's label again.
 * loadHelp and loadAbout fill helpLines and aboutLines, which drawHelp and drawAbout read, so they
 * must run first. Selection and page state sit in fields such as selectedItem, helpPage and
 * controlsPage, which no method here changes.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuRenderer {

	/**
	 * defaultImage and cursorImage are loaded by the constructor; logoImage is drawn by drawLose.
	 */
	Image spareImage, logoImage, defaultImage;
	/**
	 * width and height are set to 128 by the constructor and bound the full-screen fills.
	 */
	int width, height, offset = 0, rowHeight = 21, rowGap = 20;
	/**
	 * Index of the highlighted row, shared by all screens: a row position on the main menu (0 to 6
	 * with Continue shown, 0 to 5 without), 0 or 1 on settings, 0 to 2 on model selection.
	 */
	static int selectedItem;
	/**
	 * Continue at index 0 is drawn only when game.resumeFlag is set; otherwise drawing starts at
	 * index 1 and every row moves up one place.
	 */
	static String[] menuItems = { "Continue" , "New game", "Help", "Game controls", "Settings", "About", "Exit" };
	/**
	 * Row i of the main menu sits at menuY + i*rowSpacing, so with these values row 0 is at y 10
	 * and row 6 at y 100.
	 */
	int menuX = 20, menuY = 10, rowSpacing = 15;
	Image cursorImage, iconImage;
	/* ready is a flag switched to true when the renderer is constructed,
	 * before the default graphics are loaded
	 */
	static boolean ready = false;
	/**
	 * Set by the constructor; screens read resumeFlag, logic, storage, sounds and cursorRow from
	 * it.
	 */
	static MainCanvas game;
	int scale = 1, barScale = 1, spareCounter = 0, barWidth = 1, progressScale = 1, sizeScale = 1;
	/**
	 * x positions of the two panels on the lose screen; drawLose moves them 20 px apart per frame
	 * once the banner has dropped.
	 */
	int rightX = 64, leftX = 0;
	int bannerX = 10, bannerY = 100;
	boolean animationDone = false;
	/**
	 * Both arrays must exist before loadAbout or loadHelp writes into them; the draw methods stop
	 * at the first null entry.
	 */
	static String[] aboutLines, helpLines;
	int helpPage = 0, controlsPage = 0;
	
	
	public MenuRenderer(MainCanvas game){
		//The default graphics are loaded into memory on engine instantiation.
		
		MenuRenderer.game = game;
		// Fixed size, not read from the real canvas.
		width = 128;
		height = 128;
		
		ready = true;
		
		try{
			// The four steps add 14 to loadProgress in all.
			MainCanvas.loadProgress+=4;
            game.midlet.logoCanvas.repaint();
            
            defaultImage = Image.createImage("/default.png");
			
			MainCanvas.loadProgress+=4;
            game.midlet.logoCanvas.repaint();
            
			//cursor image for all menu rows
			cursorImage = Image.createImage("/bell.png");
			
			MainCanvas.loadProgress+=4;
            game.midlet.logoCanvas.repaint();
                        
            MainCanvas.loadProgress+=2;
            game.midlet.logoCanvas.repaint();
                        
		} catch(Exception e){
			// A failed load is only printed: the failing image and any after it stay null, and the
			// remaining progress steps are skipped.
			System.out.println("Image not found AAAAAAAAAAAAAAAAA");
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Black screen with a Start label at the lower-left soft-key spot (5, 115).
	 */
	public void drawStart(Graphics g){
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0xffffff);	
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("Start", 5, 115, 0);
	}
	
	public void drawMenu(Graphics g){
		
		drawBackground(g);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// 0 when a game can be resumed, else 1, so Continue is skipped.
		int firstItem =0;
		if(game.resumeFlag)
			firstItem = 0;
		else
			firstItem = 1;
			
		g.setColor(0xffffff);	
		for (int i =firstItem; i < 7; i++) {
			// Without resume, item i is drawn at row i-1. Example: Exit at index 6 lands at y 100
			// with resume and y 85 without. Anchor 20 is Graphics.TOP|Graphics.LEFT.
			if(game.resumeFlag)
				g.drawString(menuItems[i], menuX, menuY + (i * rowSpacing), 20);
			else
				g.drawString(menuItems[i], menuX, menuY + ((i-1) * rowSpacing), 20);
		}
		
		// selectedItem is a screen row, so without resume the label is menuItems[selectedItem+1];
		// selectedItem 0 then highlights New game. The cursor sits 5 px left of menuX and 1 px
		// above the row.
		if(game.resumeFlag){
			g.drawImage(cursorImage, menuX - cursorImage.getWidth() - 5,
				menuY + selectedItem * rowSpacing - 1, g.TOP|g.LEFT);
			g.drawString(menuItems[selectedItem], menuX, menuY + (selectedItem * rowSpacing), g.TOP|g.LEFT);
		}else{
			g.drawImage(cursorImage, menuX - cursorImage.getWidth() - 5,
				menuY + selectedItem * rowSpacing - 1, g.TOP|g.LEFT);
			g.drawString(menuItems[selectedItem+1], menuX, menuY + (selectedItem * rowSpacing), g.TOP|g.LEFT);
		}
		
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("Select", 5, 115, g.TOP|g.LEFT);
	}
    
    /**
     * The red fill grows from x 28 inside a 120 px yellow outline at y 170.
     */
    public void drawProgress(Graphics g){
       	g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        
        g.setColor(0XFFFFFF);
        g.fillRect(0, 176, 200	, 8);
        g.setColor(0XFF0000);
        // The division happens before the multiply. With progressSteps 8 each step is 15 px, and
        // progressSteps above 120 gives a width of 0. progressSteps must not be zero.
        g.fillRect(28, 170, (120/MainCanvas.progressSteps)*MainCanvas.progressStep, 10);
        g.setColor(0xFCFF00);
        g.drawRect(28, 170, 120, 10);
    }
    
    /**
     * Reads /about.txt one byte at a time, each byte turned into its own String; each run of text
     * ending at '~' becomes the next aboutLines entry, and text after the last '~' is not stored.
     */
    public void loadAbout(){
		int line=0;
		try{
			InputStream is =game.getClass().getResourceAsStream("/about.txt");
			String text = "";
			byte[] buff=new byte[1];
			 while ((is.read(buff)) != -1){
                if((new String(buff)).equals("~")){
                	aboutLines[line]=text;
                	text = "";
                	line++;
                }
                else{
                	text = text + new String(buff);
                }
            }
			is.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Same '~'-separated parsing as loadAbout, reading /help.txt into helpLines; drawHelp shows
	 * entries 0 to 15.
	 */
	public void loadHelp(){
		int line=0;
		try{
			InputStream is =game.getClass().getResourceAsStream("/help.txt");
			String text = "";
			byte[] buff=new byte[1];
			 while ((is.read(buff)) != -1){
                if((new String(buff)).equals("~")){
                	helpLines[line]=text;
                	text = "";
                	line++;
                }
                else{
                	text = text + new String(buff);
                }
            }
			is.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows sit at y 31 and 51 (65-30-4 and 85-30-4), and the cursor at 31 + 20*selectedItem lines
	 * up with them.
	 */
	public void drawSettings(Graphics g){
		int offset=30, rowAlign=35;
		
		drawBackground(g);	
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));	
		g.setColor(0xFFFFFF);
		g.drawString("Settings", width/2, 17, g.HCENTER|g.BOTTOM);
		
		// musicOn 1 means on; any other value shows Sound off.
		if(MainCanvas.musicOn == 1)
			g.drawString("Sound on ", width/2 -  40, 65 - offset - 4, g.TOP|g.LEFT);
		else
			g.drawString("Sound off ", width/2 -  40, 65 - offset - 4, g.TOP|g.LEFT);
			
		g.drawString("Menu", width/2 -  40, 85 - offset - 4, g.TOP|g.LEFT);
		g.drawImage(cursorImage, width / 2 - 55, 61 - offset + 20 * selectedItem, Graphics.TOP|Graphics.LEFT);
	
		// Redraws the selected row's label next to the cursor; a selectedItem outside 0 to 1
		// redraws nothing.
		switch(selectedItem){
			case 0:
				if(MainCanvas.musicOn ==1)
					g.drawString("Sound on ", width/2 -  40, 65 - offset - 4, g.TOP|g.LEFT);
				else
					g.drawString("Sound off ", width/2 -  40, 65 - offset - 4, g.TOP|g.LEFT);
				break;
			case 1:
				g.drawString("Menu", width/2 -  40, 85 - offset - 4, g.TOP|g.LEFT);
				break;
		}
			
		g.setColor(0xffffff);
		g.drawString("Select", 12, height-20, g.TOP|g.LEFT);
	}
	
	public void drawHelp(Graphics g){
		drawBackground(g);   
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0xFFFFFF);
		g.drawString("Help", 50, 12, g.HCENTER|g.BOTTOM);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));		
		int xOff = 10, yOff = 18, lineHeight = 12;
		
		// Lines start at y 18 in 12 px steps, and a null entry ends the page early.
		if(helpPage==0){
			for (int i=0;i<=7;i++){
				if(helpLines[i]!=null)g.drawString(""+helpLines[i], xOff, yOff+(lineHeight*i), g.TOP|g.LEFT);
				else break;
			} 
			// Page 0 offers More and Menu; page 1 offers only Menu.
			g.drawString("More", 5, 115, g.TOP|g.LEFT);
			g.drawString("Menu", 95, 115, g.TOP|g.LEFT);
			return;
		}
		else if(helpPage==1){
			for (int i=8;i<=15;i++){
				if(helpLines[i]!=null)g.drawString(""+helpLines[i], xOff, yOff+(lineHeight*(i-8)), g.TOP|g.LEFT);
				else break;
			}
			g.drawString("Menu", 5, 115, g.TOP|g.LEFT);
			return;
		}
		
	}
	
	/**
	 * Draws only a title and a prompt; the black colour set between them is replaced before any
	 * drawing.
	 */
	public void drawHighScores(Graphics g){
		drawBackground(g);
		g.setColor(0x000000);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0xff5656);
		g.drawString("High scores" ,width/2 ,30, g.HCENTER|g.BOTTOM );
		
		g.setColor(0x000000);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		g.setColor(0Xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Press joystick",width/2 ,90, g.HCENTER|g.BOTTOM );
	}
	
	public void drawControls(Graphics g){
		
		drawBackground(g);
		
		int xOff = 10, yOff = 18, lineHeight = 12;
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0xFFFFFF);
		g.drawString("Game controls", 65, 12, g.HCENTER|g.BOTTOM);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		if(controlsPage == 0){
			g.drawString("Press num2 or up key ", xOff, yOff + (lineHeight * 0), g.TOP|g.LEFT);
			g.drawString("to move selection ", xOff, yOff +  (lineHeight * 1), g.TOP|g.LEFT);
			g.drawString("square up. ", xOff, yOff +  (lineHeight * 2), g.TOP|g.LEFT);
			g.drawString("", xOff, yOff +  (lineHeight * 3), g.TOP|g.LEFT);
			g.drawString("Press num4 or left key ", xOff, yOff + (lineHeight * 4), g.TOP|g.LEFT);
			g.drawString("to move selection ", xOff, yOff +  (lineHeight * 5), g.TOP|g.LEFT);
			g.drawString("square left. ", xOff, yOff +  (lineHeight * 6), g.TOP|g.LEFT);
			g.drawString("More", 5, 115, g.TOP|g.LEFT);
			g.drawString("Menu", 95, 115, g.TOP|g.LEFT);
		}
		else if(controlsPage == 1){
			g.drawString("Press num6 or right ", xOff, yOff + (lineHeight * 0), g.TOP|g.LEFT);
			g.drawString("key to move selection ", xOff, yOff +  (lineHeight * 1), g.TOP|g.LEFT);
			g.drawString("square right.", xOff, yOff +  (lineHeight * 2), g.TOP|g.LEFT);
			g.drawString("", xOff, yOff +  (lineHeight * 3), g.TOP|g.LEFT);
			g.drawString("Press num8 or down  ", xOff, yOff + (lineHeight * 4), g.TOP|g.LEFT);
			g.drawString("key to move selection ", xOff, yOff +  (lineHeight * 5), g.TOP|g.LEFT);
			g.drawString("square down", xOff, yOff +  (lineHeight * 6), g.TOP|g.LEFT);
			g.drawString("More", 5, 115, g.TOP|g.LEFT);
			g.drawString("Menu", 95, 115, g.TOP|g.LEFT);
		}
		else if(controlsPage == 2){
			g.drawString("Press num5 to place \u2018X\u2019 ", xOff, yOff + (lineHeight * 0), g.TOP|g.LEFT);
			g.drawString("in the selected ", xOff, yOff +  (lineHeight * 1), g.TOP|g.LEFT);
			g.drawString("position.", xOff, yOff +  (lineHeight * 2), g.TOP|g.LEFT);
			g.drawString("Menu", 5, 115, g.TOP|g.LEFT);
		}
	}
		
	public void drawAbout(Graphics g){
		int xOff = 10, yOff = 18, lineHeight = 12;
		drawBackground(g);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0xFFFFFF);
		g.drawString("About", 50, 12, g.HCENTER|g.BOTTOM);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		

		// Up to 16 lines at 12 px steps, stopping at the first null entry.
		for (int i=0;i<16;i++){
			if(aboutLines[i]!=null)g.drawString(""+aboutLines[i], xOff, yOff + (lineHeight * i), g.TOP|g.LEFT);
			else break;
		}
		
		g.drawString("Menu", 5, 115, g.TOP|g.LEFT);
	}
	
	/**
	 * Fills the width by height area in purple, then draws 4 px darker strips along the edges of a
	 * 176 by 208 area.
	 */
	public void drawBackground(Graphics g){
		g.setColor(116, 78, 143);
		g.fillRect(0, 0, width, height);
	
		g.setColor(71, 20, 90);
		
		// border strips
		g.fillRect(0, 0, 176, 4);
		g.fillRect(0, 0, 4, 208);
		g.fillRect(0, 204, 176, 4);
		g.fillRect(172, 0, 4, 208);
	}
	
	public void drawGameOver(Graphics g){
		drawBackground(g);
		g.setColor(0XFFFFFF);
		// x is width/2 - 55, which is 9 for width 128; counts come from game.logic in rows 15 px
		// apart starting at y 35.
		int x = width/2 - 55, y=20, yAdd=15;
		g.drawString("\tGame Over", width/2 - 55 + 15, 10, 20);
		g.drawString("\tWins      : "+game.logic.playerScore, x + 15, y+yAdd, 20);
		g.drawString("\tLosses : "+game.logic.computerScore, x + 15, y+yAdd*2, 20);
		g.drawString("\tTies      : "+game.logic.drawScore, x + 15, y+yAdd*3, 20);
		
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("Menu", 5, 115, g.TOP|g.LEFT);
	}
	
	public void drawBabeSelect(Graphics g){
		
		drawBackground(g);
		
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Select Your Babe", width/2 - 5, 25, g.HCENTER|g.BOTTOM);
		
		// The built-in option is at row 2; with MainCanvas.imagesLoaded the stored model is at row
		// 4 and Download at row 6, otherwise Download takes row 4.
		g.drawString("Bikni Babes", menuX - 10, 2*rowSpacing + menuY + 5, 20);
		g.drawImage(defaultImage, menuX + 60, 2*rowSpacing + menuY - 10, 20);
		
		if(MainCanvas.imagesLoaded){
			// Image 3 is loaded from game.storage on every frame and kept in
			// game.logic.replaceImage.
			game.logic.replaceImage = game.storage.loadImage(3);
			// Underscores in the model name are shown as spaces.
			g.drawString(""+(MainCanvas.selectedModel).replace('_',' '), menuX - 10, 4*rowSpacing + menuY + 5, 20);
			g.drawString("Download babes", menuX - 10, 6*rowSpacing + menuY + 5, 20);
			g.drawImage(game.logic.replaceImage, menuX + 60, 4*rowSpacing + menuY - 5, 20);
		}else
			g.drawString("Download babes", menuX - 10, 4*rowSpacing + menuY + 5, 20);
		
		// The cursor moves 30 px per option, matching the two-row gap between options: option 0 at
		// y 45, option 1 at 75, option 2 at 105.
		g.drawImage(cursorImage, menuX - cursorImage.getWidth() - 10,
			menuY + selectedItem * 30 + 35, g.TOP|g.LEFT);
		
		switch(selectedItem)
		{
			case 0:
				g.drawString("Bikni Babes", menuX - 10, 2*rowSpacing + menuY + 5, 20);
				break;
		
			case 1:
				// Option 1 is the stored model when images are loaded, otherwise Download.
				if(MainCanvas.imagesLoaded)
					g.drawString(""+(MainCanvas.selectedModel).replace('_',' '), menuX - 10, 4*rowSpacing + menuY + 5, 20);
				else
					g.drawString("Download babes", menuX - 10, 4*rowSpacing + menuY + 5, 20);
				break;
			
			case 2:
				g.drawString("Download babes", menuX - 10, 6*rowSpacing + menuY + 5, 20);
				break;
		}
	}
	
	public void drawLoading(Graphics g){
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
			
		g.setColor(0x000000);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0xff0000);
		g.drawString("Loading ..", 3, 50, Graphics.TOP|Graphics.LEFT);
		g.drawString(""+(MainCanvas.selectedModel).replace('_',' ')+"..... ", 10, 70, Graphics.TOP|Graphics.LEFT);
		
		g.setColor(0XFFFFFF);
        g.fillRect(28, 170, 120, 10);
        g.setColor(0XFF0000);
        // Each cursorRow adds 20 px of fill, so a value of 6 reaches the full 120 px bar width.
        g.fillRect(29, 171, 20*game.cursorRow, 9);
        g.setColor(0xFCFF00);
        g.drawRect(28, 170, 120, 10);
	}
	
	/**
	 * Each call draws one frame of the lose animation and then advances it.
	 */
	public void drawLose(Graphics g){
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0XFFFFFF);
		
		g.drawImage(logoImage, 20, 10, 20);
		
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("Next", 5, 115, g.TOP|g.LEFT);
			
		// monkeyTuneCount keeps the tune to one play, even though this method runs on every frame.
		if(MainCanvas.musicOn ==1 && game.monkeyTuneCount==0){
			game.sounds.playMonkey();
			game.monkeyTuneCount++;
		}
		
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		
		g.drawString("You lose",width/2 ,69, g.HCENTER|g.BOTTOM );
		
		// Panels and banner are drawn at their current positions before this frame's move, so new
		// positions show on the next call.
		g.drawImage(game.logic.rightPanelImage, rightX, 0, 20);
		g.drawImage(game.logic.leftPanelImage, leftX, 0, 20);
		g.drawImage(game.logic.bannerImage, bannerX, bannerY, 20);
	
		// drop the banner first, then slide the panels apart
		if(animationDone == false){
			// bannerY starts at 100 and reaches 128 or more on the fourth frame. After that the
			// panels move 20 px apart per frame.
			bannerY+=8;
			if(bannerY >=128)
				animationDone = true;
		}
		
		if(animationDone == true){
			rightX = rightX + 20;
			leftX = leftX - 20;
		}
	}
	
	/**
	 * Shows only MainCanvas.errorMessage at (0, 30) on black.
	 */
	public void drawScore(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
	
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0xffffff);
		g.drawString(""+MainCanvas.errorMessage, 0, 30, g.TOP|g.LEFT);
  }
	  
}
