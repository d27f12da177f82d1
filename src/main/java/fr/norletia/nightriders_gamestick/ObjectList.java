/*
 * Per-object record that HudPanel.place fills with matrices each frame and whose WheelStates
 * outlive HudPanel.reset.
 */
package fr.norletia.nightriders_gamestick;

import java.util.Vector;

/**
 * One placed object. items holds the model matrices it is drawn at this frame, panels one
 * WheelState per model part. offsetX is its distance along the road, offsetY its place across it.
 */
public final class ObjectList {
    Vector<float[]> items = new Vector<float[]>();
    Vector panels = new Vector();
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    /**
     * Stays 0 until setKind; place rotates only kind 2.
     */
    int kind = 0;

    /**
     * Kind 1 is a body, 2 a pair of wheels; the kind is also the number of parts.
     */
    final void setKind(int kind) {
        this.kind = kind;
        // Old WheelStates, and their spin, are dropped on every call.
        this.panels.clear();
        for (int i = 0; i < kind; i++) {
            this.panels.add(new WheelState());
        }
    }
}
