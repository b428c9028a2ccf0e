/*
 * Stand-in for the Nokia UI API's Sound, which no package registry serves. Sound output is a
 * device: this keeps the tone and its state and plays nothing. Only what the game calls.
 */
package com.nokia.mid.sound;

public class Sound
{
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	static final int SOUND_STOPPED = 1;

	byte[] data;
	int type;
	int state = SOUND_STOPPED;

	public Sound(byte[] data, int type)
	{
		this.data = data;
		this.type = type;
	}

	public void play(int loop)
	{
		state = SOUND_PLAYING;
	}

	public void stop()
	{
		state = SOUND_STOPPED;
	}

	public int getState()
	{
		return state;
	}
}
