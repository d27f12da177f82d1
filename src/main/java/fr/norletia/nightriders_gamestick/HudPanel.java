package fr.norletia.nightriders_gamestick;

import android.opengl.Matrix;

import java.util.Vector;

/**
 * A car model and the objects placed on it since the last reset.
 */
public final class HudPanel {
    Vector<ObjectList> placed = new Vector<ObjectList>();

    /**
     * Index of a part's WheelState in an ObjectList: parts are numbered from 1.
     */
    final int slot(int part) {
        return part - 1;
    }

    final void reset() {
        for (int i = 0; i < this.placed.size(); i++) {
            this.placed.get(i).items.clear();
        }
        this.placed.clear();
    }

    /**
     * x is across the road, y the height, z along it (negative ahead); size 64 draws at scale 1.
     * Wheels are turned by their spin.
     */
    final void place(float x, float y, float z, float size, ObjectList list) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, z);
        Matrix.scaleM(matrix, 0, size / 64.0f, size / 64.0f, size / 64.0f);
        if (list.kind == 2) {
            Matrix.rotateM(matrix, 0, ((WheelState) list.panels.get(slot(2))).spin, 1.0f, 0.0f, 0.0f);
        }
        list.offsetX = z;
        list.offsetY = x;
        list.items.add(matrix);
        if (!this.placed.contains(list)) {
            this.placed.add(list);
        }
    }
}
