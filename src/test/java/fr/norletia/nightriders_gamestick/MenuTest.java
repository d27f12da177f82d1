/*
 * Drives the menus by key presses on a fresh activity per test, since JUnit builds a new instance
 * for each test and Play.start runs in the field initializer. The tests create, cancel and choose
 * players, save the difficulty and music mode, start a course and refuse a locked track. The last
 * test checks the row navigation of a bare ScrollList.
 */
package fr.norletia.nightriders_gamestick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private GameActivity activity = Play.start();

    /**
     * Keys are pressed one at a time, in the order given.
     */
    private void keys(String... keys) {
        for (String key : keys) {
            Play.press(activity, key, 1);
        }
    }

    /** From the options screen to the main menu, with the player item selected. */
    private void home() {
        // SETTLE_FRAMES lets the options screen finish loading, and A then leaves it for the main
        // menu.
        Play.frames(activity, Play.SETTLE_FRAMES);
        keys("A", "DOWN");
        assertEquals(MenuStage.TOP, activity.home.state);
    }

    @Test
    public void createdPlayerIsListedAndCurrent() {
        home();
        // A opens the player list, DOWN reaches the item that leads to name entry, and A opens it.
        keys("A", "DOWN", "A");
        NameEntryScreen entry = activity.nameEntry;
        assertEquals(MenuScreen.NEWPLAYER, activity.screen);
        // With an empty name, keys 1 and 2 start disabled.
        assertTrue(entry.keyboard.items[1].disabled);
        assertTrue(entry.keyboard.items[2].disabled);
        keys("RIGHT", "RIGHT", "RIGHT", "A", "RIGHT", "A");
        assertFalse(entry.keyboard.items[1].disabled);
        assertEquals("AB_", entry.nameText.subLabel.text);
        // Typing left the selection on key 4, so two LEFTs reach key 2, which removes the last
        // letter.
        keys("LEFT", "LEFT", "A");
        assertEquals("A_", entry.nameText.subLabel.text);
        // Rows hold 13 keys, so two DOWNs from key 4 reach key 30, which types 1. Three characters
        // then disable keys 3 and 38 and move the selection to key 1, whose A saves the player.
        keys("RIGHT", "RIGHT", "A", "DOWN", "DOWN", "A");
        assertEquals("AB1", entry.nameText.subLabel.text);
        assertTrue(entry.keyboard.items[3].disabled);
        assertTrue(entry.keyboard.items[38].disabled);
        assertEquals(1, entry.keyboard.selected);
        keys("A");
        assertEquals(MenuScreen.HOME, activity.screen);
        assertEquals("AB1", activity.prefs.getString("player_name_1", ""));
        assertEquals(1, activity.prefs.getInt("player_current", 0));
        assertEquals("AB1", activity.home.mainMenu.items[1].labels[1].text);
        assertEquals("AB1", activity.home.playerMenu.items[2].labels[0].text);
        assertEquals("Selected", activity.home.playerMenu.items[2].labels[1].text);
    }

    @Test
    public void nameEntryCancelAndBackSaveNothing() {
        home();
        // B cancels after one letter; the second entry leaves through key 0, the return key, and
        // neither stores a player.
        keys("A", "DOWN", "A", "RIGHT", "RIGHT", "RIGHT", "A", "B");
        assertEquals(MenuScreen.HOME, activity.screen);
        keys("A", "DOWN", "A", "UP", "UP", "UP", "A");
        assertEquals(MenuScreen.HOME, activity.screen);
        assertEquals(0, activity.prefs.getInt("player_cnt", 0));
        assertEquals(2, activity.home.playerMenu.itemCount);
    }

    @Test
    public void choosingAPlayerMakesItCurrent() {
        // Two stored players, the first current, are seeded before the settings are reloaded.
        activity.prefs.edit().putInt("player_cnt", 2).putString("player_name_1", "AAA").putString("player_name_2", "BBB")
                .putInt("player_current", 1).commit();
        GameSettings.loadPreferences(activity, activity.prefs);
        home();
        // Items 2 and 3 of the player list are the stored players, so three DOWNs reach the
        // second.
        keys("A", "DOWN", "DOWN", "DOWN", "A");
        assertEquals(2, activity.prefs.getInt("player_current", 0));
        assertEquals("Selected", activity.home.playerMenu.items[3].labels[1].text);
        assertEquals("", activity.home.playerMenu.items[2].labels[1].text);
        keys("BACK");
        assertEquals(MenuStage.TOP, activity.home.state);
        assertEquals("BBB", activity.home.mainMenu.items[1].labels[1].text);
    }

    @Test
    public void difficultyIsSavedAndShown() {
        home();
        keys("DOWN", "A", "UP", "A");
        assertEquals(3, activity.prefs.getInt("difficulty", 0));
        assertEquals(3, GameSettings.difficulty);
        assertEquals("Hard", activity.home.mainMenu.items[2].labels[1].text);
        keys("UP", "UP", "UP", "UP", "A");
        assertEquals(MenuStage.TOP, activity.home.state);
    }

    @Test
    public void mutedMusicIsSavedAndNotPlayed() {
        home();
        assertNotNull(Assets.player);
        // Two DOWNs reach the music item, and in its list the second entry mutes.
        keys("DOWN", "DOWN", "A", "DOWN", "A");
        assertEquals(0, activity.prefs.getInt("music_mode", 1));
        assertEquals("No music", activity.home.mainMenu.items[3].labels[1].text);
        // Reopening the home screen applies the mode: with music muted, no player is left.
        activity.open(MenuScreen.HOME);
        assertNull(Assets.player);
        // Puts the music list straight into its shown state with item 2 selected, skipping the key
        // path.
        activity.home.state = MenuStage.MUSIC;
        activity.home.musicMenu.state = FadeMode.ON;
        activity.home.musicMenu.selected = 2;
        Play.frames(activity, Play.SETTLE_FRAMES);
        keys("A");
        assertEquals(1, activity.prefs.getInt("music_mode", 0));
        activity.open(MenuScreen.HOME);
        assertTrue(Assets.player.isPlaying());
    }

    @Test
    public void courseChoiceStartsACourseRace() {
        home();
        // Two DOWNs in the course list reach intermediate, and picking it opens the race at once,
        // so the screen is already RACE.
        keys("DOWN", "DOWN", "DOWN", "A", "DOWN", "DOWN", "A");
        assertEquals(MenuScreen.RACE_COURSE, activity.home.mode);
        assertEquals("intermediate", activity.home.courseId);
        assertEquals(MenuScreen.RACE, activity.screen);
    }

    @Test
    public void lockedTrackCannotBePicked() {
        // Writes the unlock flag for desert, under suffix 0, before the menus load.
        activity.prefs.edit().putBoolean("is_track_locked_desert_0", false).commit();
        home();
        keys("DOWN", "DOWN", "DOWN", "DOWN", "A");
        assertTrue(activity.home.trackMenu.items[1].disabled);
        assertFalse(activity.home.trackMenu.items[2].disabled);
        // A on the locked item 1 is refused: the track list stays open and no mode is chosen.
        keys("DOWN", "A");
        assertEquals(MenuStage.TRACK, activity.home.state);
        assertEquals(MenuScreen.NONE, activity.home.mode);
        keys("DOWN", "A");
        assertEquals(MenuScreen.RACE_TRACK, activity.home.mode);
        assertEquals("desert", activity.home.courseId);
    }

    @Test
    public void listMovesByRowsAndWraps() {
        ScrollList list = new ScrollList();
        // Five items, two per row: DOWN moves by two, UP and the row ends wrap, and from no
        // selection the first DOWN only selects item 0.
        list.setup(5, 2, 2);
        list.state = FadeMode.ON;
        list.loadedCount = list.totalCount;
        list.selected = -1;
        // Moves return -1; only A returns the picked index, and it returns -1 when that item is
        // disabled.
        assertEquals(-1, list.handleKey(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(0, list.selected);
        list.handleKey(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, list.selected);
        list.handleKey(KeyEvent.KEYCODE_DPAD_DOWN);
        list.handleKey(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, list.selected);
        list.handleKey(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(4, list.selected);
        list.handleKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, list.selected);
        list.handleKey(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, list.selected);
        assertEquals(4, list.handleKey(KeyEvent.KEYCODE_BUTTON_A));
        list.items[4].disabled = true;
        assertEquals(-1, list.handleKey(KeyEvent.KEYCODE_BUTTON_A));
        // While the list fades in (state IN), keys are ignored, so the selection stays 4.
        list.state = FadeMode.IN;
        list.handleKey(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, list.selected);
        // set up again with fewer items, A picks the last one; with no items, none
        list.state = FadeMode.ON;
        list.setup(3, 2, 1);
        list.loadedCount = list.totalCount;
        assertEquals(2, list.handleKey(KeyEvent.KEYCODE_BUTTON_A));
        list.setup(0, 2, 1);
        assertEquals(-1, list.handleKey(KeyEvent.KEYCODE_BUTTON_A));
    }
}
