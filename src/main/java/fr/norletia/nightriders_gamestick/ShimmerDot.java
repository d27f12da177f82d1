/*
 * Holds one shimmer dot's phase, brightness and type value.
 */
package fr.norletia.nightriders_gamestick;

public final class ShimmerDot {
    float phase = 0.0F;
    float brightness = 0.0F;
    int type = 0;
}
