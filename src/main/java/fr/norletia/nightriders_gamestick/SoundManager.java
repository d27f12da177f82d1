package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Static sound access. Every method returns early when sound effects are off, the pool is absent,
 * or the effect is not loaded.
 */
public final class SoundManager
{
	/**
	 * Null until load runs.
	 */
	static SoundPool pool = null;
	// define sounds
	static SoundEffect menuSound = new SoundEffect();
	static SoundEffect lapSound = new SoundEffect();
	static SoundEffect collisionSound = new SoundEffect();
	static SoundEffect speedSound = new SoundEffect();
	
	/**
	 * Load soundManager
	 * @param context
	 */
	static void load(Context context)
	{
		// Init sound pool
		SoundManager.pool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		
		// Load main menu sFX
		SoundManager.menuSound.soundId = SoundManager.pool.load(context, R.raw.sfx_menu, 1);
		// Load lap time sFX
		SoundManager.lapSound.soundId = SoundManager.pool.load(context, R.raw.sfx_laptime, 1);
		// Load collision sFX
		SoundManager.collisionSound.soundId = SoundManager.pool.load(context, R.raw.sfx_collision, 1);
		// Load speed sFX
		SoundManager.speedSound.soundId = SoundManager.pool.load(context, R.raw.sfx_speed, 1);
	}
	
	/**
	 * Play a sound
	 * @param effect
	 */
	static void play(SoundEffect effect)
	{
		// soundId -1 means the effect was never loaded.
		if (!(GameSettings.sfxEnabled) || SoundManager.pool == null || effect.soundId == -1) { return; }
		// Play sound effect
		effect.streamId = SoundManager.pool.play(effect.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}
	
	/**
	 * Set sound rate
	 * @param effect
	 * @param rate
	 */
	static void setRate(SoundEffect effect, float rate)
	{
		// Rates within 0.01 of the last one set are skipped, and signs are ignored.
		if (!(GameSettings.sfxEnabled) || SoundManager.pool == null || effect.soundId == -1 || effect.streamId == 0) { return; }
		// Set sound effect rate
		if (Math.abs(Math.abs(effect.rate)-Math.abs(rate)) > 0.01f)
		{ SoundManager.pool.setRate(effect.streamId, rate); effect.rate = rate; }
	}
	
	/**
	 * Play a looped sound
	 * @param effect
	 */
	static void loop(SoundEffect effect)
	{
		if (!(GameSettings.sfxEnabled) || SoundManager.pool == null || effect.soundId == -1) { return; }
		// Loop sound effect
		effect.streamId = SoundManager.pool.play(effect.soundId, 0.5f, 0.5f, 1, -1, 0.5f);
		// Loops forever (-1) at half volume, starting at rate 0.5. The rate is recorded so setRate
		// compares against it.
		effect.rate = 0.5f;
	}
	
	/**
	 * Pause a sound
	 * @param effect
	 */
	static void pause(SoundEffect effect)
	{
		// streamId 0 means no stream is playing.
		if (!(GameSettings.sfxEnabled) || SoundManager.pool == null || effect.soundId == -1 || effect.streamId == 0) { return; }
		// Pause sound effect
		SoundManager.pool.pause(effect.streamId);
	}
	
	/**
	 * Resume a sound
	 * @param effect
	 */
	static void resume(SoundEffect effect)
	{
		if (!(GameSettings.sfxEnabled) || SoundManager.pool == null || effect.soundId == -1 || effect.streamId == 0) { return; }
		// Resume sound effect
		SoundManager.pool.resume(effect.streamId);
	}
	
	/**
	 * Stop a sound
	 * @param effect
	 */
	static void stop(SoundEffect effect)
	{
		if (!(GameSettings.sfxEnabled) || SoundManager.pool == null || effect.soundId == -1 || effect.streamId == 0) { return; }
		// Stop sound effect
		SoundManager.pool.stop(effect.streamId);
		// Cleared so a later pause, resume, setRate or stop does nothing.
		effect.streamId = 0;
	}
}
