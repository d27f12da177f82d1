package fr.norletia.nightriders_gamestick;

/**
 * <code>FadeMode</code> enum.
 *
 */
enum FadeMode {
  /** Fully faded / hidden. */
  NONE, /** Fading in. */
        IN, /** Reverse fade in/top to bottom. */
            IN_INV, /** Fully on / shown. */
                    ON, /** Fading out. */
                        OUT, /** Reverse fade out/top to bottom. */
                             OUT_INV,
                                      /**
                                       * OFF ends OUT and OUT_INV, while NONE is the initial state.
                                       * ScrollList counts both as inactive.
                                       */
                                      OFF
}
