/*
 * Shows the title image with a loading bar while a timer task, run every 100 ms, asks the
 * application to build the game canvas and then watches its load progress. When progress reaches
 * the frame count, it sets the game's screen state to 1 and raises startSignaled. The game's timer
 * task reads these flags to decide when to drop this screen.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class LogoCanvas extends FullCanvas
{
	int width;
	int height;
	boolean ready = false;
	Timer timer;

	Image buffer;
	
	BabeOMania app;

	public static boolean introShown = false;	
	boolean introStarted = false;	
	boolean startSignaled = false;	

	public Image frameImage;

	public Image backImage;

	LogoCanvas(BabeOMania app)
	{
		super();
		width = getWidth();
		height = getHeight();
		this.app = app;
		
		timer= new Timer();
		// The task starts at once, but it does nothing until ready is set at the end of this
		// constructor.
		timer.schedule(new LogoAnimTask(this),0,100);

		//create the offscreen buffer
		buffer = Image.createImage(width, height);
		
		// Load the image from the resources.
		try{
			app.titleImage = Image.createImage("/title.png");
		}
		catch(Exception e)
		{
			System.out.println("Images not found in logocanvas"+e);
		}
		ready = true;
	}

	protected void paint(Graphics g)
	{
		if (ready)
		{
			g.setClip(0,0,width,height);
			g.drawImage(app.titleImage,0,0,Graphics.TOP|Graphics.LEFT);
			g.setColor(255,255,255); // white
			g.fillRect(0,120,127,8);
			g.setColor(255,0,0); // red
			// The bar width scales progress to 127 pixels: with 10 of 40 frames loaded it is
			// 127*10/40 = 31. Multiplying first keeps integer division from rounding to zero.
			g.fillRect(0,120,127*MainCanvas.loadProgress/MainCanvas.initFrames,8);
			g.setColor(252,255,0); // yellow
			g.drawRect(0,119,127,8);
		}
		
		//Ensure the double buffered canvas
		if(isDoubleBuffered()==false)
			buffer = Image.createImage(width, height);
	}
	
	public void requestGc()
	{
		System.gc();
	}
	
	
	private static class LogoAnimTask extends TimerTask
	{
		private int frameCount;
		private final LogoCanvas owner;
		
		public final void run()
		{	
			// introStarted makes the game canvas get built only on the first tick after the
			// constructor finishes.
			if (owner.introStarted==false && owner.ready)
			{
				owner.introStarted=true;
				owner.startSignaled=false;
				owner.app.initGameCanvas();
				owner.repaint();
				LogoCanvas.introShown = true;
			}
			// startSignaled limits the screen-state change and repaint to one firing once loading
			// completes.
			if(owner.app.gameCanvas != null && MainCanvas.initFrames == MainCanvas.loadProgress
				&& ! owner.startSignaled	)
			{
				MainCanvas.screenState=1;
				owner.app.gameCanvas.repaint();
				owner.startSignaled=true;
			}
		}

		public LogoAnimTask(LogoCanvas tempStartCanvas)
		{
			owner = tempStartCanvas;
			frameCount = 0;
		}
	}

}
