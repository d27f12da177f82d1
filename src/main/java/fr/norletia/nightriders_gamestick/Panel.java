package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;

/**
 * <code>Panel</code> class.
 *
 */
public final class Panel {
  /** Panel <code>x</code> position in pixels. */
  int x;

  /** Panel <code>y</code> position in pixels. */
  int y;

  /** Panel width in pixels. */
  int width;

  /** Panel height in pixels. */
  int height;

  /** Icon resource ID. */
  int iconRes;

  /** State count (for semi-asynchronously loaded panels). */
  int stateCount;

  /** Current state (when loading a vast amount of textures). */
  int currentState;

  /** Whether the panel will be visible or not. */
  boolean visible = true;

  /** Main text (top). */
  TextLabel label = new TextLabel();

  /** Secondary text (bottom). */
  TextLabel subLabel = new TextLabel();

  /** Panel icon texture. */
  Texture icon = new Texture();

  /** Texture filter for the panel icon. */
  TextureFilter filter = TextureFilter.LINEAR;

  /**
   * Panel update.
   *
   * @param deltaTime
   *     The elapsed time since the last update.
   *
   * @return Always {@code 0}.
   */
  public final int update(final long deltaTime) {
    // This always returns 0.
    int selected = 0;

    // basically, animate labels
    if (currentState == stateCount && visible) {
      // Labels animate only after every load state has finished and while the panel is visible.
      label.update(deltaTime);
      subLabel.update(deltaTime);
    }

    return selected;
  }

  /**
   * Resets the panel.
   */
  public final void reset() {
    visible = true;
    iconRes = 0;
    // One load step is needed, for the icon. currentState 0 keeps the panel hidden until loadNext
    // runs.
    stateCount = 1;
    currentState = 0;
  }

  /**
   * Layout the panel components.
   *
   * @param posX
   *     The <code>x</code> position.
   * @param posY
   *     The <code>y</code> position.
   * @param maxWidth
   *     The panel maximum width.
   */
  public final void layout(final int posX, final int posY, final int maxWidth) {
    x = posX;
    y = posY;
    width = maxWidth;
    // The panel is always one cell tall, whatever text it holds.
    height = GameSettings.cellSize;

    int texOffsetX = 0;

    // calculate texture offset
    if (iconRes > 0) {
      // The text shifts one cell right to make room for the icon.
      texOffsetX = GameSettings.cellSize;
    }

    label.setPosition(x + texOffsetX, y, width);
    // The sub label sits glyphSize pixels below the main label.
    subLabel.setPosition(x + texOffsetX, y + GameSettings.glyphSize, width);

    // reload textures
    currentState = 0;
  }

  /**
   * Sets the icon for this panel.
   *
   * @param resId
   *     The resource ID for an icon (can be zero).
   * @param texFilter
   *     The texture filter for the icon texture from {@code Texture} specification.
   */
  final void setIcon(final int resId, final TextureFilter texFilter) {
    iconRes = resId;
    filter = texFilter;
  }

  /**
   * Sets the text for this panel.
   *
   * @param text
   *     The text.
   */
  public final void setLabel(final String text) {
    label.setText(text, Alignment.LEFT);
    label.setAnimated(false);
    label.resetColor();
  }

  /**
   * Loads the next asset used in the panel.
   *
   * @param context
   *     The application context.
   *
   * @return {@code true} if completed.
   */
  public final boolean loadNext(final Context context) {
    boolean ret = true;

    // Each call advances one state. With stateCount 0 or all states done, it returns true without
    // loading.
    if (currentState != stateCount && stateCount > 0) {
      // release old texture, if any
      icon.release();

      // now load a new one
      if (iconRes > 0) {
        // A zero iconRes still advances the state, so panels without an icon finish loading.
        icon.loadClamped(context, iconRes, filter);
      }

      ++currentState;

      ret = (currentState == stateCount);
    }

    return ret;
  }

  /**
   * Draw the panel.
   */
  public final void draw() {
    // Nothing is drawn until loading has finished.
    if (currentState == stateCount && visible) {
      // draw the panel
      RenderPrograms.color.enable();
      // Black fills the full width from the screen top down to the panel bottom, then the panel
      // body is drawn over it.
      RenderPrograms.color
          .drawRect(0, 0, GameSettings.screenWidth, (y + height), Colors.black, 1.0f);
      RenderPrograms.color.drawRect(x, y, width, height, Colors.darkGray, 1.0f);
      RenderPrograms.color.disable();

      // draw icon, if any
      if (iconRes > 0) {
        RenderPrograms.ui.useProgram(true);
        RenderPrograms.ui.bindTexture(icon.textureId);
        RenderPrograms.ui.drawSprite(x, y, GameSettings.cellSize, GameSettings.cellSize, 1.0f);
        GLES20.glDisableVertexAttribArray(RenderPrograms.ui.vertexAttribLoc);
      }

      // draw labels
      label.draw(0, 0);
      // Labels were placed in absolute positions by layout, so no offset is added.
      subLabel.draw(0, 0);
    }
  }

  /**
   * Sets the bottom text for this panel.
   *
   * @param text
   *     The text.
   */
  public final void setSubLabel(final String text) {
    subLabel.setText(text, Alignment.LEFT);
    // Unlike the main label, the sub label is animated and uses the on color.
    subLabel.setAnimated(true);
    subLabel.setOnColor();
  }
}
