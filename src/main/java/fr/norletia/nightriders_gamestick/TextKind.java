package fr.norletia.nightriders_gamestick;

/**
 * <code>TextKind</code> enum.
 *
 */
enum TextKind {
  /** Text behavior: None. */
  NONE, /** Text behavior: Label. */
        /**
         * A NONE style gets no animation or color change from ListItem.
         */
        LABEL, /** Text behavior: Help. */
               HELP, /** Text behavior: Info. */
                     INFO,
}
