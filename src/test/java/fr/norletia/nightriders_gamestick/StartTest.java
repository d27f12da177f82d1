/*
 * Drives the whole activity through Play as a player would, pressing keys and letting frames run,
 * then checks the screen, the option labels, GameSettings and the saved preferences. JUnit makes a
 * new instance for each test, so each one starts its own activity on the options menu.
 */
package fr.norletia.nightriders_gamestick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private GameActivity activity = Play.start();

    /**
     * Counts down from item 0, so this assumes the cursor starts on the first item, then confirms
     * with A.
     */
    private void select(int item) {
        for (int i = 0; i < item; i++) {
            Play.press(activity, "DOWN", 1);
        }
        Play.press(activity, "A", 1);
    }

    @Test
    public void startGameOpensTheMainMenu() {
        // Lets 180 frames pass before the first key.
        Play.frames(activity, Play.SETTLE_FRAMES);
        assertEquals(MenuScreen.OPTIONS, activity.screen);
        assertEquals("Start game", activity.options.menu.items[0].labels[0].text);
        select(0);
        assertEquals(MenuScreen.HOME, activity.screen);
        assertEquals(TitleStep.END, activity.options.phase);
    }

    @Test
    public void soundEffectsOptionFlipsAndIsSaved() {
        Play.frames(activity, Play.SETTLE_FRAMES);
        assertTrue(GameSettings.sfxEnabled);
        // Item 5 is sound effects: one confirm turns it off, saves index 1 and shows Off.
        select(5);
        assertFalse(GameSettings.sfxEnabled);
        assertEquals(1, activity.prefs.getInt("preferences_sfx_idx", 0));
        assertEquals("Off", activity.options.menu.items[5].labels[2].text);
    }

    @Test
    public void languageOptionRelabelsEveryItem() {
        Play.frames(activity, Play.SETTLE_FRAMES);
        // Item 1 is confirmed twice, moving the language index from 0 to 2, which is French, and
        // every item's label is redrawn in French.
        select(1);
        Play.press(activity, "A", 1);
        assertEquals("fr", GameSettings.language);
        assertEquals(2, activity.prefs.getInt("preferences_lang_idx", 0));
        assertEquals("Commencer", activity.options.menu.items[0].labels[0].text);
        assertEquals("Ombres", activity.options.menu.items[3].labels[0].text);
        assertEquals("Oui", activity.options.menu.items[5].labels[2].text);
    }

    @Test
    public void sizeOptionNeedsRestartThenQuits() {
        Play.frames(activity, Play.SETTLE_FRAMES);
        // Confirming size once moves the saved index from the default 3 to 4; 1600 x 900 is 320 by
        // 180 times 5.
        select(2);
        assertEquals(4, activity.prefs.getInt("preferences_internal_size_multiplier_idx", 0));
        assertEquals("1600 x 900", activity.options.menu.items[2].labels[2].text);
        assertEquals("Restart needed: quit", activity.options.menu.items[0].labels[0].text);
        // After a size change BACK finishes the activity instead of leaving the menu.
        Play.press(activity, "BACK", 1);
        assertTrue(activity.isFinishing());
    }
}
