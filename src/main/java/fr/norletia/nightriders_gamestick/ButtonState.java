/*
 * Holds A, B and start held flags, plus pressed and visible flags derived from them.
 */
package fr.norletia.nightriders_gamestick;

public final class ButtonState {
    int touchId = -1;
    boolean pressed = false;
    boolean aHeld = false;
    boolean bHeld = false;
    boolean startHeld = false;
    boolean visible = false;
}
