/*
 * Checks how Track builds a course from road assets: markers with names, positions and time
 * bonuses, padding of the shorter curve axis, the difficulty-based time limit, lookups of marker,
 * name and lap by position, and the twice-accumulated height and lateral samples. TrackCurve's
 * rise, hold and fall shape is checked on its own. GameSettings.difficulty is static and is read
 * when a course loads, so tests set it first.
 */
package fr.norletia.nightriders_gamestick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadRoadReadsMarkerAndPadsTheShorterAxis() {
        Track track = new Track();
        // Prerace is loaded first so nature becomes marker 1, starting at position 100 where
        // prerace ends.
        track.loadRoad(context, "prerace", 0);
        // road_nature: X segments add up to 600, Y segments to 560.
        track.loadRoad(context, "nature", 700);
        // The 700 passed to loadRoad is the time bonus, not a length.
        assertEquals(2, track.markerCount);
        TrackMarker marker = track.markers.get(1);
        assertEquals(1, marker.index);
        assertEquals("Nature", marker.name);
        assertEquals("nature", marker.roadName);
        assertEquals(100.0f, marker.position, 0.0f);
        assertEquals(700L, marker.timeBonus);
        // Prerace's 100 plus nature's longer X total of 600 gives 700; Y reaches only 660, so a
        // 40-long STRAIT is appended to make both axes end at the track length.
        assertEquals(700.0f, track.length, 0.0f);
        assertEquals(track.length, track.xLength, 0.0f);
        assertEquals(track.length, track.yLength, 0.0f);
        assertEquals(RoadType.STRAIT, track.ySegments.lastElement().type);
        assertEquals(40.0f, track.ySegments.lastElement().length, 0.0f);
    }

    @Test
    public void loadCourseAddsDifficultyBonusAndComputesTheTimeLimit() {
        // Expected race-road bonus and time-limit factor for difficulties 0 to 3.
        int[] bonus = { 8000, 6500, 5500, 5100 };
        int[] rank = { 15, 15, 20, 20 };
        Track track = new Track();
        for (int difficulty = 0; difficulty < 4; difficulty++) {
            GameSettings.difficulty = difficulty;
            // The same Track is reloaded each pass, and the count stays at 4, so loading a course
            // replaces the markers rather than appending to them.
            track.loadCourse(context, "beginner");
            assertEquals("beginner", track.loadedCourse);
            // prerace, nature, desert, postrace
            assertEquals(4, track.markerCount);
            assertEquals(0L, track.markers.get(0).timeBonus);
            assertEquals(bonus[difficulty], track.markers.get(1).timeBonus);
            assertEquals(bonus[difficulty], track.markers.get(2).timeBonus);
            assertEquals("postrace", track.markers.get(3).roadName);
            // For example, at difficulty 2 the limit is 20 times the length divided by 900,
            // truncated to an int.
            assertEquals((int) (rank[difficulty] * track.length / 900.0f), track.timeLimit);
        }
    }

    @Test
    public void markerLookupsFollowThePosition() {
        GameSettings.difficulty = 2;
        Track track = new Track();
        track.loadCourse(context, "beginner");
        float desert = track.markers.get(2).position;
        float finish = track.markers.get(3).position;
        // Before position 0 no marker applies, so name and lap are empty.
        assertNull(track.getMarkerAt(-1.0f));
        assertEquals("", track.getNameAt(-1.0f));
        assertEquals("", track.getLapAt(-1.0f));
        assertEquals(0, track.getMarkerAt(0.0f).index);
        // Lap text is the marker index over the two race roads, so prerace shows 0/2.
        assertEquals("0/2", track.getLapAt(0.0f));
        assertEquals(1, track.getMarkerAt(desert - 0.5f).index);
        assertEquals("Nature", track.getNameAt(desert - 0.5f));
        // Desert is marker 2, so its lap reads 2/2 from its first position on.
        assertEquals("2/2", track.getLapAt(desert));
        assertEquals("Desert", track.getNameAt(desert));
        // Past the finish marker the name is Finish and the lap stays at 2/2.
        assertEquals("2/2", track.getLapAt(finish + 10.0f));
        assertEquals("Finish", track.getNameAt(finish + 10.0f));
    }

    @Test
    public void samplesAccumulateOffsetsTwiceAndInterpolate() {
        Track track = new Track();
        // A constant X curve of 0.5 and a constant Y curve of 1 from position 0.
        track.xSegments.add(flatCurve(0.5f));
        track.xCount = 1;
        track.ySegments.add(flatCurve(1.0f));
        track.yCount = 1;
        // Vertical slope gains the Y value of 1 at each sample and position gains the slope before
        // it, which gives the values in the next comment.
        track.computeSamples(0.0f);
        // slopes 0, 1, 2, 3 give positions 0, 0, 1, 3
        assertEquals(0.0f, track.verticalPos[1], 0.0f);
        assertEquals(1.0f, track.verticalPos[2], 0.0f);
        assertEquals(3.0f, track.verticalPos[3], 0.0f);
        assertEquals(3.0f, track.verticalSlope[3], 0.0f);
        // X accumulates the same way with 0.5 per step: 0, 0, 0.5 and 1.5 by sample 3.
        assertEquals(1.5f, track.lateralPos[3], 0.0f);
        // segmentLength 4: position 10 is halfway between samples 2 and 3
        assertEquals(2.0f, track.sampleN(10.0f), 1e-6f);
        // Lateral is halfway between 0.5 and 1.5, which is 1.
        assertEquals(1.0f, track.sampleL(10.0f), 1e-6f);
        // Past the last sample sampleN holds its final value, before 0 it gives 0, and sampleL at
        // the end of the samples gives 0.
        float last = (GameSettings.roadSegmentCount - 1) * GameSettings.segmentLength;
        assertEquals(track.verticalPos[GameSettings.roadSegmentCount - 1], track.sampleN(last + 1.0f), 0.0f);
        assertEquals(0.0f, track.sampleN(-1.0f), 0.0f);
        assertEquals(0.0f, track.sampleL(GameSettings.roadSegmentCount * GameSettings.segmentLength), 0.0f);
    }

    /**
     * No rise or fall is set, so the value is the full amplitude from position 0 through 1000.
     */
    private static TrackCurve flatCurve(float amplitude) {
        TrackCurve curve = new TrackCurve();
        curve.type = RoadType.CURVE;
        curve.amplitude = amplitude;
        curve.holdLength = 1000.0f;
        curve.length = 1000.0f;
        return curve;
    }

    @Test
    public void curveRisesHoldsAndFalls() {
        TrackCurve curve = new TrackCurve();
        curve.type = RoadType.CURVE;
        curve.start = 100.0f;
        curve.amplitude = 2.0f;
        curve.riseLength = 10.0f;
        curve.holdLength = 20.0f;
        curve.fallLength = 10.0f;
        curve.length = 40.0f;
        assertEquals(0.0f, curve.valueAt(99.0f), 0.0f);
        // 5 into a 10-long rise gives 0.5, not 1, which matches the amplitude times the fraction
        // squared: 2 × 0.5² = 0.5.
        assertEquals(0.5f, curve.valueAt(105.0f), 1e-6f);
        assertEquals(2.0f, curve.valueAt(115.0f), 0.0f);
        // 5 into the 10-long fall mirrors the rise and gives 0.5 again; at start plus length the
        // value is back to 0.
        assertEquals(0.5f, curve.valueAt(135.0f), 1e-6f);
        assertEquals(0.0f, curve.valueAt(140.0f), 0.0f);
        curve.type = RoadType.STRAIT;
        // A STRAIT gives 0 even inside the hold.
        assertEquals(0.0f, curve.valueAt(115.0f), 0.0f);
    }
}
