/*
 * Plain constants with no fields or methods, for the three ways a label is shown.
 */
package fr.norletia.nightriders_gamestick;

/**
 * <code>LabelState</code> enum.
 *
 */
enum LabelState {
  /** Normal presentation mode. */
  NORMAL, /** Selected mode. */
          /**
           * Each doc comment after a comma describes the constant that follows it.
           */
          ON, /** Disabled/inactive mode. */
              GRAYED,
}
