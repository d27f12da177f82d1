/*
 * Two directions a fade can run: in or out.
 */
package fr.norletia.nightriders_gamestick;

enum FadeDirection {
  IN, OUT
}
