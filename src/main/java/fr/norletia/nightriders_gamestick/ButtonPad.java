/*
 * Holds a four-direction pad's position, size, owning touch, held directions, and its base and
 * knob textures.
 */
package fr.norletia.nightriders_gamestick;

public final class ButtonPad {
    boolean pressed = false;
    int touchId = -1;
    int x;
    int y;
    int size;
    boolean leftHeld = false;
    boolean rightHeld = false;
    boolean upHeld = false;
    boolean downHeld = false;
    Texture base = new Texture();
    Texture knob = new Texture();
}
