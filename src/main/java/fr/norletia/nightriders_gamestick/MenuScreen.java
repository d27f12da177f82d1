/*
 * Named menu screens and menu actions, listed as constants from NONE through END.
 */
package fr.norletia.nightriders_gamestick;

enum MenuScreen {
  NONE,
  OPTIONS,
  NEWPLAYER,
  QUIT,
  RACE,
  RACE_COURSE,
  RACE_TRACK,
  HOME,
  /**
   * Share.
   */
  SHARE,
  /**
   * Website.
   */
  WEBSITE,
  AD1,
  /**
   * Rating.
   */
  RATE,
  /**
   * Paid version.
   */
  PAID,
  LICENSING,
  END
}
