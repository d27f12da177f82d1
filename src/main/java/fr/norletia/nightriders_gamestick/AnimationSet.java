/*
 * Owns a fixed array of animation tracks; init allocates it with one track and must run before
 * loadTracks and clearTracks, which index that array.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;

public final class AnimationSet {
    int trackCount = 0;
    AnimationTrack[] tracks = null;

    final void init() {
        this.trackCount = 1;
        this.tracks = new AnimationTrack[this.trackCount];
        for (int i = 0; i < this.trackCount; i++) {
            this.tracks[i] = new AnimationTrack();
        }
    }

    final void loadTracks(Context context, String assetName) {
        for (int i = 0; i < this.trackCount; i++) {
            // Track i loads assetName + "_" + (i + 1), so for "run" AnimationTrack.load reads
            // "ani_run_1.bin".
            this.tracks[i].load(context, assetName + "_" + (i + 1));
        }
    }

    final void clearTracks() {
        for (int i = 0; i < this.trackCount; i++) {
            this.tracks[i].keyframes.clear();
        }
    }
}
