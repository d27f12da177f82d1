package fr.norletia.nightriders_gamestick;

/**
 * <code>RaceState</code> enum.
 *
 */
enum RaceState {
  /** Race not started. */
  NONE,
  /** Playing the race. */
  RACE,
  /** Player's completed the race. */
  ENDRACE,
  /** Game over. */
  GAMEOVER,
  /** Restarting. */
  RESTART, END
}
