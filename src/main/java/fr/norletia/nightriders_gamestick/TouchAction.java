package fr.norletia.nightriders_gamestick;

/**
 * <code>TouchAction</code> enum.
 *
 */
enum TouchAction {
  /** No action. */
  NONE, /** Touch up. */
        UP, /** Touch down. */
            DOWN, /** Touch move. */
                  MOVE,
                        /**
                         * ScrollList treats MOVE_X_UP, MOVE_Y_UP and MOVE_END alike: each one
                         * commits the drag offset.
                         */
                        MOVE_X_UP,
                                   MOVE_Y_UP,
                                              MOVE_END, /** Touch move with X>0. */
                                                        MOVE_X_PLUS, /** Touch move with X<0. */
                                                                     MOVE_X_MINUS
}
