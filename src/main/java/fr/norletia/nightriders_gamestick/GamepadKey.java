package fr.norletia.nightriders_gamestick;

/**
 * <code>GamepadKey</code> enum.
 *
 */
enum GamepadKey {
  /** No key pressed. */
  NONE, /** Left key D-Pad. */
        /**
         * Each doc comment after a comma describes the constant that follows it.
         */
        LEFT, /** Right key D-Pad. */
              RIGHT, /** Up key D-Pad. */
                     UP, /** Down key D-Pad. */
                         DOWN, /** A button. */
                               A, /** B button. */
                                  B, /** Start key. */
                                     START
}
