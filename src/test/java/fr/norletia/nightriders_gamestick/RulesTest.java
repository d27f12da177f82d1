/*
 * Tests three game rules on their own under Robolectric: the Fader's wait-then-fade timing, how
 * GameSettings.loadPreferences turns saved indexes and the device locale into frame delay, sound
 * and language, and how AnimationTrack adds blended keyframe values to a base value. GameSettings
 * is static, so each load overwrites what the last one set.
 */
package fr.norletia.nightriders_gamestick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;


import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The Robolectric application gives SharedPreferences and asset access without a device.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void faderWaitsThenFadesThenEnds() {
        Fader fader = new Fader();
        // 0.5 s fade after a 0.5 s wait: 0.12 per ms on both timers
        fader.start(FadeDirection.IN, 0.5f, 0.5f);
        assertEquals(0.0f, fader.alpha, 0.0f);
        // 250 of the 500 ms wait have passed.
        assertEquals(TransitionState.WAITING, fader.step(250));
        // 550 ms is past the wait, yet this step still reports WAITING and alpha stays 0.
        assertEquals(TransitionState.WAITING, fader.step(300));
        assertEquals(0.0f, fader.alpha, 0.0f);
        // The 50 ms that overran the wait are not carried over: 250 ms into a 500 ms fade gives
        // 250 / 500 = 0.5.
        assertEquals(TransitionState.FADING, fader.step(250));
        assertEquals(0.5f, fader.alpha, 1e-4f);
        // 550 ms overruns the fade, so alpha is clamped to 1 and the state is ENDING for one step
        // before STOPPED.
        assertEquals(TransitionState.ENDING, fader.step(300));
        assertEquals(1.0f, fader.alpha, 0.0f);
        assertEquals(TransitionState.STOPPED, fader.step(16));
        // With no wait the first step already fades; going out, 0.5 is both 250 / 500 and 1 minus
        // it.
        fader.start(FadeDirection.OUT, 0.5f, 0.0f);
        assertEquals(TransitionState.FADING, fader.step(250));
        assertEquals(0.5f, fader.alpha, 1e-4f);
    }

    @Test
    public void preferencesSetFrameDelaySoundAndLanguage() {
        // Nothing is written to this file before the first two loads, so they see only default
        // indexes.
        SharedPreferences prefs = context.getSharedPreferences("rules", Context.MODE_PRIVATE);
        Locale device = Locale.getDefault();
        try {
            // With no saved language index the language follows the device locale: German gives en
            // and French gives fr.
            Locale.setDefault(Locale.GERMAN);
            GameSettings.loadPreferences(context, prefs);
            assertEquals(16, GameSettings.frameDelay);
            assertTrue(GameSettings.sfxEnabled);
            assertEquals("en", GameSettings.language);
            Locale.setDefault(Locale.FRENCH);
            GameSettings.loadPreferences(context, prefs);
            assertEquals("fr", GameSettings.language);
        } finally {
            // The default locale is JVM-wide, so it is put back even if an assertion fails.
            Locale.setDefault(device);
        }
        // Index 1 for each setting gives a 33 ms frame delay, sound off and English whatever the
        // locale.
        prefs.edit().putInt("preferences_fps_limit_idx", 1).putInt("preferences_sfx_idx", 1)
                .putInt("preferences_lang_idx", 1).commit();
        GameSettings.loadPreferences(context, prefs);
        assertEquals(33, GameSettings.frameDelay);
        assertFalse(GameSettings.sfxEnabled);
        assertEquals("en", GameSettings.language);
        prefs.edit().putInt("preferences_fps_limit_idx", 2).commit();
        GameSettings.loadPreferences(context, prefs);
        assertEquals(0, GameSettings.frameDelay);
    }

    @Test
    public void animationTrackInterpolatesMatchingKeyframes() {
        AnimationTrack track = new AnimationTrack();
        // This frame-1 key is skipped when frame 0 is interpolated, so frame 0 blends only the
        // keys at times 0 and 10.
        track.keyframes.add(key(0, 0, 0.0f, 2.0f));
        track.keyframes.add(key(1, 0, 0.0f, 100.0f));
        track.keyframes.add(key(0, 0, 10.0f, 6.0f));
        track.keyCount = 3;
        // Time 5 is halfway from 2 at time 0 to 6 at time 10, so 4 is added to the base 1.
        assertEquals(5.0f, track.interpolate(0, 0, 5.0f, 1.0f), 1e-6f);
        // past the last keyframe, its value is added as it is
        assertEquals(7.0f, track.interpolate(0, 0, 12.0f, 1.0f), 0.0f);
        // before any keyframe, or for another track, the value is unchanged
        assertEquals(1.0f, track.interpolate(0, 0, -1.0f, 1.0f), 0.0f);
        assertEquals(1.0f, track.interpolate(0, 1, 5.0f, 1.0f), 0.0f);
        // reloaded from a missing asset, the track holds no keyframes
        assertTrue(track.load(context, "missing"));
        assertEquals(1.0f, track.interpolate(0, 0, 5.0f, 1.0f), 0.0f);
    }

    private static Keyframe key(int frame, int track, float time, float value) {
        Keyframe keyframe = new Keyframe();
        keyframe.frame = frame;
        keyframe.track = track;
        keyframe.startTime = time;
        keyframe.value = value;
        return keyframe;
    }
}
