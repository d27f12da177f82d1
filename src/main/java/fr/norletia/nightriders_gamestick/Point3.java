package fr.norletia.nightriders_gamestick;

/**
 * <code>Point3</code> class.
 *
 */
public final class Point3 {
  /** Point <code>posX</code>. */
  float posX = 0.0f;

  /** Point <code>posY</code>. */
  float posY = 0.0f;

  /** Point <code>posZ</code>. */
  float posZ = 0.0f;
}
