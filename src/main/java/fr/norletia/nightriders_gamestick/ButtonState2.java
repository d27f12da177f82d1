package fr.norletia.nightriders_gamestick;

/**
 * <code>ButtonState2</code> enum.
 *
 */
enum ButtonState2 {
  /** Normal presentation mode. */
  NORMAL, /** Selected mode. */
          /**
           * Each doc comment after a comma describes the constant that follows it.
           */
          ON, /** Disabled/inactive mode. */
              GRAYED,
}
