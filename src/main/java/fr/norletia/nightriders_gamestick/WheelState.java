/*
 * Only spin is held; HudPanel.place reads the second part's spin to turn wheels.
 */
package fr.norletia.nightriders_gamestick;

/**
 * State of one model part of a placed object; spin is the wheel's turn in degrees.
 */
public final class WheelState {
    float spin = 0.0f;
}
