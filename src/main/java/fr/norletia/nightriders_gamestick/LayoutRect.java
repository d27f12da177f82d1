/*
 * Holds an integer position, two scales and a float rectangle.
 */
package fr.norletia.nightriders_gamestick;

public final class LayoutRect {
    int x;
    int y;
    float scaleX;
    float scaleY;
    float left;
    float top;
    float width;
    float height;
}
