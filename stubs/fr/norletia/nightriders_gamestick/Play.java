/*
 * Stands in for the device that hosts GameActivity: StartTest and the play run share its start,
 * frame and key helpers, and describe renders the screen shown as text.
 */
package fr.norletia.nightriders_gamestick;

import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host stand-in: starts GameActivity under Robolectric, does what the device would do (gives it a
 * GL surface of the size it asked for, calls the renderer each frame, steps the clock by 16 ms a
 * frame, gives MediaPlayer the length of the sounds) and feeds it keys. Run as the README's start
 * command with -Dkeys="KEY[*FRAMES] ...": after each key it prints the screen shown and its texts,
 * at the end the saved preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    static final int FRAME_MILLIS = 16;
    static final int SETTLE_FRAMES = 180;

    /** Creates the activity and its surface and runs the first frame. */
    static GameActivity start() {
        // Every sound reports a 2000 ms length whatever its source, unlike a device, where
        // MediaPlayer reads the file's real length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        int size = Integer.parseInt(activity.getResources().getStringArray(R.array.preferences_internal_size_multiplier_value_array)
                [activity.prefs.getInt("preferences_internal_size_multiplier_idx", 3)]);
        activity.onSurfaceCreated(null, null);
        // Both callbacks get null GL objects, and the surface is exactly 320 by 180 times the
        // saved multiplier, not the display size a device reports.
        activity.onSurfaceChanged(null, 320 * size, 180 * size);
        frames(activity, 1);
        return activity;
    }

    static void frames(GameActivity activity, int count) {
        for (int i = 0; i < count && !activity.isFinishing(); i++) {
            SystemClock.sleep(FRAME_MILLIS);
            activity.onDrawFrame(null);
        }
    }

    /** Presses a key, holds it for the given frames, releases it and lets the screen settle. */
    static void press(GameActivity activity, String key, int holdFrames) {
        int code = keyCode(key);
        if (code == KeyEvent.KEYCODE_BUTTON_START) {
            // The game ignores a START within 500 ms of the last one by the wall clock, which the
            // frames do not move.
            try {
                Thread.sleep(501);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Only one ACTION_DOWN is sent however long the key is held, with none of the repeat
        // events a held key sends on a device.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(activity, holdFrames);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(activity, SETTLE_FRAMES);
    }

    static int keyCode(String key) {
        switch (key) {
            case "A": return KeyEvent.KEYCODE_BUTTON_A;
            case "B": return KeyEvent.KEYCODE_BUTTON_B;
            case "UP": return KeyEvent.KEYCODE_DPAD_UP;
            case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "START": return KeyEvent.KEYCODE_BUTTON_START;
            case "BACK": return KeyEvent.KEYCODE_BACK;
            default: throw new IllegalArgumentException("unknown key " + key);
        }
    }

    /** The screen shown and the texts on it. */
    static String describe(GameActivity activity) {
        StringBuilder out = new StringBuilder("== " + (activity.isFinishing() ? "QUIT" : activity.screen.name()) + "\n");
        if (activity.screen == MenuScreen.OPTIONS) {
            panel(out, activity.options.header);
            list(out, activity.options.menu);
        } else if (activity.screen == MenuScreen.HOME) {
            GameMenuScreen home = activity.home;
            out.append("  state ").append(home.state).append("\n");
            for (ScrollList menu : new ScrollList[] { home.mainMenu, home.playerMenu, home.difficultyMenu, home.musicMenu, home.courseMenu, home.trackMenu }) {
                if (menu.state == FadeMode.ON || menu.state == FadeMode.IN || menu.state == FadeMode.IN_INV) {
                    list(out, menu);
                }
            }
        } else if (activity.screen == MenuScreen.NEWPLAYER) {
            panel(out, activity.nameEntry.nameText);
            list(out, activity.nameEntry.keyboard);
        } else if (activity.screen == MenuScreen.RACE) {
            RaceScreen race = activity.race;
            out.append("  state ").append(race.raceState).append("\n");
            for (FadingText label : new FadingText[] { race.speedLabel, race.lapLabel, race.messageLabel, race.totalTimeLabel, race.finishLabel }) {
                if (label.visible) {
                    out.append("  ").append(label.text).append("\n");
                }
            }
            if (race.pauseMenu.isActive()) {
                list(out, race.pauseMenu);
            }
        }
        return out.toString();
    }

    private static void panel(StringBuilder out, Panel panel) {
        out.append("  [").append(panel.label.text).append("] ").append(panel.subLabel.text).append("\n");
    }

    private static void list(StringBuilder out, ScrollList menu) {
        int scroll = (int) (menu.scrollPos + menu.dragDelta);
        for (int i = 0; i < menu.itemCount; i++) {
            ListItem item = menu.items[i];
            if (item.y + scroll > GameSettings.screenHeight || item.y + item.height + scroll < 0) {
                continue;
            }
            StringBuilder text = new StringBuilder(item.iconRes > 0 && item.labels[0].text.equals("") ? "<icon>" : "");
            for (TextLabel label : item.labels) {
                if (!label.text.equals("")) {
                    text.append(text.length() > 0 ? " | " : "").append(label.text);
                }
            }
            boolean rowStart = i % menu.columns == 0;
            boolean rowEnd = i % menu.columns == menu.columns - 1 || i == menu.itemCount - 1;
            out.append(rowStart ? "  " : " ").append(i == menu.selected ? "> " : "  ").append(item.disabled ? "(disabled) " : "")
                    .append(text).append(rowEnd ? "\n" : "");
        }
    }

    static String savedPreferences(GameActivity activity) {
        StringBuilder out = new StringBuilder("== saved preferences\n");
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(activity.prefs.getAll()).entrySet()) {
            out.append("  ").append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        return out.toString();
    }

    @Test
    public void play() {
        GameActivity activity = start();
        frames(activity, SETTLE_FRAMES);
        System.out.print(describe(activity));
        for (String step : System.getProperty("keys", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split("\\*");
            press(activity, parts[0].toUpperCase(), parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
            System.out.print("-- " + step + "\n" + describe(activity));
        }
        System.out.print(savedPreferences(activity));
    }
}
