/*
 * Holds the game's settings as static fields: tuning constants with defaults, plus user options
 * that loadPreferences reads from SharedPreferences. Each stored option is an index into a
 * string-array resource whose name is built from the option key, and the value at that index is
 * then parsed or compared. The language chosen there also selects which label array getOptionValue
 * reads, so loadPreferences must run before labels are fetched.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Locale;

public final class GameSettings {
    public static int glyphSize;
    public static int labelTextSize;
    public static int playerCount;
    public static int playerCurrent;
    public static int musicMode;
    public static int musicCurrentTrack;
    public static boolean sfxEnabled;
    public static boolean controlsVisible;
    public static int difficulty;
    public static int shadowCount;
    public static int scale;

    /**
     * Counts an option's choices as the length of its "preferences_<key>_value_array" resource,
     * the same array lookupOption indexes into.
     */
    public static int countOptions(Context options, String optionKey) {
        Resources resources = options.getResources();
        int optionId = resources.getIdentifier("preferences_" + optionKey + "_value_array", "array", options.getPackageName());
        return resources.getStringArray(optionId).length;
    }

    /**
     * Returns the display label at index from the array for the current language, such as
     * "preferences_fr_lang_array" when language is "fr". Only loadPreferences sets language, so
     * call it first.
     */
    public static String getOptionValue(Context options, String optionKey, int index) {
        Resources resources = options.getResources();
        int optionId = resources.getIdentifier("preferences_" + GameSettings.language + "_" + optionKey + "_array", "array", options.getPackageName());
        return resources.getStringArray(optionId)[index];
    }

    public static void loadPreferences(Context options, SharedPreferences prefs) {
        GameSettings.playerCount = prefs.getInt("player_cnt", 0);
        GameSettings.playerCurrent = prefs.getInt("player_current", 0);
        GameSettings.musicCurrentTrack = prefs.getInt("music_current_track", 0);
        GameSettings.musicMode = prefs.getInt("music_mode", 1);

        // A limit of 30 gives a 33 ms frame delay by integer division, and 0 or less gives no
        // delay. A value that is not an integer makes parseInt throw NumberFormatException.
        int param = Integer.parseInt(GameSettings.lookupOption(options, "fps_limit", prefs.getInt("preferences_fps_limit_idx", 0)));
        if (param > 0) {
            GameSettings.frameDelay = 1000 / param;
        } else {
            GameSettings.frameDelay = 0;
        }

        // The virtual resolution is always 320x180 times scale 3, which is 960x540, whatever the
        // stored preferences say.
        GameSettings.scale = 3;
        GameSettings.virtualWidth = 320 * GameSettings.scale;
        GameSettings.virtualHeight = 180 * GameSettings.scale;

        GameSettings.shadowCount = Integer.parseInt(GameSettings.lookupOption(options, "shadow_cnt", prefs.getInt("preferences_shadow_cnt_idx", 0)));
        GameSettings.difficulty = prefs.getInt("difficulty", 2);
        // Sound effects are on only when the selected value parses to exactly 1.
        if (Integer.parseInt(GameSettings.lookupOption(options, "sfx", prefs.getInt("preferences_sfx_idx", 0))) == 1) {
            GameSettings.sfxEnabled = true;
        } else {
            GameSettings.sfxEnabled = false;
        }

        // On-screen controls start hidden on every load.
        GameSettings.controlsVisible = false;

        // A stored language other than fr or en falls back to the device language, and that is
        // itself replaced by en unless it is fr. For example, a device set to de with an
        // unsupported stored value gives en.
        String prefLang = GameSettings.lookupOption(options, "lang", prefs.getInt("preferences_lang_idx", 0));
        String deviceLang = Locale.getDefault().getLanguage();
        if (!deviceLang.equals("fr") && !deviceLang.equals("en")) {
            deviceLang = "en";
        }
        if (!prefLang.equals("fr") && !prefLang.equals("en")) {
            GameSettings.language = deviceLang;
        } else {
            GameSettings.language = prefLang;
        }

        // hash stays null when no value has been saved.
        GameSettings.hash = prefs.getString("hash", null);
    }

    /**
     * Uses the same resource lookup as countOptions but returns the raw value at index. An index
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private static String lookupOption(Context options, String optionKey, int index) {
        Resources resources = options.getResources();
        int optionId = resources.getIdentifier("preferences_" + optionKey + "_value_array", "array", options.getPackageName());
        return resources.getStringArray(optionId)[index];
    }

    static String appName = "nightriders";
    public static boolean debugMode = false;
    public static boolean shadowsEnabled = true;
    public static int musicVolume = 1;
    public static int sfxVolume = 0;
    public static boolean fullscreen = true;
    public static int starCount = 16;
    public static int roadTextureCount = 11;
    public static boolean antialias = true;
    public static int assetChunkSize = 4096;
    public static float labelFadeTime = 0.25f;
    public static float labelFadeWait = 0.125f;
    public static float farClip = 256.0f;
    public static int[] maxTextureSize = new int[1];
    public static int layerCount = 1;
    public static String language = "";
    public static int nextTextureId = 1;
    public static int maxLives = 10;
    public static int roadSegmentCount = 32;
    public static int virtualWidth;
    public static int virtualHeight;
    public static float roadWidth = 4.0f;
    public static float gravityScale = 2.0f;
    public static float friction = 0.125f;
    public static float segmentLength = 4.0f;
    public static float maxSpeed = 3.5f;
    public static float airControl = 2.0f;
    public static float trafficMinSpeed = 0.6f;
    public static float trafficAcceleration = 0.005f;
    public static int unit;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenMargin;
    public static int lineHeight;
    public static int cellSize;
    public static int barHeight;
    /**
     * Set by loadPreferences from the fps limit, and 0 when that limit is not positive.
     */
    public static int frameDelay = 0;
    public static String hash = null;
    public static long lastSaveTime = 0;
}
