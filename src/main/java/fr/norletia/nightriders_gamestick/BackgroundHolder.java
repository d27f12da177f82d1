/*
 * Holds one Texture reference, null until code elsewhere assigns it.
 */
package fr.norletia.nightriders_gamestick;

public final class BackgroundHolder
{

Texture background = null;

}
