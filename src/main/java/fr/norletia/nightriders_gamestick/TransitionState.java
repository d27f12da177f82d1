package fr.norletia.nightriders_gamestick;

/**
 * <code>TransitionState</code> enum.
 *
 */
enum TransitionState {
  /** Waiting for the transition to begin. */
  WAITING, /** Transition in progress. */
  /**
   * Each doc comment after a comma describes the constant that follows it.
   */
  FADING, /** Going back. */
  ENDING, /** Transition ended. */
  STOPPED
}
