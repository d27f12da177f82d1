/*
 * Plays races frame by frame on a fresh activity per test and checks their outcomes. The tests
 * cover records and unlocks written to preferences, time-out, the pause list, the time limit and
 * marker bonus, traffic crashes and d-pad steering. A final test finishes every course and track
 * in time at every difficulty.
 */
package fr.norletia.nightriders_gamestick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    private GameActivity activity = Play.start();
    private RaceScreen race = activity.race;

    /** Starts a race from the menu's choice and lets it reach RACE. */
    private void start(MenuScreen mode, String id) {
        // courseId must be set before open, which hands it to the race; two frames then bring the
        // race to RACE.
        activity.home.courseId = id;
        activity.open(mode);
        Play.frames(activity, 2);
        assertEquals(RaceState.RACE, race.raceState);
    }

    /** Drives with A held, or without it, until the race ends, with no traffic in the way. */
    private void drive(boolean accelerate) {
        // No traffic, so nothing can slow the car.
        race.traffic.count = 0;
        if (accelerate) {
            // One key-down holds A for the whole loop; the key-up after the loop releases it in
            // either case.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        }
        // The 20000-frame cap keeps a race that never ends from hanging the test.
        for (int i = 0; i < 20000 && race.raceState == RaceState.RACE; i++) {
            Play.frames(activity, 1);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
    }

    @Test
    public void finishedTrackStoresAndShowsItsRecord() {
        GameSettings.playerCurrent = 1;
        start(MenuScreen.RACE_TRACK, "desert");
        assertEquals(5, race.course.markerCount);
        drive(true);
        assertEquals(RaceState.ENDRACE, race.raceState);
        long millis = race.raceElapsedMillis;
        assertEquals(millis, activity.prefs.getLong("track_duration_millis_desert", 0));
        assertEquals(1, activity.prefs.getInt("track_player_desert", 0));
        assertEquals(millis, activity.prefs.getLong("track_duration_byplayer_1_desert", 0));
        // A finished track is also stored under its course key with the x3 suffix.
        assertEquals(millis, activity.prefs.getLong("course_duration_millis_desertx3", 0));
        assertTrue(race.finishLabel.text.startsWith("FINISH"));
        // 60 frames let the end-of-race list appear, open on item 1, which A turns into a return
        // home.
        Play.frames(activity, 60);
        assertEquals(FadeMode.ON, race.pauseMenu.state);
        assertEquals(1, race.pauseMenu.selected);
        Play.press(activity, "A", 1);
        assertEquals(MenuScreen.HOME, activity.screen);
        // The record shows in seconds with one decimal, so 12340 ms reads ? : 12.3 followed by a
        // quote.
        assertEquals(String.format("? : %.1f\"", millis / 1000.0f), activity.home.trackMenu.items[2].labels[1].text);
    }

    @Test
    public void finishedCourseUnlocksItsRoadsAndStoresItsRecord() {
        GameSettings.playerCurrent = 1;
        start(MenuScreen.RACE_COURSE, "intermediate");
        drive(true);
        assertEquals(RaceState.ENDRACE, race.raceState);
        assertEquals(race.raceElapsedMillis, activity.prefs.getLong("course_name_duration_millis_intermediate", 0));
        assertEquals(1, activity.prefs.getInt("course_player_intermediate", 0));
        // Finishing intermediate unlocks night, metropole and sakura for player 1, leaves nature
        // locked and never writes a key for prerace.
        for (String road : new String[] { "night", "metropole", "sakura" }) {
            assertFalse(activity.prefs.getBoolean("is_track_locked_" + road + "_1", true));
        }
        assertTrue(activity.prefs.getBoolean("is_track_locked_nature_1", true));
        assertFalse(activity.prefs.contains("is_track_locked_prerace_1"));
    }

    @Test
    public void timeOutEndsTheGame() {
        start(MenuScreen.RACE_TRACK, "night");
        // Without A the race ends by time-out, with the countdown at exactly 0.
        drive(false);
        assertEquals(RaceState.GAMEOVER, race.raceState);
        assertEquals(0.0f, race.countdown, 0.0f);
        Play.frames(activity, 60);
        // The game-over list opens on item 2, not on the finished race's item 1.
        assertEquals(2, race.pauseMenu.selected);
        assertFalse(activity.prefs.contains("track_duration_millis_night"));
    }

    @Test
    public void pauseListResumesRestartsAndQuits() {
        start(MenuScreen.RACE_TRACK, "nature");
        Play.frames(activity, 60);
        // START pauses; 60 paused frames leave the countdown unchanged, and A on the opening item
        // resumes.
        Play.press(activity, "START", 1);
        assertTrue(race.pauseMenu.isActive());
        float paused = race.countdown;
        Play.frames(activity, 60);
        assertEquals(paused, race.countdown, 0.0f);
        Play.press(activity, "A", 1);
        assertFalse(race.pauseMenu.isActive());
        assertTrue(race.countdown < paused);
        race.lapProgress = 500.0f;
        // BACK also pauses, opening on item 3; one UP to item 2 and A restart the race, rewinding
        // lapProgress.
        Play.press(activity, "BACK", 1);
        assertEquals(3, race.pauseMenu.selected);
        Play.press(activity, "UP", 1);
        Play.press(activity, "A", 1);
        assertEquals(RaceState.RACE, race.raceState);
        assertTrue(race.lapProgress < 500.0f);
        Play.press(activity, "START", 1);
        // B closes the pause list; two UPs from the list's opening item reach the one that quits
        // home.
        Play.press(activity, "B", 1);
        assertFalse(race.pauseMenu.isActive());
        Play.press(activity, "START", 1);
        Play.press(activity, "UP", 1);
        Play.press(activity, "UP", 1);
        Play.press(activity, "A", 1);
        assertEquals(MenuScreen.HOME, activity.screen);
    }

    @Test
    public void timeLimitFollowsDifficultyAndMarkersAddTheirBonus() {
        int[] rank = { 15, 15, 20, 20 };
        for (int difficulty = 0; difficulty < 4; difficulty++) {
            GameSettings.difficulty = difficulty;
            start(MenuScreen.RACE_TRACK, "dawn");
            // The limit is rank times course length over 900, truncated: rank 20 on an 1800-unit
            // course gives 40.
            assertEquals((int) (rank[difficulty] * race.course.length / 900.0f), race.course.timeLimit);
        }
        start(MenuScreen.RACE_COURSE, "advanced");
        TrackMarker canyon = race.course.markers.get(1);
        assertEquals(3000 + 100, canyon.timeBonus);
        // The car is put just short of the marker, so the next frame at full speed crosses it.
        race.lapProgress = canyon.position - 0.01f;
        Play.frames(activity, 1);
        float before = race.countdown;
        race.speed = GameSettings.maxSpeed;
        Play.frames(activity, 1);
        // Crossing costs that frame's 16 from the countdown and adds the marker's bonus; the
        // message names the marker and the lap counter moves to 1/2.
        assertEquals(before - 16 + canyon.timeBonus, race.countdown, 0.0f);
        assertEquals("Canyon", race.messageLabel.text);
        assertEquals("1/2", race.lapLabel.text);
    }

    @Test
    public void trafficHitSlowsTheCar() {
        start(MenuScreen.RACE_TRACK, "beach");
        Traffic traffic = race.traffic;
        for (int i = 0; i < traffic.count; i++) {
            // Every car is moved to position 0 so only car 0 can be hit.
            traffic.positions[i] = 0.0f;
        }
        // one car ahead of the player, in its lane: after this frame's moves it is just in front
        traffic.positions[0] = race.lapProgress + RaceScreen.PLAYER_DISTANCE + 1.3f;
        traffic.yOffsets[0] = 0.0f;
        race.lateralOffset = 0.0f;
        race.speed = 2.0f;
        Play.frames(activity, 1);
        assertTrue(race.crashed);
        // A hit leaves the car crashed at a speed of about 1 or less, and the car that was hit
        // stays active.
        assertTrue(race.speed < 1.01f);
        assertTrue(traffic.active[0]);
    }

    @Test
    public void dpadSteersThroughTheStick() {
        start(MenuScreen.RACE_TRACK, "nature");
        race.speed = GameSettings.maxSpeed;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        Play.frames(activity, 15);
        // Holding d-pad left gives a full -1 stick offset, which steers the car left; releasing it
        // brings the offset back to 0.
        assertEquals(-1.0f, InputController.stick.offset, 0.0f);
        assertTrue(race.lateralOffset < -0.3f);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        Play.frames(activity, 15);
        assertEquals(0.0f, InputController.stick.offset, 0.0f);
    }

    @Test
    public void everyCourseAndTrackIsDrivableInTime() {
        String[] courses = { "beginner", "intermediate", "advanced", "ultimate" };
        String[] tracks = { "nature", "desert", "night", "metropole", "sakura", "canyon", "dawn", "dark", "beach", "light" };
        // Four difficulties times four courses and ten tracks make 56 races, and each failure
        // message names the road and level that failed.
        for (int difficulty = 0; difficulty < 4; difficulty++) {
            GameSettings.difficulty = difficulty;
            for (String id : courses) {
                start(MenuScreen.RACE_COURSE, id);
                drive(true);
                assertEquals(id + " at " + difficulty, RaceState.ENDRACE, race.raceState);
            }
            for (String id : tracks) {
                start(MenuScreen.RACE_TRACK, id);
                drive(true);
                assertEquals(id + " at " + difficulty, RaceState.ENDRACE, race.raceState);
            }
        }
    }
}
