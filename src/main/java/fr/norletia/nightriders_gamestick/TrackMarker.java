package fr.norletia.nightriders_gamestick;

/**
 * Track marker
 *
 */
public final class TrackMarker
{
	String name;
	String roadName;
	float position;
	// RAW 2D DATA
	float minX;
	float minY;
	float maxX;
	float maxY;
	/**
	 * Must be below GameSettings.roadTextureCount; RoadScene indexes its pools with it.
	 */
	int index;
	float angle;
	float scaleX;
	float scaleY;
	// Elapsed time
	long elapsed;
	// timeBonus
	long timeBonus;
}
