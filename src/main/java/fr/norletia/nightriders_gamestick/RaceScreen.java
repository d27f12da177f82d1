/*
 * Runs one race. open() builds the pause list and, on first use, the car models and shadow maps,
 * then loads a stored course or a three-pass track. frame() is then called every tick: it loads
 * pause rows, drives while racing, draws, and then applies any state queued in nextRaceState
 * before calling update(). drive(), onMenuAction() and update() only queue states. update() does
 * the per-state work: RESTART zeroes the car and queues RACE, RACE enables input, ENDRACE stores
 * best times and unlocks roads, GAMEOVER stops the engine sound, and END frees resources and
 * returns true. The same pause list also serves as the end-of-race menu.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;

public final class RaceScreen {
    // ---- State Fields ----
    TrackMarker lastMarker;
    float startDelay;
    long raceStartMillis;
    /**
     * The race clock in milliseconds, summed from frame deltas while driving; this is the value
     * stored as a best time.
     */
    long raceElapsedMillis;
    /**
     * Distance along the whole course in road units; each driving frame adds between 0 and 2.
     */
    float lapProgress;
    float totalTimeSeconds;
    /**
     * Time left, in milliseconds. It is set to timeLimit * 1000 when RACE begins, lowered by each
     * frame's delta and raised by each marker's timeBonus.
     */
    float countdown;
    boolean finished;
    long lapStart;
    int cursorX;
    int cursorY;
    int frameCount;
    int lapCount;
    boolean wonRace;
    RaceState raceState;
    /**
     * The pending state, where NONE means no change. frame() copies it into raceState once per
     * frame, after drawing.
     */
    RaceState nextRaceState;

    // ---- Vehicle Dynamics ----
    float speed;
    /**
     * Sideways position on the road, held within half the road width on either side of the centre.
     */
    float lateralOffset;
    float heading;
    float turnRate;
    float throttle;
    float brake;
    float boost;
    float drift;
    float tilt;
    float roll;
    float pitch;
    float yaw;
    float wheelAngle;
    /**
     * Whether the car touched traffic on the last driving frame.
     */
    boolean crashed;
    float health;
    MenuScreen homeTarget = MenuScreen.NONE;
    MenuScreen quitTarget = MenuScreen.NONE;
    float fadeAlpha = 0.0f;
    float timeScale = 1.0f;
    /**
     * Runs from open() until the pause list reports that it has finished loading; keys are ignored
     * meanwhile.
     */
    ElapsedTimer inputLock = new ElapsedTimer();
    Camera camera = new Camera();
    float cameraShake = 0.0f;
    // ---- Course Management ----
    RoadScene roadScene = null;
    Track course = new Track();
    Traffic traffic = new Traffic();
    // ---- Labels & Timers ----
    FadingText speedLabel = new FadingText();
    FadingText lapLabel = new FadingText();
    FadingText totalTimeLabel = new FadingText();
    FadingText finishLabel = new FadingText();
    FadingText messageLabel = new FadingText();
    long raceTimeLimit = 25000L;
    ScrollList pauseMenu = new ScrollList();
    String message = "";
    ButtonPad statusDisplay = new ButtonPad();
    // ---- HUD Elements ----
    HudPanel scoreBoard = new HudPanel();
    HudPanel hudLeft = new HudPanel();
    HudPanel hudRight = new HudPanel();
    HudPanel hudTop = new HudPanel();
    HudPanel hudBottom = new HudPanel();
    /**
     * Per-model item lists: A (kind 1) is placed with the player body, while B and C (kind 2) are
     * placed with the two wheel models and carry their spin.
     */
    ObjectList objectsA = new ObjectList();
    ObjectList objectsB = new ObjectList();
    ObjectList objectsC = new ObjectList();
    // ---- Strings & Localization ----
    Utils strings = new Utils();
    // ---- Preferences ----
    SharedPreferences prefs;
    /**
     * Must be set before open(); it supplies the UI setting and the stored best times.
     */
    SharedPreferences.Editor prefsEditor;
    /** Distance from the road samples' origin, where the camera is, to the player's car. */
    static final float PLAYER_DISTANCE = 3.0f;
    /** The course or track chosen in the menu. */
    String trackName = "";
    /** The five car models, drawn in this order. */
    HudPanel[] models = { scoreBoard, hudLeft, hudRight, hudTop, hudBottom };
    /** Light cameras (cells) and the shadow map textures (indices) the scene programs read. */
    FrameData lights = new FrameData();
    /** Shadow map framebuffers (ids) and their depth buffers (handles). */
    CameraState shadowMaps = new CameraState();

    /**
     * Initializes and launches the selected race course.
     *
     * @param context    Android context
     * @param courseName base course name to prepend prelude/postlude
     */
    public final void startCourse(Context context, String courseName) {
        raceState = RaceState.RESTART;
        nextRaceState = RaceState.NONE;
        wonRace = true;
        Track course = this.course;
        course.reset();
        // The road list is the prerace road, the named road three times, then the postrace road.
        // The x3 suffix keeps this race's records under a different id from the bare course name.
        course.loadRoad(context, "prerace", 0);
        course.loadRoad(context, courseName, 0);
        course.loadRoad(context, courseName, 0);
        course.loadRoad(context, courseName, 0);
        course.loadRoad(context, "postrace", 0);
        course.courseId = courseName + "x3";
        // Time limit is baseTime minus a difficulty margin (10 for 0 and 1, 5 for 2 and 3, none
        // otherwise), floored at 0, times length / 900, as loadCourse does. For example, rank 25 at difficulty 0 with
        // length 1800 gives 15 * 1800 / 900 = 30.
        int timeAdjust = course.baseTime;
        if (GameSettings.difficulty == 0) {
            timeAdjust -= 10;
        } else if (GameSettings.difficulty == 1) {
            timeAdjust -= 10;
        } else if (GameSettings.difficulty == 2) {
            timeAdjust -= 5;
        } else if (GameSettings.difficulty == 3) {
            timeAdjust -= 5;
        }
        course.timeLimit = (int) ((timeAdjust < 0 ? 0 : timeAdjust) * course.length / 900.0f);
        // This catches a negative product, such as one from a negative length.
        if (course.timeLimit < 0) {
            course.timeLimit = 0;
        }
        // Traffic is placed on the freshly built track, then update() runs the RESTART work at
        // once, which queues RACE.
        traffic.initialize(this.course);
        update();
    }

    /**
     * Updates race state timers, labels, and transitions.
     *
     * @return true if scene should change
     */
    public final boolean update() {
        // Called once after each state change, either by frame() or directly when a race starts,
        // so each branch runs once per transition.
        if (raceState == RaceState.ENDRACE) {
            // The preselected pause row follows open()'s layout (1 quit, 2 restart, 3 resume): a
            // finished race starts on quit, a game over on restart.
            pauseMenu.selected = 1;
            totalTimeSeconds = (float) raceElapsedMillis / 1000.0f;
            long bestMillis = prefs.getLong(
                    "course_duration_millis_" + course.courseId, 0L);
            // A stored value of 0 means no record exists for this course id. The total shows white
            // for a first record, green with the gain for a new record and red with the loss
            // otherwise. For example, a best of 30000 ms and a run of 28500 ms shows 28.5"
            // (-1.50").
            if (bestMillis == 0L) {
                totalTimeLabel.show("TOTAL TIME: " + String.format(
                        "%.1f\"", totalTimeSeconds), 1.0f, 1.0f, 1.0f, 2.25f);
                prefsEditor.putLong(
                        "course_duration_millis_" + course.courseId, raceElapsedMillis);
                // Name-based keys go under course_ for a course and under track_ for a track, the
                // keys the menu lists read. They also record which player holds the time.
                if (!course.loadedCourse.equals("")) {
                    prefsEditor.putLong(
                            "course_name_duration_millis_" + course.loadedCourse, raceElapsedMillis);
                    prefsEditor.putInt(
                            "course_player_" + course.loadedCourse, GameSettings.playerCurrent);
                } else {
                    prefsEditor.putLong("track_duration_millis_" + trackName, raceElapsedMillis);
                    prefsEditor.putInt("track_player_" + trackName, GameSettings.playerCurrent);
                }
                prefsEditor.commit();
            } else if (raceElapsedMillis < bestMillis) {
                totalTimeLabel.show("TOTAL TIME: " + String.format(
                        "%.1f\"", totalTimeSeconds) + " (-" + String.format(
                        "%.2f\"", (float) (bestMillis - raceElapsedMillis) / 1000.0f) + ")",
                        0.0f, 1.0f, 0.0f, 2.25f);
                prefsEditor.putLong(
                        "course_duration_millis_" + course.courseId, raceElapsedMillis);
                if (!course.loadedCourse.equals("")) {
                    prefsEditor.putLong(
                            "course_name_duration_millis_" + course.loadedCourse, raceElapsedMillis);
                    prefsEditor.putInt(
                            "course_player_" + course.loadedCourse, GameSettings.playerCurrent);
                } else {
                    prefsEditor.putLong("track_duration_millis_" + trackName, raceElapsedMillis);
                    prefsEditor.putInt("track_player_" + trackName, GameSettings.playerCurrent);
                }
                prefsEditor.commit();
            } else {
                totalTimeLabel.show("TOTAL TIME: " + String.format(
                        "%.1f\"", totalTimeSeconds) + " (+" + String.format(
                        "%.2f\"", (float) (raceElapsedMillis - bestMillis) / 1000.0f) + ")",
                        1.0f, 0.0f, 0.0f, 2.25f);
            }
            // The per-player record is kept apart from the overall one and can improve even when
            // the overall record does not.
            long personalBest = prefs.getLong(
                    "course_duration_byplayer_" + GameSettings.playerCurrent + "_" + course.courseId, 0L);
            if (personalBest == 0L || raceElapsedMillis < personalBest) {
                prefsEditor.putLong(
                        "course_duration_byplayer_" + GameSettings.playerCurrent + "_" + course.courseId,
                        raceElapsedMillis);
                if (!course.loadedCourse.equals("")) {
                    prefsEditor.putLong(
                            "course_name_duration_byplayer_" + GameSettings.playerCurrent + "_" + course.loadedCourse,
                            raceElapsedMillis);
                } else {
                    prefsEditor.putLong(
                            "track_duration_byplayer_" + GameSettings.playerCurrent + "_" + trackName, raceElapsedMillis);
                }
                prefsEditor.commit();
            }
            // A finished course unlocks its roads, those between the prerace and postrace markers,
            // for the current player.
            if (!course.loadedCourse.equals("")) {
                for (int k = 1; k < course.markerCount - 1; k++) {
                    prefsEditor.putBoolean("is_track_locked_" + course.markers.get(k).roadName + "_" + GameSettings.playerCurrent, false);
                }
                prefsEditor.commit();
            }
            // wonRace only chooses the text; both labels are white.
            if (!wonRace) {
                finishLabel.show("COMPLETED !", 1.0f, 1.0f, 1.0f, 2.25f);
            } else {
                finishLabel.show("FINISH !", 1.0f, 1.0f, 1.0f, 2.25f);
            }
            SoundManager.stop(SoundManager.speedSound);
        } else if (raceState == RaceState.GAMEOVER) {
            pauseMenu.selected = 2;
            SoundManager.stop(SoundManager.speedSound);
        } else if (raceState == RaceState.RESTART) {
            pauseMenu.selected = 3;
            // Every driving value and timer is zeroed so that a restart behaves like a fresh
            // start. countdown is filled in later, when frame() applies the queued RACE.
            message = "";
            speed = 0.0f;
            lateralOffset = 0.0f;
            heading = 0.0f;
            boost = 0.0f;
            drift = 0.0f;
            tilt = 0.0f;
            roll = 0.0f;
            pitch = 0.0f;
            yaw = 0.0f;
            wheelAngle = 0.0f;
            crashed = false;
            health = 0.0f;
            startDelay = 0.0f;
            raceStartMillis = 0L;
            raceElapsedMillis = 0L;
            lapProgress = 0.0f;
            totalTimeSeconds = 0.0f;
            countdown = 0.0f;
            finished = false;
            lapStart = 0L;
            // With lastMarker null, the first driving frame treats the first marker as newly
            // reached: it adds that marker's bonus and shows its name.
            lastMarker = null;
            // roadScene starts null and is dereferenced here. It must be assigned before startCourse
            // runs.
            roadScene.currentMarker = 0;
            roadScene.previousMarker = 0;
            // The pause menu is hidden instantly with no fade, unlike resume().
            pauseMenu.fadeProgress = -1.0f;
            pauseMenu.state = FadeMode.OFF;
            pauseMenu.selected = 3;
            Assets.release();
            totalTimeLabel.reset();
            finishLabel.reset();
            messageLabel.reset();
            // RACE is queued rather than set, so that frame() loads the countdown and starts the
            // engine loop when it applies the state.
            nextRaceState = RaceState.RACE;
            SoundManager.stop(SoundManager.speedSound);
        } else if (raceState == RaceState.END) {
            // Input is turned off and every model, list and road resource is freed before true
            // tells the caller that the screen is done.
            InputController.active = false;
            SoundManager.stop(SoundManager.speedSound);
            pauseMenu.reset();
            roadScene.release(course);
            scoreBoard.reset();
            hudLeft.reset();
            hudRight.reset();
            hudTop.reset();
            hudBottom.reset();
            objectsA.items.clear();
            objectsB.items.clear();
            objectsC.items.clear();
            return true;
        } else if (raceState == RaceState.RACE) {
            // Entering RACE re-enables input, clears any pending input state and resets the status
            // display flags.
            InputController.active = true;
            InputController.resetInput();
            statusDisplay.pressed = true;
            statusDisplay.downHeld = false;
        }
        // Pass through for other race states
        return false;
    }

    /**
     * Handles pause/menu action selections.
     *
     * @param selected menu option index
     * @return true if handled
     */
    final boolean onMenuAction(int selected) {
        // Index 0 is the disabled title row; it matches no branch but is still reported as
        // handled.
        SoundManager.play(SoundManager.menuSound);
        pauseMenu.selected = selected;
        if (selected == 3) {
            resume();
        } else if (selected == 2) {
            // Restart resumes first, so that input, sound and the list state are back to normal,
            // then queues RESTART.
            resume();
            nextRaceState = RaceState.RESTART;
        } else if (selected == 1) {
            // Quit queues END, so that frame() runs the END cleanup and reports the screen
            // finished.
            Assets.release();
            SoundManager.stop(SoundManager.speedSound);
            homeTarget = MenuScreen.HOME;
            nextRaceState = RaceState.END;
        }
        return true;
    }

    /** Pauses the race and displays the control menu. */
    final void pause() {
        // Pausing turns off and clears input. The engine loop is paused rather than stopped so
        // that resume() can continue it.
        InputController.active = false;
        InputController.resetInput();
        SoundManager.play(SoundManager.menuSound);
        Assets.hide();
        SoundManager.pause(SoundManager.speedSound);
        pauseMenu.fadeIn();
        statusDisplay.downHeld = true;
    }

    /**
     * Handles key events during race.
     *
     * @param keyCode key code
     * @return true if handled
     */
    public final boolean onKey(int keyCode) {
        boolean handled = false;
        if (!inputLock.running) {
            // The pause list sees every key first; only when it returns -1 does the race itself
            // handle back, START and B.
            int menuIdx = pauseMenu.handleKey(keyCode);
            if (menuIdx != -1) {
                handled = onMenuAction(menuIdx);
            } else {
                switch (raceState) {
                    case RACE:
                    case ENDRACE:
                    case GAMEOVER:
                        // Back or START toggles the pause list and B only closes it; these keys
                        // are handled only in RACE, ENDRACE and GAMEOVER.
                        if (keyCode == 4 || InputController.isKeyPressed(keyCode, GamepadKey.START)) {
                            if (pauseMenu.isActive()) {
                                resume();
                            } else {
                                pause();
                            }
                            handled = true;
                            break;
                        }
                        if (InputController.isKeyPressed(keyCode, GamepadKey.B) && pauseMenu.isActive()) {
                            resume();
                            handled = true;
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return handled;
    }

    /** Resumes the paused race. */
    final void resume() {
        // Reverses each step of pause().
        InputController.active = true;
        InputController.resetInput();
        SoundManager.play(SoundManager.menuSound);
        Assets.show();
        SoundManager.resume(SoundManager.speedSound);
        pauseMenu.fadeOut();
        statusDisplay.downHeld = false;
    }

    /** Starts a course or a track race, with the pause list set up and loading. */
    final void open(Context context, MenuScreen mode, String courseId) {
        homeTarget = MenuScreen.NONE;
        // The touch controls are shown only when the stored ingame_ui index selects the string "1"
        // in the value array.
        GameSettings.controlsVisible = context.getResources().getStringArray(R.array.preferences_ingame_ui_value_array)
                [prefs.getInt("preferences_ingame_ui_idx", 0)].equals("1");
        // Four rows in a box half the screen's size, centred: a disabled title row, then quit,
        // restart and resume at indices 1 to 3.
        pauseMenu.setup(4, 2, 1);
        pauseMenu.items[0].setLabel(0, strings.getLocalizedString(context, "pause_title"), TextKind.INFO, 1.0f);
        pauseMenu.items[0].disabled = true;
        pauseMenu.items[1].setLabel(0, strings.getLocalizedString(context, "pause_quit"), TextKind.LABEL, 1.0f);
        pauseMenu.items[2].setLabel(0, strings.getLocalizedString(context, "pause_restart"), TextKind.LABEL, 1.0f);
        pauseMenu.items[3].setLabel(0, strings.getLocalizedString(context, "pause_resume"), TextKind.LABEL, 1.0f);
        pauseMenu.layout(GameSettings.screenWidth / 4, GameSettings.screenHeight / 4, GameSettings.screenWidth / 2, GameSettings.screenHeight / 2);
        // Keys stay locked until frame() has finished loading the pause rows.
        inputLock.start();
        objectsA.setKind(1);
        objectsB.setKind(2);
        objectsC.setKind(2);
        trackName = courseId;
        // Models, light cameras and shadow maps are built only on the first open; later races
        // reuse them.
        if (lights.cells == null) {
            createLights(context);
        }
        // The course mode loads a stored course. Any other mode builds the prerace, three-copy and
        // postrace sequence in startCourse(). Both paths leave RESTART done and RACE queued.
        if (mode == MenuScreen.RACE_COURSE) {
            course.loadCourse(context, courseId);
            raceState = RaceState.RESTART;
            nextRaceState = RaceState.NONE;
            wonRace = true;
            traffic.initialize(course);
            update();
        } else {
            startCourse(context, courseId);
        }
        // The road scene is loaded after the course is built, so it sees the final road list.
        roadScene.load(context, course);
    }

    /**
     * Once: the car models, one camera per light and a framebuffer with a colour texture and a
     * depth buffer for each shadow map.
     */
    private void createLights(Context context) {
        scoreBoard.load(context, "model_body.bin", R.drawable.car_player);
        hudLeft.load(context, "model_body.bin", R.drawable.car_traffic);
        hudRight.load(context, "model_body.bin", R.drawable.car_traffic);
        hudTop.load(context, "model_wheel.bin", R.drawable.car_wheel);
        hudBottom.load(context, "model_wheel.bin", R.drawable.car_wheel);
        // One camera is created for each light of the model program, whatever the shadow count.
        lights.cells = new Camera[RenderPrograms.model.lightCount];
        for (int i = 0; i < lights.cells.length; i++) {
            lights.cells[i] = new Camera();
        }
        // shadowCount is read only here, so a later change does not resize these arrays for this
        // instance. OptionsMenu marks that option as needing a restart.
        int count = GameSettings.shadowCount;
        // Each shadow map is a square of shadowMaps.size pixels.
        lights.width = (int) shadowMaps.size;
        lights.height = (int) shadowMaps.size;
        lights.indices = new int[count];
        shadowMaps.ids = new int[count];
        shadowMaps.handles = new int[count];
        GLES20.glGenTextures(count, lights.indices, 0);
        GLES20.glGenFramebuffers(count, shadowMaps.ids, 0);
        GLES20.glGenRenderbuffers(count, shadowMaps.handles, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lights.indices[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // A null pixel buffer allocates the colour texture without filling it; the shadow pass
            // in draw() renders into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, lights.width, lights.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, shadowMaps.handles[i]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, lights.width, lights.height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, shadowMaps.ids[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, lights.indices[i], 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, shadowMaps.handles[i]);
        }
        // Binding 0 restores the screen framebuffer, so later drawing does not go into the last
        // shadow map.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws the race: the shadow maps, the sky's blinking sprites, the road, the cars, then the
     * HUD labels and the touch controls.
     */
    private void draw() {
        // Each shadow map is cleared to white and the models are rendered from that light's
        // camera. The screen framebuffer and viewport are restored after every pass.
        for (int i = 0; i < GameSettings.shadowCount; i++) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, shadowMaps.ids[i]);
            GLES20.glViewport(0, 0, lights.width, lights.height);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            RenderPrograms.shadow.begin(lights.cells[i]);
            for (HudPanel model : models) {
                model.drawShadow();
            }
            GLES20.glDisableVertexAttribArray(RenderPrograms.shadow.vertexPositionLoc);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
        }
        roadScene.draw();
        RoadShader road = RenderPrograms.road;
        road.begin(camera);
        road.bindVertices(1);
        // The current and previous markers' tile textures are bound together with the shadow maps.
        road.bindTextures(roadScene.tileTextures[roadScene.currentMarker].textureId, roadScene.tileTextures[roadScene.previousMarker].textureId, lights);
        // The current road's texture fades in over the previous one.
        GLES20.glUniform1f(road.opacityLoc, roadScene.fader.alpha);
        GLES20.glUniform1f(road.fromYLoc, roadScene.scrollPhase);
        GLES20.glUniform1f(road.minDiffLoc, 0.4f);
        GLES20.glUniform1f(road.maxDiffLoc, 1.0f);
        GLES20.glUniform1f(road.specMaxLoc, 0.3f);
        GLES20.glUniform1f(road.fogMulLoc, 1.0f);
        GLES20.glUniform1f(road.fogRLoc, 0.02f);
        GLES20.glUniform1f(road.fogGLoc, 0.02f);
        GLES20.glUniform1f(road.fogBLoc, 0.1f);
        road.drawRoad(0.0f, GameSettings.roadWidth, lights);
        GLES20.glDisableVertexAttribArray(road.vertexPositionLoc);
        GLES20.glDisableVertexAttribArray(road.texCoordLoc);
        GLES20.glDisableVertexAttribArray(road.normalLoc);
        RenderPrograms.model.begin(camera);
        RenderPrograms.model.setLighting(0.4f, 1.0f, 0.3f);
        RenderPrograms.model.setFog(1.0f, 0.02f, 0.02f, 0.1f);
        RenderPrograms.model.resetOpacity();
        // The models are drawn after the road, sampling the shadow maps built above.
        for (HudPanel model : models) {
            model.draw(lights);
        }
        RenderPrograms.model.end();
        // The HUD rows are: speed and time left on the left of row 0, the lap on its right, the
        // marker name on row 2, the total time on row 4 and the finish text on row 6.
        speedLabel.draw(0, 2.0f, Alignment.LEFT);
        lapLabel.draw(0, 2.0f, Alignment.RIGHT);
        messageLabel.draw(2, 2.0f, Alignment.CENTER);
        totalTimeLabel.draw(4, 1.5f, Alignment.CENTER);
        finishLabel.draw(6, 2.0f, Alignment.CENTER);
        RenderPrograms.ui.useProgram(true);
        InputController.drawInput();
        RenderPrograms.ui.disableVertexAttrib();
    }

    /**
     * Runs one race frame: loads the pause list, drives while racing, then applies the pending race
     * state the way update() expects it.
     *
     * @return true when the race screen ends
     */
    final boolean frame(Context context, long delta) {
        // loadNextItem is called each frame while the lock runs, and the lock stops on the frame
        // it returns true.
        if (inputLock.running && pauseMenu.loadNextItem(context)) {
            inputLock.stop();
        }
        pauseMenu.update(delta);
        // Driving stops while paused and in every state other than RACE, but the labels, the scene
        // and the pause list keep updating and drawing.
        if (raceState == RaceState.RACE && !pauseMenu.isActive()) {
            drive(delta);
        }
        speedLabel.sample(delta);
        lapLabel.sample(delta);
        messageLabel.sample(delta);
        totalTimeLabel.sample(delta);
        finishLabel.sample(delta);
        draw();
        pauseMenu.draw();
        // A queued state is applied after drawing, so the new state's update() runs before the
        // next frame is drawn.
        if (nextRaceState != RaceState.NONE) {
            raceState = nextRaceState;
            nextRaceState = RaceState.NONE;
            if (raceState == RaceState.RACE) {
                // The countdown starts from the course time limit in seconds; for example, a limit
                // of 30 gives 30000 ms.
                countdown = course.timeLimit * 1000.0f;
                SoundManager.loop(SoundManager.speedSound);
            } else if (raceState == RaceState.ENDRACE || raceState == RaceState.GAMEOVER) {
                // Finishing or running out of time opens the pause list as the end menu.
                pauseMenu.fadeIn();
            }
            return update();
        }
        return false;
    }

    /**
     * One frame of driving: speed, steering, the road, the traffic, the player's car and the clock.
     * Rates are per 60 fps frame; at full speed the car covers 2 units a frame.
     */
    private void drive(long delta) {
        // frames is delta measured in 60 fps frames: 16 ms gives about 0.96 and 33 ms about 1.98.
        float frames = delta / 16.6666f;
        // From rest, full throttle reaches maxSpeed in 120 frames (2 s). From full speed, braking
        // stops the car in 30 frames and coasting in 600.
        if (InputController.actionButtons.pressed) {
            speed += GameSettings.maxSpeed / 120.0f * frames;
        } else if (InputController.buttonFlags.pressed) {
            speed -= GameSettings.maxSpeed / 30.0f * frames;
        } else {
            speed -= GameSettings.maxSpeed / 600.0f * frames;
        }
        speed = Math.max(0.0f, Math.min(GameSettings.maxSpeed, speed));
        // rate runs from 0 to 1 and scales the distance covered, the sideways movement, the road
        // scroll, the wheel spin, the engine pitch and the shown speed.
        float rate = speed / GameSettings.maxSpeed;
        lapProgress += rate * 2.0f * frames;
        // The stick steers, the curve pushes the car outwards and the road's edges hold it.
        heading = InputController.stick.offset * 10.0f;
        // At rate 0 the car cannot move sideways, since both the stick input and the curve push
        // are multiplied by rate.
        lateralOffset += (InputController.stick.offset * 0.08f - course.offsetXAt(lapProgress)) * rate * frames;
        lateralOffset = Math.max(-GameSettings.roadWidth / 2.0f, Math.min(GameSettings.roadWidth / 2.0f, lateralOffset));
        course.computeSamples(lapProgress);
        roadScene.update(delta, lapProgress, rate * 0.1f, course);
        for (HudPanel model : models) {
            model.reset();
        }
        // The car's world position across the road is its offset plus roadWidth times the road
        // sample taken PLAYER_DISTANCE from the camera.
        float playerY = lateralOffset + GameSettings.roadWidth * course.sampleL(PLAYER_DISTANCE);
        // A car just ahead halves the speed on every frame they touch; the sound plays once a hit.
        boolean hit = traffic.update(delta, course, lapProgress, -PLAYER_DISTANCE, playerY, heading, hudLeft, hudTop, hudBottom);
        if (hit) {
            if (!crashed) {
                SoundManager.play(SoundManager.collisionSound);
            }
            speed *= 0.5f;
        }
        crashed = hit;
        traffic.stopBlockedCars();
        // The wheel angle grows by 32 per frame at full speed and is copied into both wheel items.
        wheelAngle += rate * 32.0f * frames;
        ((WheelState) objectsB.panels.get(hudTop.slot(2))).spin = wheelAngle;
        ((WheelState) objectsC.panels.get(hudBottom.slot(2))).spin = wheelAngle;
        float height = course.sampleN(PLAYER_DISTANCE);
        scoreBoard.place(playerY, height, -PLAYER_DISTANCE, 31.0f, objectsA);
        hudTop.place(playerY, height, -PLAYER_DISTANCE, 31.0f, objectsB);
        hudBottom.place(playerY, height, -PLAYER_DISTANCE, 31.0f, objectsC);
        // The camera follows the car from behind and above; the lights look down on it from
        // either side.
        camera.lookAt(playerY, height + 1.5f, 1.0f, playerY, height + 0.5f, -PLAYER_DISTANCE - 6.0f, 1.0f, 0.0f);
        // Even-indexed lights sit 6 units to one side and odd-indexed lights 6 to the other, all
        // 12 units above the car and 3 behind the camera plane.
        for (int i = 0; i < lights.cells.length; i++) {
            lights.cells[i].lookAt(playerY + (i % 2 == 0 ? -6.0f : 6.0f), height + 12.0f, 3.0f, playerY, height, -PLAYER_DISTANCE - 6.0f, 1.0f, 0.0f);
        }
        // The engine sound rate runs from 0.5 at rest to 2.0 at full speed.
        SoundManager.setRate(SoundManager.speedSound, 0.5f + rate * 1.5f);
        // The clock: each marker reached adds its bonus, the postrace marker ends the race.
        raceElapsedMillis += delta;
        countdown -= delta;
        // Markers are compared by reference, so each one triggers once, on the frame it is
        // entered.
        TrackMarker marker = course.getMarkerAt(lapProgress);
        if (marker != lastMarker) {
            lastMarker = marker;
            countdown += marker.timeBonus;
            SoundManager.play(SoundManager.lapSound);
            lapLabel.show(course.getLapAt(lapProgress), 1.0f, 1.0f, 1.0f, 0.0f);
            messageLabel.show(course.getNameAt(lapProgress), 1.0f, 1.0f, 1.0f, 0.0f);
            if (marker.roadName.equals("postrace")) {
                nextRaceState = RaceState.ENDRACE;
            }
        }
        // Running out of time only queues GAMEOVER when nothing else is pending, so reaching
        // postrace on the same frame still ends in ENDRACE.
        if (countdown <= 0.0f && nextRaceState == RaceState.NONE) {
            countdown = 0.0f;
            nextRaceState = RaceState.GAMEOVER;
        }
        // The shown speed is rate times 240; for example, half of maxSpeed shows 120 KM/H, beside
        // the seconds left.
        speedLabel.show(String.format("%d KM/H  %.1f\"", (int) (rate * 240.0f), countdown / 1000.0f), 1.0f, 1.0f, 1.0f, 0.0f);
    }
}
