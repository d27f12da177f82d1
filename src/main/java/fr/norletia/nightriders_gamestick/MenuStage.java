/*
 * Named menu stages, listed from NONE and START through FADE_OUT to END.
 */
package fr.norletia.nightriders_gamestick;

/**
 * menu transition stages
 */
enum MenuStage {
  NONE,
  START,
  TOP,
  TRACK,
  COURSE,
  PLAYER,
  MUSIC,
  DIFFICULTY,
  FADE_OUT, END
}
