/*
 * Runs the game as one Android activity that owns the GLSurfaceView and also acts as its renderer.
 * onCreate loads preferences and hands the shared prefs and editor to each screen object,
 * onSurfaceCreated builds the shader programs, and onSurfaceChanged derives every layout size from
 * the surface height. Each frame, onDrawFrame paces time and passes the elapsed milliseconds to
 * the screen named by the screen field, which also routes key, joystick and touch events. A screen
 * ends by naming a target, which open sets up before making it current.
 */
package fr.norletia.nightriders_gamestick;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Launcher activity: shows the GL surface, runs the frame loop and hands over between screens.
 */
public final class GameActivity extends Activity implements GLSurfaceView.Renderer {
    /** Light count of the scene and road programs: the largest shadow count the option offers. */
    static final int LIGHT_COUNT = 2;

    /**
     * One preferences file and one editor, shared by every screen so they all write through the
     * same editor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    GLSurfaceView view;
    GamepadDevice gamepad = null;
    /**
     * Stays NONE until the first onSurfaceChanged, which opens the options screen; onDrawFrame
     * draws only the clear for NONE or QUIT.
     */
    MenuScreen screen = MenuScreen.NONE;
    OptionsMenu options = new OptionsMenu();
    GameMenuScreen home = new GameMenuScreen();
    NameEntryScreen nameEntry = new NameEntryScreen();
    RaceScreen race;
    float[] projection = new float[16];
    long lastFrame = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(GameSettings.appName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        GameSettings.loadPreferences(this, prefs);
        Assets.context = this;
        SoundManager.load(this);
        options.prefs = prefs;
        options.prefsEditor = editor;
        home.prefs = prefs;
        home.editor = editor;
        home.particles.init();
        nameEntry.prefs = prefs;
        nameEntry.editor = editor;
        race = new RaceScreen();
        race.prefs = prefs;
        race.prefsEditor = editor;
        race.roadScene = new RoadScene();
        race.roadScene.init();
        view = new GLSurfaceView(this);
        view.setEGLContextClientVersion(2);
        view.setRenderer(this);
        // The internal-size option indexes a string array of multipliers, using index 3 when
        // unset, and the surface is fixed at 320 by 180 times that: a multiplier of 4 gives 1280
        // by 720 whatever the display. A non-numeric entry would make parseInt throw.
        int size = Integer.parseInt(getResources().getStringArray(R.array.preferences_internal_size_multiplier_value_array)
                [prefs.getInt("preferences_internal_size_multiplier_idx", 3)]);
        view.getHolder().setFixedSize(320 * size, 180 * size);
        setContentView(view);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, GameSettings.maxTextureSize, 0);
        RenderPrograms.screen = new ScreenShader(this);
        RenderPrograms.color = new ColorShader(this);
        RenderPrograms.overlay = new TextProgram(this);
        RenderPrograms.ui = new SpriteProgram(this);
        RenderPrograms.text = new SpriteNoAlphaProgram(this);
        RenderPrograms.depth = new DepthShader(this);
        RenderPrograms.shadow = new ShadowShader(this);
        // Programs are rebuilt on every surface creation, and the model and road programs take the
        // shadow count as read from preferences, so a new count takes effect only when this runs
        // again, as DrawTest does.
        RenderPrograms.model = new SceneShader(LIGHT_COUNT, GameSettings.shadowCount);
        RenderPrograms.road = new RoadShader(LIGHT_COUNT, GameSettings.shadowCount);
        TextRenderer.loadTextures(this);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GameSettings.screenWidth = width;
        GameSettings.screenHeight = height;
        GameSettings.unit = Math.max(1, height / 180);
        GameSettings.barHeight = GameSettings.unit;
        GameSettings.glyphSize = 4 * GameSettings.unit;
        GameSettings.labelTextSize = 4 * GameSettings.unit;
        GameSettings.screenMargin = 8 * GameSettings.unit;
        GameSettings.lineHeight = 5 * GameSettings.unit;
        GameSettings.cellSize = 16 * GameSettings.unit;
        GLES20.glViewport(0, 0, width, height);
        // Top is 0 and bottom is height, so y grows downward in pixels, the same way as touch
        // coordinates.
        Matrix.orthoM(projection, 0, 0, width, height, 0, -1, 1);
        RenderPrograms.setViewport(0, 0, width, height, projection);
        InputController.layoutInput(this);
        if (screen == MenuScreen.NONE) {
            open(MenuScreen.OPTIONS);
        }
        // Restarting the clock here keeps setup time out of the first frame's delta.
        lastFrame = SystemClock.uptimeMillis();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // With frameDelay 16 and 10 ms since the last frame, the thread sleeps 6 ms and measures
        // again, giving about 16; slower frames pass their full delta on.
        long delta = SystemClock.uptimeMillis() - lastFrame;
        if (delta < GameSettings.frameDelay) {
            SystemClock.sleep(GameSettings.frameDelay - delta);
            delta = SystemClock.uptimeMillis() - lastFrame;
        }
        lastFrame += delta;
        InputController.updateInput(delta);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (screen == MenuScreen.OPTIONS) {
            optionsFrame(delta);
        } else if (screen == MenuScreen.HOME) {
            homeFrame(delta);
        } else if (screen == MenuScreen.NEWPLAYER) {
            nameEntryFrame(delta);
        } else if (screen == MenuScreen.RACE) {
            // frame returns true when the race wants to leave, and homeTarget names the screen to
            // go to.
            if (race.frame(this, delta)) {
                open(race.homeTarget);
            }
        }
    }

    /** Sets a screen up and shows it. */
    void open(MenuScreen next) {
        if (next == MenuScreen.OPTIONS) {
            options.menu.setup(7, 2, 1);
            options.header.reset();
            options.showOption(this, -1, "", 0);
            options.header.layout(0, 0, GameSettings.screenWidth);
            options.menu.layout(GameSettings.screenMargin, GameSettings.cellSize, GameSettings.screenWidth - 2 * GameSettings.screenMargin,
                    GameSettings.screenHeight - GameSettings.cellSize);
            // inputLock keeps running until optionsFrame sees every menu item and the header
            // loaded.
            options.inputLock.start();
            options.open();
        } else if (next == MenuScreen.HOME) {
            home.reset();
            home.layout(this);
        } else if (next == MenuScreen.NEWPLAYER) {
            nameEntry.keyboard.setup(39, 2, 13);
            nameEntry.keyboard.items[0].setIconRes(R.drawable.icon_return, TextureFilter.NEAREST);
            nameEntry.nameText.reset();
            nameEntry.reset();
            nameEntry.layout(this);
        } else if (next == MenuScreen.RACE_COURSE || next == MenuScreen.RACE_TRACK) {
            // The race loads the chosen course or track, and both modes then run as the single
            // RACE screen stored below.
            race.open(this, next, home.courseId);
            next = MenuScreen.RACE;
        } else if (next == MenuScreen.QUIT) {
            // finish asks Android to close the activity; screen becomes QUIT, so later frames draw
            // nothing.
            finish();
        }
        screen = next;
    }

    private void optionsFrame(long delta) {
        if (options.inputLock.running) {
            // One load step per frame; because of &&, the header starts loading only once the menu
            // reports all its items loaded.
            if (options.menu.loadNextItem(this) && options.header.loadNext(this)) {
                options.inputLock.stop();
            }
        }
        options.header.update(delta);
        options.menu.update(delta);
        options.header.draw();
        options.menu.draw();
        // The fade is drawn after the menu so it covers it, and when the animator reports ENDING
        // the END phase is queued.
        if (options.phase == TitleStep.FADE_OUT) {
            if (options.animator.step(delta) == TransitionState.ENDING) {
                options.nextPhase = TitleStep.END;
            }
            drawFade(options.animator.alpha);
        }
        // Phase changes are applied once, at the end of the frame; updatePhase returning true
        // means leave for homeTarget.
        if (options.nextPhase != TitleStep.NONE) {
            options.phase = options.nextPhase;
            options.nextPhase = TitleStep.NONE;
            if (options.updatePhase()) {
                open(options.homeTarget);
            }
        }
        if (options.quitTarget == MenuScreen.QUIT) {
            open(MenuScreen.QUIT);
        }
    }

    private void homeFrame(long delta) {
        // Loading comes first: the START title animation is stepped only once loading is done, and
        // its end queues TOP and fades the main list in.
        if (home.transition.running) {
            home.loadNext(this);
        } else if (home.state == MenuStage.START && home.titleAnim.step(delta) == TransitionState.ENDING) {
            home.nextState = MenuStage.TOP;
            home.mainMenu.fadeIn();
        }
        home.particles.update(delta);
        home.mainMenu.update(delta);
        home.courseMenu.update(delta);
        home.trackMenu.update(delta);
        home.playerMenu.update(delta);
        home.musicMenu.update(delta);
        home.difficultyMenu.update(delta);
        // update returning true means a mode was chosen, which open starts; the fade is drawn only
        // while staying.
        if (home.update()) {
            open(home.mode);
        } else if (home.state == MenuStage.FADE_OUT) {
            if (home.fadeAnim.step(delta) == TransitionState.ENDING) {
                home.nextState = MenuStage.END;
            }
            drawFade(home.fadeAnim.alpha);
        }
    }

    private void nameEntryFrame(long delta) {
        if (nameEntry.transition.running) {
            // Same order as optionsFrame: keyboard items first, then the name text, then the
            // transition stops.
            if (nameEntry.keyboard.loadNextItem(this) && nameEntry.nameText.loadNext(this)) {
                nameEntry.transition.stop();
            }
        }
        nameEntry.nameText.update(delta);
        nameEntry.keyboard.update(delta);
        nameEntry.nameText.draw();
        nameEntry.keyboard.draw();
        if (nameEntry.state == TitleStage.FADE_OUT) {
            if (nameEntry.fadeAnim.step(delta) == TransitionState.ENDING) {
                nameEntry.nextState = TitleStage.END;
            }
            drawFade(nameEntry.fadeAnim.alpha);
        }
        if (nameEntry.nextState != TitleStage.NONE) {
            nameEntry.state = nameEntry.nextState;
            nameEntry.nextState = TitleStage.NONE;
            if (nameEntry.update()) {
                open(nameEntry.returnMode);
            }
        }
    }

    /** Black over the whole screen, alpha 1 at the end of a fade-out. */
    static void drawFade(float alpha) {
        RenderPrograms.color.enable();
        RenderPrograms.color.drawRect(0, 0, GameSettings.screenWidth, GameSettings.screenHeight, Colors.black, alpha);
        RenderPrograms.color.disable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (screen == MenuScreen.OPTIONS) {
            handled = options.onKey(this, keyCode);
        } else if (screen == MenuScreen.HOME) {
            handled = home.onKey(this, keyCode);
        } else if (screen == MenuScreen.NEWPLAYER) {
            handled = nameEntry.onKey(keyCode);
        } else if (screen == MenuScreen.RACE) {
            handled = race.onKey(keyCode);
        }
        // Gamepad keys also reach InputController, so one key can both act in a menu and feed the
        // shared input state.
        if (GamepadDevice.isGamepadKey(keyCode)) {
            handled |= InputController.onKeyDown(keyCode);
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (GamepadDevice.isGamepadKey(keyCode) && InputController.onKeyUp(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK && event.getDevice() != null) {
            // A new GamepadDevice is built only when events come from a different device than the
            // last one.
            if (gamepad == null || gamepad.device != event.getDevice()) {
                gamepad = new GamepadDevice(event.getDevice());
            }
            if (gamepad.axes.length > 0) {
                // Only the first listed axis steers: its range for this source normalizes the raw
                // value into the stick offset, and the event is consumed only when the device has
                // an axis.
                InputDevice.MotionRange range = gamepad.device.getMotionRange(gamepad.axes[0], event.getSource());
                InputController.stick.offset = GamepadDevice.normalizeAxis(range, event.getAxisValue(gamepad.axes[0]));
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch matters only during a race, and a zero-width view would make the scaling below
        // divide by zero.
        if (screen != MenuScreen.RACE || view.getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Down and pointer-down are DOWN, move is MOVE, and everything else, including up,
        // pointer-up and cancel, counts as UP.
        TouchAction touch = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN ? TouchAction.DOWN
                : action == MotionEvent.ACTION_MOVE ? TouchAction.MOVE : TouchAction.UP;
        boolean handled = false;
        for (int i = 0; i < event.getPointerCount(); i++) {
            // A move event carries every pointer, but down and up concern only the pointer at the
            // action index.
            if (touch != TouchAction.MOVE && i != event.getActionIndex()) {
                continue;
            }
            // Scales view pixels to surface pixels: a 1920-wide view over a 1280-wide surface maps
            // x 960 to 640.
            float x = event.getX(i) * GameSettings.screenWidth / view.getWidth();
            float y = event.getY(i) * GameSettings.screenHeight / view.getHeight();
            // The last argument is the touch's horizontal distance from the stick's centre,
            // originX plus half its size.
            handled |= InputController.onTouch(event.getPointerId(i), touch, x, y,
                    x - InputController.stick.originX - InputController.stick.size / 2);
        }
        // Race touches never fall back to the default handler, even when nothing used them.
        return handled;
    }
}
