/*
 * Shows the game's options list and lets each row step one stored setting through its values.
 * Choosing a row makes cycleOption advance that setting's index in SharedPreferences, reload
 * GameSettings and relabel the list through showOption. Row 0 leaves the menu, as does the back
 * key in the TOP phase. Once a size multiplier or shadow count change has been made, leaving asks
 * to quit instead of returning home. open() sets phase to START and runs updatePhase(), which
 * fades the list in and queues TOP in nextPhase; keys are acted on only while phase is TOP and
 * inputLock is not running.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.content.SharedPreferences;

public final class OptionsMenu {
    // ---- State Fields ----
    TitleStep phase;
    /**
     * Requested next phase. START sets it to TOP, row 0 sets FADE_OUT and the back key sets END;
     * in this class phase itself is only written by open().
     */
    TitleStep nextPhase;
    int selectedIndex;
    int lastIndex;
    int optionCount;
    int pressCount;
    /**
     * Both stay NONE until the menu is left: HOME when no restart is pending, QUIT when one is.
     */
    MenuScreen homeTarget = MenuScreen.NONE;
    MenuScreen quitTarget = MenuScreen.NONE;
    /**
     * While this timer runs, onKey ignores every key.
     */
    ElapsedTimer inputLock = new ElapsedTimer();
    Panel header = new Panel();
    Utils strings = new Utils();
    ScrollList menu = new ScrollList();
    /**
     * Set by the size multiplier and shadow count rows and never cleared here. Once set, row 0
     * shows the restart notice and leaving requests QUIT.
     */
    boolean needsRestart = false;
    Fader animator = new Fader();

    // ---- Preferences ----
    SharedPreferences prefs;
    /**
     * Both must be set before any option is shown or cycled. cycleOption writes through the editor
     * and reads back through prefs.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Cycles an option to its next value and persists the change.
     *
     * @param context      Android context for accessing preferences and resources
     * @param menuIndex    menu item index to update
     * @param optionKey    preference key for this option
     * @param defaultValue default preference value
     */
    private void cycleOption(Context context, int menuIndex, String optionKey, int defaultValue) {
        // The stored index is advanced and wrapped to 0 once it reaches count. For example, with 4
        // values and a stored index of 3, the next index is 4, which wraps to 0; with a single
        // value it stays 0.
        int count = GameSettings.countOptions(context, optionKey);
        int idx = prefs.getInt("preferences_" + optionKey + "_idx", defaultValue) + 1;
        if (idx >= count) {
            idx = 0;
        }
        prefsEditor.putInt("preferences_" + optionKey + "_idx", idx);
        // The change is committed before GameSettings is reloaded from prefs, so the reload
        // already sees the new index.
        prefsEditor.commit();
        GameSettings.loadPreferences(context, prefs);
        // Relabels only the changed row, or the header and every row when menuIndex is -1.
        showOption(context, menuIndex, optionKey, defaultValue);
    }

    /**
     * Updates the display of an option menu item.
     *
     * @param context      Android context for accessing strings and preparing labels
     * @param menuIndex    menu item index to display
     * @param optionKey    preference key for this option
     * @param defaultValue default preference value
     */
    final void showOption(Context context, int menuIndex, String optionKey, int defaultValue) {
        // Row 0 is refreshed on every call, so it switches to the restart notice as soon as a
        // restart-requiring option is cycled.
        if (needsRestart) {
            header.setSubLabel(strings.getLocalizedString(context, "options_need_restart"));
            menu.items[0].setLabel(0, strings.getLocalizedString(context, "options_need_restart"),
                    TextKind.HELP, 1.0f);
        } else {
            menu.items[0].setLabel(0, strings.getLocalizedString(context, "options_start_game"),
                    TextKind.HELP, 1.0f);
        }
        // With -1, the header and rows 1 to 6 each get a label, an info line and the current
        // value. The defaults read here (3 for the size multiplier, 0 for the rest) match the ones
        // selectOption passes.
        if (menuIndex == -1) {
            header.setLabel(strings.getLocalizedString(context, "options"));
            menu.items[1].setLabel(0, strings.getLocalizedString(context, "options_lang"),
                    TextKind.LABEL, 1.0f);
            menu.items[1].setLabel(1, strings.getLocalizedString(context, "options_lang_sub"),
                    TextKind.INFO, 1.0f);
            int langIdx = prefs.getInt("preferences_lang_idx", 0);
            menu.items[1].setLabel(2,
                    GameSettings.getOptionValue(context, "lang", langIdx),
                    TextKind.HELP, 1.0f);
            menu.items[2].setLabel(0,
                    strings.getLocalizedString(context, "options_internal_size_multiplier"),
                    TextKind.LABEL, 1.0f);
            menu.items[2].setLabel(1,
                    strings.getLocalizedString(context, "options_internal_size_multiplier_sub"),
                    TextKind.INFO, 1.0f);
            int sizeIdx = prefs.getInt("preferences_internal_size_multiplier_idx", 3);
            menu.items[2].setLabel(2,
                    GameSettings.getOptionValue(context, "internal_size_multiplier", sizeIdx),
                    TextKind.HELP, 1.0f);
            menu.items[3].setLabel(0,
                    strings.getLocalizedString(context, "options_shadow_cnt"),
                    TextKind.LABEL, 1.0f);
            menu.items[3].setLabel(1,
                    strings.getLocalizedString(context, "options_shadow_cnt_sub"),
                    TextKind.INFO, 1.0f);
            int shadowIdx = prefs.getInt("preferences_shadow_cnt_idx", 0);
            menu.items[3].setLabel(2,
                    GameSettings.getOptionValue(context, "shadow_cnt", shadowIdx),
                    TextKind.HELP, 1.0f);
            menu.items[4].setLabel(0,
                    strings.getLocalizedString(context, "options_fps_limit"),
                    TextKind.LABEL, 1.0f);
            menu.items[4].setLabel(1,
                    strings.getLocalizedString(context, "options_fps_limit_sub"),
                    TextKind.INFO, 1.0f);
            int fpsIdx = prefs.getInt("preferences_fps_limit_idx", 0);
            menu.items[4].setLabel(2,
                    GameSettings.getOptionValue(context, "fps_limit", fpsIdx),
                    TextKind.HELP, 1.0f);
            menu.items[5].setLabel(0,
                    strings.getLocalizedString(context, "options_sfx"),
                    TextKind.LABEL, 1.0f);
            menu.items[5].setLabel(1,
                    strings.getLocalizedString(context, "options_sfx_sub"),
                    TextKind.INFO, 1.0f);
            int sfxIdx = prefs.getInt("preferences_sfx_idx", 0);
            menu.items[5].setLabel(2,
                    GameSettings.getOptionValue(context, "sfx", sfxIdx),
                    TextKind.HELP, 1.0f);
            menu.items[6].setLabel(0,
                    strings.getLocalizedString(context, "options_ingame_ui"),
                    TextKind.LABEL, 1.0f);
            menu.items[6].setLabel(1,
                    strings.getLocalizedString(context, "options_ingame_ui_sub"),
                    TextKind.INFO, 1.0f);
            int uiIdx = prefs.getInt("preferences_ingame_ui_idx", 0);
            menu.items[6].setLabel(2,
                    GameSettings.getOptionValue(context, "ingame_ui", uiIdx),
                    TextKind.HELP, 1.0f);
        } else {
            // For a single row, only its value line (slot 2) changes.
            int val = prefs.getInt("preferences_" + optionKey + "_idx", defaultValue);
            menu.items[menuIndex].setLabel(2,
                    GameSettings.getOptionValue(context, optionKey, val),
                    TextKind.HELP, 1.0f);
        }
    }

    /**
     * Handles menu selection for the given option index.
     *
     * @param context     Android context
     * @param selectedIdx selected menu index
     * @return true if selection was handled
     */
    final boolean selectOption(Context context, int selectedIdx) {
        // The menu sound and the highlight move happen even for an index that turns out to be
        // unhandled.
        boolean handled = true;
        SoundManager.play(SoundManager.menuSound);
        menu.selected = selectedIdx;
        if (selectedIdx == 1) {
            // Language passes -1 so the header and every row are relabelled, not just this row's
            // value.
            cycleOption(context, -1, "lang", 0);
        } else if (selectedIdx == 2) {
            // The flag is set before cycling so that showOption already puts the restart notice on
            // row 0.
            needsRestart = true;
            cycleOption(context, selectedIdx, "internal_size_multiplier", 3);
        } else if (selectedIdx == 3) {
            needsRestart = true;
            cycleOption(context, selectedIdx, "shadow_cnt", 0);
        } else if (selectedIdx == 4) {
            cycleOption(context, selectedIdx, "fps_limit", 0);
        } else if (selectedIdx == 5) {
            cycleOption(context, selectedIdx, "sfx", 0);
        } else if (selectedIdx == 6) {
            cycleOption(context, selectedIdx, "ingame_ui", 0);
        } else if (selectedIdx == 0) {
            // Row 0 either requests a quit or fades the list out and queues FADE_OUT on the way
            // home.
            if (needsRestart) {
                quitTarget = MenuScreen.QUIT;
            } else {
                homeTarget = MenuScreen.HOME;
                menu.fadeOut();
                nextPhase = TitleStep.FADE_OUT;
            }
        } else {
            // Indices outside 0 to 6 are reported as not handled.
            handled = false;
        }
        return handled;
    }

    /** Opens the options menu. */
    public final void open() {
        // Running updatePhase() at once makes START take effect immediately: the list fades in and
        // TOP is queued.
        phase = TitleStep.START;
        nextPhase = TitleStep.NONE;
        updatePhase();
    }

    /**
     * Updates the title phase state machine.
     *
     * @return true when exiting the title scene
     */
    public final boolean updatePhase() {
        switch (phase) {
            case START:
                nextPhase = TitleStep.TOP;
                menu.fadeIn();
                break;
            case END:
                // END frees the header icon and the list, and it is the only phase that returns
                // true.
                header.icon.release();
                menu.reset();
                return true;
            case FADE_OUT:
                animator.reset();
                animator.start(FadeDirection.IN, 1.0f, 0.0f);
                break;
            default:
                break;
        }    // Unhandled cases and NONE are no-ops
        return false;
    }

    /**
     * Handles key events for options.
     *
     * @param context Android context
     * @param keyCode key code received
     * @return true if handled
     */
    public final boolean onKey(Context context, int keyCode) {
        boolean handled = false;
        // Keys are ignored while inputLock runs and in every phase other than TOP.
        if (!inputLock.running) {
            switch (phase) {
                case TOP:
                    // keyCode 4 is Android's back key. Back or gamepad B leaves the same way row 0
                    // does, but queues END directly, without the list fade.
                    if (keyCode == 4 || InputController.isKeyPressed(keyCode, GamepadKey.B)) {
                        SoundManager.play(SoundManager.menuSound);
                        if (needsRestart) {
                            quitTarget = MenuScreen.QUIT;
                        } else {
                            homeTarget = MenuScreen.HOME;
                            nextPhase = TitleStep.END;
                        }
                        handled = true;
                        break;
                    }
                    // handleKey returns a row index to act on, or -1; only a real index reaches
                    // selectOption.
                    int selIdx = menu.handleKey(keyCode);
                    if (selIdx != -1) {
                        handled = selectOption(context, selIdx);
                    }
                    break;
                default:
                    break;
            }
        }
        return handled;
    }
}
