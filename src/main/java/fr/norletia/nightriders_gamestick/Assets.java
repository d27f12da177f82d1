/*
 * Owns the single MediaPlayer for background music as static state: load replaces any player with
 * a fresh looping one, hide and show pause and resume it, and release frees it.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music: plays GameSettings.musicCurrentTrack in a loop unless musicMode is 0 (mute).
 * context must be set before load.
 */
public final class Assets {
    static Context context = null;
    static int[] tracks = { R.raw.music_track_0 };
    static MediaPlayer player = null;

    static void load() {
        // Releasing first means repeated loads never leave two players running.
        release();
        if (GameSettings.musicMode != 0) {
            player = MediaPlayer.create(context, tracks[GameSettings.musicCurrentTrack]);
            // MediaPlayer.create returns null when no player can be made, and music then stays
            // off.
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
    }

    static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    static void hide() {
        if (player != null) {
            player.pause();
        }
    }

    static void show() {
        if (player != null) {
            player.start();
        }
    }
}
