/*
 * Holds a width, a height, an index array and an array of cells.
 */
package fr.norletia.nightriders_gamestick;

public final class FrameData {
    int width;
    int height;
    int[] indices = null;
    Camera[] cells = null;
}
