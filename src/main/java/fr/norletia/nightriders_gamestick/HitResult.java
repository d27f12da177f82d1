package fr.norletia.nightriders_gamestick;

/**
 * <code>HitResult</code> enum.
 *
 */
enum HitResult {
  /** Not a hit. */
  NONE, /** Hitting an area. */
        /**
         * ScrollList reports AREA only for enabled items whose bounds hold the touch point.
         */
        AREA
}
