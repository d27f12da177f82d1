/*
 * Five title stages: NONE, START, TOP, FADE_OUT, END, in that order.
 */
package fr.norletia.nightriders_gamestick;

/** Title transition stages. */
enum TitleStage {
  NONE,
        START,
               TOP,
                    FADE_OUT,
                              END
}
