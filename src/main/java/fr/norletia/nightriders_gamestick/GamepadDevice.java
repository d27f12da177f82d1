package fr.norletia.nightriders_gamestick;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;

/**
 * <code>GamepadDevice</code> class.
 *
 */
public final class GamepadDevice {
  /** InputDevice to store the current device. */
  InputDevice device;
  /** Axes code for the analog stick. */
  int[] axes;
  /** Axes values for the analog stick. */
  private float[] axisValues;
  /** Sparse integer map. */
  SparseIntArray axisMap;

  /** Constructor for the class. */
  public GamepadDevice(final InputDevice dev) {
    // Set the current device
    this.device = dev;
    // The index fills axes in the same order the first pass counted.
    int index = 0;
    // Count the number of joystick axis ranges in the device
    int axisRanges = 0;
    // The first pass only counts joystick ranges, so the arrays can be sized exactly.
    for (InputDevice.MotionRange range : dev.getMotionRanges()) {
      // Any source bit in the joystick class counts.
      if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
        axisRanges++;
    }
    // Fill the axes array with the axis codes
    axes = new int[axisRanges];
    axisValues = new float[axisRanges];
    axisMap = new SparseIntArray();
    for (InputDevice.MotionRange range : dev.getMotionRanges()) {
      if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
        axes[index] = range.getAxis();
        index++;
      }
    }
  }

  /**
   * Normalize an axis value.
   *
   * @param range
   *     Axis range
   * @param value
   *     Axis value
   * @return Return normalized axis value (between -1 and 1)
   */
  public static float normalizeAxis(final InputDevice.MotionRange range, final float value) {
    // Normalize value
    // Get absolute value of axis
    float absValue = Math.abs(value);
    // If the axis absolute value is under the limit the returned value is 0
    if (absValue <= range.getFlat()) {
      // Values inside the flat dead zone read as zero.
      return 0;
    }
    // Negative values: the absolute value divided by the minimum of the range
    else if (value < 0) {
      // With a negative minimum the result is negative: value -0.5 with min -1.0 gives -0.5.
      return absValue / range.getMin();
    }
    // The returned value is the absolute value of the axis divided by
    // the maximum value of the range.
    else {
      // Value 0.5 with max 1.0 gives 0.5.
      return absValue / range.getMax();
    }
  }

  /**
   * Check if the keydown event for gamepad.
   *
   * @param keyCode
   *     Value from {@code KeyEvent}.
   *
   * @return {@code true} if key is a gamepad button.
   */
  static boolean isGamepadKey(final int keyCode) {
    // D-pad keycodes are listed here because KeyEvent.isGamepadButton returns false for them.
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        return true;
      default:
        return KeyEvent.isGamepadButton(keyCode);
    }
  }
}
