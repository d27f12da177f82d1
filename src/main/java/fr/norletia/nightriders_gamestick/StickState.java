/*
 * Holds the virtual stick's layout, owning touch and textures, and a horizontal offset that
 * velocity moves or that eases back to centre while returning.
 */
package fr.norletia.nightriders_gamestick;

public final class StickState {
    int originX;
    int originY;
    int size;
    int margin;
    int touchId = -1;
    Texture knob = new Texture();
    Texture base = new Texture();
    float offset = 0.0f;
    float yOffset = 0.0f;
    float velocity = 0.0f;
    float returnSpeed = 0.0f;
    boolean returning = false;
}
