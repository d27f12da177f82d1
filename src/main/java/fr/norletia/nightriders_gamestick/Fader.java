/*
 * Times an alpha value fading in or out after an optional wait. start arms both phases. step,
 * called with the elapsed delta, then runs the wait down to zero before the fade and reports which
 * phase it is in.
 */
package fr.norletia.nightriders_gamestick;

public final class Fader {
	FadeDirection mode;
	float alpha = 1.0f;
	float fadeTimer = 0.0f;
	float fadeStep = 0.0f;
	float waitTimer = 0.0f;
	float waitStep = 0.0f;
	/**
	 * Returns WAITING even on the call that empties waitTimer, ENDING once on the call that
	 * empties fadeTimer, and STOPPED on every call after that until start runs again.
	 */
	public TransitionState step(long delta) {
		if (waitTimer > 0.0f) {
			waitTimer -= waitStep * delta;
			if (waitTimer <= 0.0f) {
				waitTimer = 0.0f;
			}
			return TransitionState.WAITING;
		} else if (fadeTimer > 0.0f) {
			fadeTimer -= fadeStep * delta;
			if (mode == FadeDirection.IN) {
				alpha = 1.0f - fadeTimer / 60.0f;
			} else if (mode == FadeDirection.OUT) {
				alpha = fadeTimer / 60.0f;
			}
			// The last step can push fadeTimer below zero, e.g. 2 minus 5 gives -3 and an IN alpha
			// of 1.05, hence the clamp.
			if (alpha > 1.0f) {
				alpha = 1.0f;
			} else if (alpha < 0.0f) {
				alpha = 0.0f;
			}
			if (fadeTimer <= 0.0f) {
				fadeTimer = 0.0f;
				return TransitionState.ENDING;
			}
			return TransitionState.FADING;
		} else {
			return TransitionState.STOPPED;
		}
	}
	public void reset() {
		waitStep = 0.0f;
		waitTimer = 0.0f;
		fadeStep = 0.0f;
		fadeTimer = 0.0f;
	}
	public void start(FadeDirection mode, float fadeTime, float waitTime) {
		this.mode = mode;
		fadeTimer = 60.0f;
		// Both timers count down from 60, so a phase lasts time * 1000 delta units: a fadeTime of
		// 0.5 gives a step of 0.12 and takes 500 units to reach zero.
		fadeStep = 0.06f / fadeTime;
		if (waitTime > 0.0f) {
			waitTimer = 60.0f;
			waitStep = 0.06f / waitTime;
		} else {
			waitTimer = 0.0f;
			waitStep = 100.0f;
		}
		if (this.mode == FadeDirection.IN) {
			alpha = 0.0f;
		} else if (this.mode == FadeDirection.OUT) {
			alpha = 1.0f;
		}
	}
}
