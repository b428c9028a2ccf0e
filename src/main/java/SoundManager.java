import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;

public class SoundManager
{
	static Sound bgSound;
	static Sound xSound;
	static Sound oSound;
	static Sound winSound;
	static Sound loseSound;
	static Sound exposeSound;
	static Sound monkeySound;
	static Sound tieSound;
	
	int soundIndex=0;
	int lastSoundIndex=0;
	
	/**
	 * All eight sounds share one 1000-byte buffer. The first load that throws skips the loads
	 * after it, leaving those sounds null.
	 */
	public SoundManager(MIDlet app)
	{
			try
			{
			       byte buff[] = new byte[1000];
			       bgSound = loadSound(app,"/playBg.ott",buff);
			       xSound = loadSound(app,"/playX.ott",buff);
			       oSound = loadSound(app,"/playO.ott",buff);
				winSound = loadSound(app,"/playWin.ott",buff);
				loseSound = loadSound(app,"/playLose.ott",buff);
				exposeSound = loadSound(app,"/playExpose.ott",buff);
				monkeySound = loadSound(app,"/playMonkey.ott",buff);
				tieSound = loadSound(app,"/playTie.ott",buff);
			}
			catch(Exception e){
			      e.printStackTrace();
			}
	}
	
	/**
	 * The whole resource is read through buff and copied into an array of exactly its length, so
	 * a 300-byte tune gives the Sound a 300-byte array rather than the 1000-byte buffer.
	 */
	public static Sound loadSound(MIDlet app,String location, byte buff[])throws Exception
	{
		   	DataInputStream din=new DataInputStream(app.getClass().getResourceAsStream(location));
		   	try
		   	{
		   		ByteArrayOutputStream tune=new ByteArrayOutputStream();
		   		int len;
		   		while((len=din.read(buff))!=-1)
		   			tune.write(buff,0,len);
		   		return new Sound(tune.toByteArray(),Sound.FORMAT_TONE);
		   	}
		   	finally
		   	{
		        din.close();
		   	}
   	}
	
	public void stopAll()
	{
		if(bgSound!=null) bgSound.stop();
		if(xSound!=null) xSound.stop();
		if(oSound!=null) oSound.stop();
		if(winSound!=null) winSound.stop();
		if(loseSound!=null) loseSound.stop();
		if(exposeSound!=null) exposeSound.stop();
		if(monkeySound!=null) monkeySound.stop();
		if(tieSound!=null) tieSound.stop();
	}
	
	/**
	 * Stops the same eight sounds as stopAll.
	 */
	public void resetSounds()
	{
		stopAll();
	}
	
	/**
	 * Unlike the other play methods, this does not stop the other sounds first.
	 */
	public void playBg()
	{
		playSound(bgSound);
	}
	
	public void playX()
	{
		// Stopping everything first keeps two effects from overlapping.
		stopAll();
		playSound(xSound);
	}
	
	public void playO()
	{
		stopAll();
		playSound(oSound);
	}
	
	public void playWin()
	{
		stopAll();
		playSound(winSound);
	}
	
	public void playLose()
	{
		stopAll();
		playSound(loseSound);
	}

	public void playExpose()
	{
		stopAll();
		playSound(exposeSound);
	}
	
	public void playMonkey()
	{
		stopAll();
		playSound(monkeySound);
	}
	
	public void playTie()
	{
		stopAll();
		playSound(tieSound);
	}
	
	/**
	 * A sound that is already playing is left alone rather than restarted, and one that failed to
	 * load is skipped. play(1) plays it once.
	 */
	public void playSound(Sound currentSound)
	{
		if(currentSound!=null && currentSound.getState()!=Sound.SOUND_PLAYING)
		{
			currentSound.play(1);
		}
	}

}
