package fr.norletia.nightriders_gamestick;

/**
 * <code>TextureFilter</code> enum.
 *
 */
enum TextureFilter {
  /** Nearest-neighbour sampling.<br/>
   Best for pixel art. */
  NEAREST, /** Linear (blurry) sampling.<br/>
 Best for gradients.
    */
              LINEAR
}
