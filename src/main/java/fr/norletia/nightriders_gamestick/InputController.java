/*
 * Turns touch and gamepad input into one shared control state kept in static fields: a horizontal
 * stick offset from -1 to 1, an action button with a fading highlight, and B and start flags.
 * onTouch, onKeyDown and onKeyUp only record ownership, targets and velocities. updateInput then
 * advances the stick and the fade by the elapsed milliseconds, and drawInput renders them.
 * layoutInput must run before touches arrive, because the hit tests and drawing use the positions
 * and textures it sets.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.view.KeyEvent;

public final class InputController {
    /**
     * Must be true, together with GameSettings.controlsVisible, before drawInput draws anything.
     */
    static boolean active = false;
    static StickState stick = new StickState();
    static ActionButtons actionButtons = new ActionButtons();
    static ButtonState buttonFlags = new ButtonState();

    /**
     * Time of the last accepted start-type press, which isKeyPressed uses to drop presses that
     * come within 500 ms of it.
     */
    static long lastPressTime = 0;

    /**
     * Clears the A and B holds and the stick's velocity and return, and recentres the stick at
     * once. Touch ownership, the button's active flag and its alpha are left as they are.
     */
    static void resetInput() {
        InputController.actionButtons.firstHeld = false;
        InputController.buttonFlags.bHeld = false;
        InputController.stick.velocity = 0.0f;
        InputController.stick.returning = false;
        InputController.stick.offset = 0.0f;
    }

    /**
     * Advances the control state by deltaMs. Speeds are given per 16.666 ms step, so a 33 ms
     * update moves things about twice as far as a 16.666 ms one.
     */
    static void updateInput(long deltaMs) {
        // Gerer le stick

        if (InputController.stick.velocity != 0.0f) {
            // With velocity 0.1 and deltaMs 33, the offset grows by about 0.2, then is clamped to
            // [-1, 1].
            InputController.stick.offset = InputController.stick.offset + InputController.stick.velocity * deltaMs / 16.666f;
            if (InputController.stick.offset > 1.0f) {
                InputController.stick.offset = 1.0f;
            } else if (InputController.stick.offset < -1.0f) {
                InputController.stick.offset = -1.0f;
            }
        } else {
            // With no velocity, a returning stick eases toward centre at 0.1 per step. If it
            // passes zero it snaps to 0 and the return ends.
            if (InputController.stick.returning) {
                if (InputController.stick.offset > 0.0f) {
                    InputController.stick.offset = InputController.stick.offset - 0.1f * deltaMs / 16.666f;
                    if (InputController.stick.offset < 0.0f) {
                        InputController.stick.offset = 0.0f;
                        InputController.stick.returning = false;
                    }
                } else if (InputController.stick.offset < 0.0f) {
                    InputController.stick.offset = InputController.stick.offset + 0.1f * deltaMs / 16.666f;
                    if (InputController.stick.offset > 0.0f) {
                        InputController.stick.offset = 0.0f;
                        InputController.stick.returning = false;
                    }
                } else {
                    InputController.stick.returning = false;
                }
            }
        }

        // Gerer le bouton a

        if (InputController.actionButtons.active || InputController.actionButtons.firstHeld || InputController.actionButtons.secondHeld) {
            // A touch or either held flag counts as pressed. Alpha then rises at fadeSpeed per
            // step and falls twice as fast, so 0.01 up and 0.02 down per 16.67 ms.
            InputController.actionButtons.pressed = true;
            InputController.actionButtons.alpha = InputController.actionButtons.alpha + InputController.actionButtons.fadeSpeed * 1.0f * deltaMs / 16.6666f;
        } else {
            InputController.actionButtons.pressed = false;
            InputController.actionButtons.alpha = InputController.actionButtons.alpha - InputController.actionButtons.fadeSpeed * 2.0f * deltaMs / 16.6666f;
        }
        // The clamp keeps alpha within [0, 1] for drawInput.
        if (InputController.actionButtons.alpha > 1.0f) {
            InputController.actionButtons.alpha = 1.0f;
        } else if (InputController.actionButtons.alpha < 0.0f) {
            InputController.actionButtons.alpha = 0.0f;
        }

        // Gerer le bouton b

        if (InputController.buttonFlags.aHeld || InputController.buttonFlags.bHeld || InputController.buttonFlags.startHeld) {
            // pressed and visible always match, and both follow whether A, B or start is held.
            InputController.buttonFlags.pressed = true;
            InputController.buttonFlags.visible = true;
        } else {
            InputController.buttonFlags.pressed = false;
            InputController.buttonFlags.visible = false;
        }
    }

    /**
     * Releases and reloads the stick and button textures, then places both controls from the
     * screen size and GameSettings.unit. With unit 2 on a 720-high screen the stick is 128 px, its
     * margin is 32, and it sits at x 32, y 560.
     */
    static void layoutInput(Context context) {
        // Configurer le stick

        InputController.stick.knob.release();
        InputController.stick.base.release();
        InputController.stick.size = 64 * GameSettings.unit;
        // The margin widens the stick's touch area by a quarter of its size on every side.
        InputController.stick.margin = InputController.stick.size / 4;
        InputController.stick.originX = 0 + InputController.stick.margin;
        InputController.stick.originY = GameSettings.screenHeight - InputController.stick.size - InputController.stick.margin;

        InputController.stick.knob.load(context, R.drawable.input_stick);
        InputController.stick.base.load(context, R.drawable.input_stick_bg);

        // Configurer le bouton a

        InputController.actionButtons.button.release();
        InputController.actionButtons.buttonBackground.release();
        InputController.actionButtons.size = 48 * GameSettings.unit;
        // The button sits 8 units from the right edge and 24 units above the bottom. With unit 2
        // on 1280x720 it is 96 px, at x 1168 and y 576.
        InputController.actionButtons.originX = GameSettings.screenWidth - InputController.actionButtons.size - 8 * GameSettings.unit;
        InputController.actionButtons.originY = GameSettings.screenHeight - InputController.actionButtons.size - 24 * GameSettings.unit;

        InputController.actionButtons.button.load(context, R.drawable.input_bt1);
        InputController.actionButtons.buttonBackground.load(context, R.drawable.input_bt_bg);
    }

    /**
     * Returns true when the key is consumed: A sets firstHeld and B sets bHeld. D-pad left and
     * right set the stick velocity but return false, and other keys are ignored.
     */
    static boolean onKeyDown(int keyCode) {
        // Gestion des touches appuyees

        if (InputController.isKeyPressed(keyCode, GamepadKey.A)) {
            InputController.actionButtons.firstHeld = true;
            return true;
        } else if (InputController.isKeyPressed(keyCode, GamepadKey.B)) {
            InputController.buttonFlags.bHeld = true;
            return true;
        } else if (InputController.isKeyPressed(keyCode, GamepadKey.LEFT)) {
            // The D-pad moves the stick at 0.1 per frame, full deflection in 10 frames.
            InputController.stick.velocity = -0.1f;
            return false;
        } else if (InputController.isKeyPressed(keyCode, GamepadKey.RIGHT)) {
            InputController.stick.velocity = 0.1f;
            return false;
        } else {
            return false;
        }
    }

    /**
     * Routes one pointer event. A pointer that already owns the stick or the button updates that
     * control, and an unowned DOWN may claim one of them. offsetX and offsetY are screen
     * coordinates used for hit tests, and stickInput is a pixel displacement. Returns whether the
     * event landed on a control.
     */
    static boolean onTouch(int touchId, TouchAction motionEvent, float offsetX, float offsetY, float stickInput) {
        boolean isPressed = false;

        if (InputController.stick.touchId == touchId) {
            switch (motionEvent) {
                case MOVE:
                    // Mettre a jour l'etat du stick si l'utilisateur a deplace le doigt
                    if (offsetX >= InputController.stick.originX - InputController.stick.margin && offsetX < InputController.stick.originX + InputController.stick.size + InputController.stick.margin &&
                            offsetY >= InputController.stick.originY - InputController.stick.margin && offsetY < InputController.stick.originY + InputController.stick.size + InputController.stick.margin) {
                        // stickInput is clamped to half the stick size, then divided by that half.
                        // With size 128, an input of 80 clamps to 64 and gives offset 1.0, while
                        // 32 gives 0.5.
                        InputController.stick.offset = stickInput;
                        if (InputController.stick.offset > InputController.stick.size / 2) {
                            InputController.stick.offset = InputController.stick.size / 2;
                        } else if (InputController.stick.offset < -InputController.stick.size / 2) {
                            InputController.stick.offset = -InputController.stick.size / 2;
                        }
                        InputController.stick.offset = (InputController.stick.offset * 2.0f) / InputController.stick.size;
                        isPressed = true;
                    } else {
                        // Moving outside the widened area releases the stick, and updateInput then
                        // eases it back to centre.
                        InputController.stick.returning = true;
                        InputController.stick.touchId = -1;
                        isPressed = false;
                    }
                    break;
                // A repeated DOWN from the owning pointer keeps the current offset.
                case DOWN:
                    isPressed = true;
                    break;
                // Any action other than MOVE or DOWN releases the stick in the same way.
                default:
                    InputController.stick.returning = true;
                    InputController.stick.touchId = -1;
                    isPressed = false;
                    break;
            }
        } else if (InputController.actionButtons.touchId == touchId) {
            switch (motionEvent) {
                case MOVE:
                case DOWN:
                    isPressed = true;
                    break;
                // Any action other than MOVE or DOWN releases the button, and its highlight then
                // fades unless a key still holds it.
                default:
                    InputController.actionButtons.touchId = -1;
                    InputController.actionButtons.active = false;
                    isPressed = false;
                    break;
            }
        } else {
            // Mettre a jour l'etat du stick si l'utilisateur a pose le doigt
            switch (motionEvent) {
                // Only DOWN can claim a control. The button is tested first, so where the two
                // areas overlap the button wins.
                case DOWN:
                    // Tester si le bouton a ete appuye
                    if (offsetX >= InputController.actionButtons.originX && offsetX < InputController.actionButtons.originX + InputController.actionButtons.size &&
                            offsetY >= InputController.actionButtons.originY && offsetY < InputController.actionButtons.originY + InputController.actionButtons.size) {
                        InputController.actionButtons.touchId = touchId;
                        InputController.actionButtons.active = true;
                        isPressed = true;
                    }

                    // Si le bouton n'a pas ete appuye, tester si le stick a ete actionne
                    if (!isPressed) {
                        // The stick's hit area includes its margin, but the button's does not.
                        if (offsetX >= InputController.stick.originX - InputController.stick.margin && offsetX < InputController.stick.originX + InputController.stick.size + InputController.stick.margin && offsetY >= InputController.stick.originY - InputController.stick.margin && offsetY < InputController.stick.originY + InputController.stick.size + InputController.stick.margin) {
                            InputController.stick.touchId = touchId;
                            isPressed = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return isPressed;
    }

    /**
     * Mirrors onKeyDown: A and B clear their flags and return true. D-pad left or right zero the
     * velocity and return false, and other keys are ignored.
     */
    static boolean onKeyUp(int keyCode) {
        // Gestion des touches relachees
        if (InputController.isKeyPressed(keyCode, GamepadKey.A)) {
            InputController.actionButtons.firstHeld = false;
            return true;
        } else if (InputController.isKeyPressed(keyCode, GamepadKey.B)) {
            InputController.buttonFlags.bHeld = false;
            return true;
        } else if (InputController.isKeyPressed(keyCode, GamepadKey.LEFT) || InputController.isKeyPressed(keyCode, GamepadKey.RIGHT)) {
            // Releasing the D-pad lets the stick return to the centre.
            InputController.stick.velocity = 0.0f;
            InputController.stick.returning = true;
            return false;
        } else {
            return false;
        }
    }

    /**
     * Maps an Android key code to a game key, and accepts more than one code for A, B and start.
     */
    static boolean isKeyPressed(int keyCode, GamepadKey keyType) {
        // Tester si une touche du clavier correspond a
        // une entree du jeu
        switch (keyType) {
            case LEFT:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                break;
            case RIGHT:
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                break;
            case UP:
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }
                break;
            case DOWN:
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                break;
            case A:
                if (keyCode == KeyEvent.KEYCODE_BUTTON_1 || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    return true;
                }
                break;
            case B:
                if (keyCode == KeyEvent.KEYCODE_BUTTON_2 || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    return true;
                }
                break;
            case START:
                // Start also accepts button 8, select and menu. Accepting a press records its
                // time, so a second check within 500 ms returns false even for the same event.
                if (keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == KeyEvent.KEYCODE_BUTTON_8 || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == KeyEvent.KEYCODE_MENU) {
                    // Ignorer les appuis repetes a moins de 500 ms
                    long pressTime = System.currentTimeMillis();
                    // A press 400 ms after the last accepted one is rejected and does not reset
                    // the time, so the window always counts from the last accepted press.
                    if (pressTime - InputController.lastPressTime > 500) {
                        InputController.lastPressTime = pressTime;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Draws the stick outline, then the knob shifted by offset times half its size, then the
     * button background at the fading alpha, then the button at full opacity.
     */
    static void drawInput() {
        if (InputController.active && GameSettings.controlsVisible) {
            // Afficher le contour du stick
            RenderPrograms.ui.bindTexture(InputController.stick.base.textureId);
            RenderPrograms.ui.drawSprite(InputController.stick.originX, InputController.stick.originY, InputController.stick.size, InputController.stick.size, 1.0f);

            // Afficher le stick
            RenderPrograms.ui.bindTexture(InputController.stick.knob.textureId);
            // An offset of -1 with size 128 puts the knob 64 px left of the outline, and yOffset
            // moves it vertically.
            RenderPrograms.ui.drawSprite(InputController.stick.originX + (int) ((InputController.stick.offset * InputController.stick.size) / 2.0f), InputController.stick.originY + (int) InputController.stick.yOffset, InputController.stick.size, InputController.stick.size, 1.0f);

            // Afficher l'arriere-plan du bouton
            if (InputController.actionButtons.alpha > 0.0f) {
                RenderPrograms.ui.bindTexture(InputController.actionButtons.buttonBackground.textureId);
                RenderPrograms.ui.drawSprite(InputController.actionButtons.originX, InputController.actionButtons.originY, InputController.actionButtons.size, InputController.actionButtons.size, InputController.actionButtons.alpha);
            }

            // Afficher le bouton
            RenderPrograms.ui.bindTexture(InputController.actionButtons.button.textureId);
            RenderPrograms.ui.drawSprite(InputController.actionButtons.originX, InputController.actionButtons.originY, InputController.actionButtons.size, InputController.actionButtons.size, 1.0f);
        }
    }
}
