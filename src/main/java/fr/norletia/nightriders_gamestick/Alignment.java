/*
 * Lists the horizontal alignment choices: none, left, right or centred.
 */
package fr.norletia.nightriders_gamestick;

enum Alignment {
    NONE,
    LEFT,
    RIGHT,
    CENTER
}
