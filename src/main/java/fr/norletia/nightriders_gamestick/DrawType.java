package fr.norletia.nightriders_gamestick;

/**
 * <code>DrawType</code> enum.
 *
 */
enum DrawType {
  /** No drawing. */
  NONE, /** Drawing models. */
        /**
         * Each doc comment after a comma describes the constant that follows it.
         */
        MODEL, /** Drawing road. */
               ROAD
}
