package fr.norletia.nightriders_gamestick;

/**
 * <code>ListItem</code> class.
 *
 */
public final class ListItem {
  /** True if the item is disabled. */
  boolean disabled = false;
  /** Item texture. */
  Texture texture = new Texture();
  /** Texture filter. */
  TextureFilter filter = TextureFilter.LINEAR;
  /** Lines of text. */
  int labelCount = 4;
  /**
   * The array is sized from labelCount's initial value of 4, so labelCount must never exceed 4.
   */
  TextLabel labels[] = new TextLabel[labelCount];
  /** Icon resource to load (this is a resource ID). */
  int iconRes = 0;
  /**
   * Icon (in tiles) width.
   */
  int iconSpan = 0;
  /**
   * Icon (in tiles) height.
   */
  int iconSet = 0;
  /** Item <code>x</code> position in pixels. */
  int x;
  /** Item <code>y</code> position in pixels. */
  int y;
  /** Item width in pixels. */
  int width;
  /** Item height in pixels. */
  int height;

  /**
   * Constructor for {@code ListItem} to allocate the TextLabel array.
   */
  public ListItem() {
    // Every slot gets a label, so loops up to labelCount never meet null.
    for (int i = 0; i < labelCount; ++i) {
      labels[i] = new TextLabel();
    }
  }

  /**
   * Refreshes the item labels.
   */
  final void refreshLabels() {
    for (int l = 0; l < labelCount; ++l) {
      // Labels with style NONE keep their current animation and color.
      if (labels[l].style == TextKind.LABEL) {
        labels[l].setAnimated(false);
        labels[l].resetColor();
      } else if (labels[l].style == TextKind.HELP) {
        labels[l].setAnimated(true);
        labels[l].setOnColor();
      } else if (labels[l].style == TextKind.INFO) {
        labels[l].setAnimated(false);
        labels[l].setGrayedColor();
      }
    }
  }

  /**
   * Sets label text.
   *
   * @param index
   *     The index of label.
   * @param text
   *     The text to set.
   * @param style
   *     The text style.
   * @param scale
   *     The text scaling.
   */
  final void setLabel(final int index, final String text, final TextKind style, final float scale) {
    labels[index].lineCount = 1;
    labels[index].scale = scale;
    // The style is stored before the branch below reads it back.
    labels[index].style = style;
    labels[index].setText(text, Alignment.LEFT);
    // setup style and state
    if (labels[index].style == TextKind.LABEL) {
      labels[index].setAnimated(false);
      labels[index].resetColor();
    } else if (labels[index].style == TextKind.HELP) {
      labels[index].setAnimated(true);
      labels[index].setOnColor();
    } else if (labels[index].style == TextKind.INFO) {
      labels[index].setAnimated(false);
      labels[index].setGrayedColor();
    }
  }

  /**
   * Activates the menu item single tile icon.
   *
   * @param resId
   *     The icon resource.
   * @param texFilter
   *     The texture filter.
   */
  final void setIconRes(final int resId, final TextureFilter texFilter) {
    iconRes = resId;
    // A single-tile icon is one cell wide and one cell high.
    iconSpan = 1;
    iconSet = 1;
    filter = texFilter;
  }

  /**
   * Activates the menu item sprite sheet mode.
   *
   * @param resId
   *     The icon resource.
   * @param span
   *     The count of tiles to be used for this sprite.
   */
  final void setIconCells(final int resId, final int span) {
    iconRes = resId;
    iconSpan = span;
    // The filter keeps whatever value it had before.
    iconSet = 1;
  }
}
