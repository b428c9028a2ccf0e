import java.util.TimerTask;

public class GameTimerTask extends TimerTask
{
	MainCanvas game;
	
	public GameTimerTask(MainCanvas tempGame)
	{
		game = tempGame;
	}
	
	/**
	 * While the logo canvas exists, this switches to the game once all four flags are set. It then
	 * cancels the logo timer and nulls logoCanvas so the check never runs again.
	 */
	public final void run()
	{
		if(game.midlet.logoCanvas!= null)
		{
			// switch from the logo screen to the game once loading is complete
			if( game.midlet.logoCanvas.startSignaled && game.midlet.logoCanvas.introStarted && MainCanvas.initialized &&
				LogoCanvas.introShown	)
			{
				game.midlet.logoCanvas.timer.cancel();
				game.midlet.logoCanvas=null;
				game.midlet.display.setCurrent(game);
			}
			game.repaint();
		}
		game.repaint();
	}
}
