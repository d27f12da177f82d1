/*
 * Five title steps with the same names and order as TitleStage.
 */
package fr.norletia.nightriders_gamestick;

/** Title steps. */
enum TitleStep {
  NONE,
        START,
               TOP,
                    FADE_OUT,
                              END
};
