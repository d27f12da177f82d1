/*
 * One animation key: the frame and track it belongs to, its start time and its value.
 */
package fr.norletia.nightriders_gamestick;

public final class Keyframe {
    int frame;
    int track;
    float startTime;
    float value;
}
