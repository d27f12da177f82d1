/*
 * Holds the on-screen action button's layout, touch ownership, held flags and fade alpha, which
 * InputController updates and draws.
 */
package fr.norletia.nightriders_gamestick;

public final class ActionButtons {
    int originX;
    int originY;
    int size;
    int touchId = -1;
    boolean pressed = false;
    boolean active = false;
    boolean firstHeld = false;
    boolean secondHeld = false;
    float alpha = 0.0f;
    float fadeSpeed = 0.01f;
    Texture button = new Texture();
    Texture buttonBackground = new Texture();
}
