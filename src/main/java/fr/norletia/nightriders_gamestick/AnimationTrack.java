package fr.norletia.nightriders_gamestick;

import android.content.Context;

import java.util.Vector;

/**
 * Keyframes for one animation asset, matched by frame and track index.
 */
public final class AnimationTrack {
    int keyCount = 0;
    Vector keyframes = new Vector();

    /**
     * Adds the keyframe value to value. Uses the last matching keyframe starting at or before
     * startTime and the next matching one after it in list order, so keyframes must be sorted by
     * time. Example: (0, 2) to (10, 6) at time 5 gives value + 4.
     */
    final float interpolate(int frameIndex, int trackIndex, float startTime, float value) {
        float outValue = value;

        // Trouver le premier keyframe
        int foundIdx = -1;
        for (int i = 0; i < this.keyCount; i++) {
            if (((Keyframe) this.keyframes.get(i)).frame == frameIndex && ((Keyframe) this.keyframes.get(i)).track == trackIndex && ((Keyframe) this.keyframes.get(i)).startTime <= startTime && i > foundIdx) {
                foundIdx = i;
            }
        }

        // Si ce keyframe a ete trouve
        if (foundIdx != -1) {
            float time0 = ((Keyframe) this.keyframes.get(foundIdx)).startTime;
            float value0 = ((Keyframe) this.keyframes.get(foundIdx)).value;

            // Trouver le prochain keyframe
            int nextIdx = -1;
            for (int i = foundIdx + 1; i < this.keyCount; i++) {
                if (((Keyframe) this.keyframes.get(i)).frame == frameIndex && ((Keyframe) this.keyframes.get(i)).track == trackIndex) {
                    nextIdx = i;
                    break;
                }
            }

            // Si ce keyframe a ete trouve, interpoler entre les deux valeurs
            if (nextIdx != -1) {
                float time1 = ((Keyframe) this.keyframes.get(nextIdx)).startTime;
                float value1 = ((Keyframe) this.keyframes.get(nextIdx)).value;
                // Linear blend by elapsed fraction between the two keyframe times.
                outValue += value0 + ((value1 - value0) * ((startTime - time0) / (time1 - time0)));
            } else {
                // Sinon, utiliser la premiere valeur du keyframe
                outValue += value0;
            }
        }
        return outValue;
    }

    /**
     * Returns true when nothing was loaded, either because the asset is missing or because it
     * holds no keyframes.
     */
    final boolean load(Context context, String assetName) {
        // Vider la liste de keyframes
        this.keyframes.clear();
        this.keyCount = 0;
        byte[] bytes = Utils.readAsset(context, "ani_" + assetName + ".bin");
        if (bytes != null) {
            // Skips a 6-byte header; each keyframe is then 16 bytes.
            int readPos = 6;

            while (bytes.length > readPos) {
                // Creer un nouvel element
                Keyframe keyframe = new Keyframe();

                // Charger l'element
                // Record layout is frame int, track int, startTime float, then value float.
                keyframe.frame = Utils.readInt(bytes, readPos);
                readPos += 4;
                keyframe.track = Utils.readInt(bytes, readPos);
                readPos += 4;
                keyframe.startTime = Utils.readFloat(bytes, readPos);
                readPos += 4;
                keyframe.value = Utils.readFloat(bytes, readPos);
                readPos += 4;

                // Ajouter l'element a la liste
                this.keyframes.add(keyframe);

                this.keyCount++;
            }
            return this.keyCount <= 0;
        }
        return true;
    }
}
