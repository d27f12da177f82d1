/*
 * Holds a sound's pool id, active stream id and last rate, all read and updated by SoundManager.
 */
package fr.norletia.nightriders_gamestick;

/**
 * Sound effect
 *
 */
public final class SoundEffect
{
	/**
	 * -1 means not loaded; SoundManager calls then do nothing.
	 */
	int soundId = -1;
	/**
	 * 0 means no stream; stop resets it to 0.
	 */
	int streamId = 0;
	float rate = 1.0f;
}
