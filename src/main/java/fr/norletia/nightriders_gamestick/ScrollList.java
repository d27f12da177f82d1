package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;

/**
 * <code>ScrollList</code> class.
 */
public final class ScrollList {
  /** ScrollList layout start <code>x</code>. */
  int startX;
  /** ScrollList layout start <code>y</code>. */
  int startY;
  /** ScrollList <code>x</code> position. */
  int left;
  /** ScrollList <code>y</code> position. */
  int top;
  /** ScrollList width. */
  int width;
  /** ScrollList length (in pixels). */
  int viewLength;
  /** ScrollList scroll position. */
  float scrollPos;
  /** Drag scroll delta. */
  float dragDelta;

  /** Columns in the list. */
  int columns;

  /**
   * Item height, in half cells.
   */
  int rows;

  /** Row count. */
  int rowTotal;

  /** ScrollList total track length (in pixels). */
  int trackLength;

  /** ScrollList content length (in pixels). */
  int contentLength;

  /** Scrollbar size (as a <code>int</code>). */
  int scrollbarSize;

  /** Number of items in the list. */
  int itemCount;

  /** Animation speed. */
  float speed = 0.06f;

  /** Current fade mode. */
  FadeMode state = FadeMode.NONE;
  /** True if the list is enabled. */
  boolean enabled = true;
  /** Items list. */
  ListItem[] items = null;
  /** Fade progress (in the <code>[-1.0..1.0]</code> interval). */
  float fadeProgress = 0.0f;
  /** Selected index. */
  int selected = 0;
  /** Counter of how much textures should be loaded. */
  int totalCount;
  /** Textures already loaded. */
  int loadedCount;
  /** Down/up other event support variable. */
  boolean pressed = false;

  /**
   * Clamps the scrolling to prevent scroll going below <code>0</code> or above track start
   * position.
   */
  private void clampScroll() {
    // Scroll positions are zero or negative, and zero shows the top of the list. A combined offset
    // above zero snaps back to the top and drops the drag.
    if (dragDelta + scrollPos > 0.0f) {
      dragDelta = scrollPos = 0.0f;
    } else {
      // This is the lower bound: the content end must not rise above the view end. With
      // contentLength 1000 and viewLength 600, the minimum scroll is -400.
      if (contentLength + (int) (dragDelta + scrollPos) < viewLength) {
        dragDelta = 0.0f;
        scrollPos = (float) (viewLength - contentLength);

        // small tracks are stuck at 0
        if (contentLength < viewLength) {
          scrollPos = 0.0f;
        }
      }
    }
  }

  /**
   * Scroll the list to the selected item.
   */
  private void scrollToSelected() {
    // The row pitch is cellSize * (rows * 2 + 1) / 4 pixels: an item rows/2 cells tall plus a
    // quarter-cell gap. With cellSize 64 and rows 2 this is 80. The list re-scrolls only when the
    // selected row's bottom is below the view or its top is above it.
    if (Math.abs(dragDelta + scrollPos) + viewLength
        < ((selected + columns) / columns
            * GameSettings.cellSize
            * (rows * 2 + 1) / 4)
        || Math.abs(dragDelta + scrollPos)
        > (selected / columns
            * GameSettings.cellSize
            * (rows * 2 + 1) / 4)) {
      dragDelta = 0.0f;
      // The selected row's top goes to the view top. clampScroll then pulls it back so the last
      // rows leave no empty gap.
      scrollPos = -(selected / columns * GameSettings.cellSize * (rows * 2 + 1) / 4);
      clampScroll();
    }
  }

  /**
   * Handle keyboard key.
   *
   * @param gamepadKey
   *     The gamepad key pressed.
   *
   * @return {@code -1} if no item was selected. Else it returns the selected item index.
   */
  final int handleKey(final int gamepadKey) {
    // -1 means nothing was chosen; this includes every movement key.
    int ret = -1;

    // Keys are ignored while textures are loading or while any fade is running.
    if (enabled && (loadedCount == totalCount) && state == FadeMode.ON) {

      if (InputController.isKeyPressed(gamepadKey, GamepadKey.DOWN)) {
        if (itemCount > 0) {
          // With no selection, DOWN starts at the first item.
          if (selected == -1) {
            selected = 0;
          } else {
            // DOWN moves a whole row. Going past the end wraps to item 0, not to the same column.
            selected += columns;
            if (selected >= itemCount) {
              selected = 0;
            }
          }

          scrollToSelected();
        }
      } else if (InputController.isKeyPressed(gamepadKey, GamepadKey.UP)) {
        if (itemCount > 0) {
          if (selected == -1) {
            selected = itemCount - 1;
          } else {
            // UP moves a whole row. Going below 0 wraps to the last item, not to the same column.
            selected -= columns;
            if (selected < 0) {
              selected = itemCount - 1;
            }
          }

          scrollToSelected();
        }
      } else if (InputController.isKeyPressed(gamepadKey, GamepadKey.RIGHT)) {
        // switch to next item
        if (itemCount > 0) {
          if (selected == -1) {
            selected = 0;
          } else {
            // RIGHT crosses row boundaries and wraps from the last item to 0.
            ++selected;
            if (selected >= itemCount) {
              selected = 0;
            }
          }

          scrollToSelected();
        }
      } else if (InputController.isKeyPressed(gamepadKey, GamepadKey.LEFT)) {
        // switch to previous item
        if (itemCount > 0) {
          if (selected == -1) {
            selected = itemCount - 1;
          } else {
            // LEFT crosses row boundaries and wraps from 0 to the last item.
            --selected;
            if (selected < 0) {
              selected = itemCount - 1;
            }
          }

          scrollToSelected();
        }
      } else if (InputController.isKeyPressed(gamepadKey, GamepadKey.A)
            && selected != -1 && !items[selected].disabled) {
        // Only an enabled item can be chosen with A.
        ret = selected;
      }
    }

    return ret;
  }

  /**
   * Update list and launch events.
   *
   * @param deltaTime
   *     The elapsed time since the last update.
   *
   * @return Always {@code 0}.
   */
  final int update(final long deltaTime) {
    int ret = 0;

    // Nothing animates until every texture counted in totalCount is loaded.
    if (enabled && (loadedCount == totalCount)) {
      if (state == FadeMode.ON) {
        for (int i = 0; i < itemCount; ++i) {
          ListItem item = items[i];

          for (int l = 0; l < item.labelCount; ++l) {
            item.labels[l].update(deltaTime);
          }
        }
      } else if (state == FadeMode.IN) {
        // deltaTime / 16.666 counts 60 fps frames, so speed 0.06 moves about 0.06 per frame. Going
        // from -1 to 0 takes about 17 frames, roughly 278 ms.
        fadeProgress += speed * deltaTime / 16.666f;

        if (fadeProgress > 0.0f) {
          fadeProgress = 0.0f;
          state = FadeMode.ON;
        }
      } else if (state == FadeMode.OUT) {
        // OUT runs from 0 down to -1 and then parks in OFF.
        fadeProgress -= speed * deltaTime / 16.666f;

        if (fadeProgress < -1.0f) {
          fadeProgress = -1.0f;
          state = FadeMode.OFF;
        }
      } else if (state == FadeMode.IN_INV) {
        // IN_INV comes from +1 down to 0, the mirror of IN.
        fadeProgress -= speed * deltaTime / 16.666f;

        if (fadeProgress < 0.0f) {
          fadeProgress = 0.0f;
          state = FadeMode.ON;
        }
      } else if (state == FadeMode.OUT_INV) {
        // OUT_INV runs from 0 up to +1 and then parks in OFF.
        fadeProgress += speed * deltaTime / 16.666f;

        if (fadeProgress > 1.0f) {
          fadeProgress = 1.0f;
          state = FadeMode.OFF;
        }
      }
    }

    return ret;
  }

  /**
   * Handles the touch.
   *
   * @param action
   *     The touch event passed.
   * @param x
   *     The <code>x</code> position.
   * @param y
   *     The <code>y</code> position.
   * @param delta
   *     The scroll delta.
   *
   * @return {@code -1} if no item was selected. Else it returns the selected item index.
   */
  final int onTouch(final TouchAction action, final float x, final float y, final float delta) {
    int ret = -1;

    if (enabled && (loadedCount == totalCount) && state == FadeMode.ON) {
      HitResult hit;

      switch (action) {
        case MOVE:
          // The MOVE delta replaces the last one rather than adding to it. scrollPos stays fixed
          // until the gesture ends.
          dragDelta = delta;
          clampScroll();
          break;

        case MOVE_X_UP:
        case MOVE_Y_UP:
        case MOVE_END:
          // These actions commit the drag offset into scrollPos.
          scrollPos += dragDelta;
          dragDelta = 0.0f;
          break;

        case UP:
          scrollPos += dragDelta;
          dragDelta = 0.0f;

          // which item are we at?
          for (int i = 0; i < itemCount; ++i) {
            ListItem item = items[i];
            hit = HitResult.NONE;
            // Item y values are layout positions, so the scroll offset is added before comparing
            // with the touch point.
            int startItemY = (int) (dragDelta + scrollPos);

            // Disabled items are never hit. The first item whose bounds contain the point wins.
            if (!item.disabled
                && x >= item.x
                && x <= item.x + item.width
                && y >= item.y + startItemY
                && y <= item.y + item.height + startItemY) {
              hit = HitResult.AREA;
            }

            switch (hit) {
              case NONE:
                break;

              case AREA:
                ret = i;
                break;

              default:
                break;
            }

            if (ret != -1) {
              break;
            }
          }
          break;

        default:
          break;
      }
    }

    return ret;
  }

  /**
   * Set the fade in effect.
   */
  final void fadeIn() {
    state = FadeMode.IN;
    // The horizontal offset is fadeProgress * screenWidth, so IN slides in from one full screen to
    // the left.
    fadeProgress = -1.0f;

    for (int i = 0; i < itemCount; ++i) {
      // Labels get their style-based animation and color back before the list is shown.
      items[i].refreshLabels();
    }
  }

  /**
   * Set the number of items in a list.
   *
   * @param count
   *     The count of items.
   * @param rows
   *     The item height, in half cells.
   * @param columns
   *     The column count.
   */
  final void setup(final int count, final int rows, final int columns) {
    // This replaces all items. Labels and icons must be set on the new items before layout.
    scrollPos = 0.0f;
    dragDelta = 0.0f;
    scrollbarSize = 0;
    itemCount = count;
    // A selection past the new items moves to the last one, or to none when there are no items.
    if (selected >= count) {
      selected = count - 1;
    }
    this.rows = rows;
    items = new ListItem[count];
    int i;
    for (i = 0; i < count; ++i) {
      items[i] = new ListItem();
    }
    // Every item's texture must then pass through loadNextItem before the list reacts or draws.
    totalCount = count;
    loadedCount = 0;
    this.columns = columns;
    // Rows are rounded up: 7 items in 3 columns make 3 rows. columns must be at least 1, because
    // layout divides by it as an int.
    rowTotal = (int) Math.ceil((float) count / this.columns);
  }

  /**
   * Layouts the items.
   *
   * @param x
   *     The origin <code>x</code> position.
   * @param y
   *     The origin <code>y</code> position.
   * @param width
   *     The list width; the scroll bar stands at its right.
   * @param height
   *     The visible length of the list.
   */
  final void layout(final int x, final int y, final int width, final int height) {
    left = x;
    top = y;
    this.width = width;
    viewLength = height;

    startX = left;
    startY = top;

    // The usable width is width minus two bar widths.
    trackLength = this.width - 2 * GameSettings.barHeight;

    // content length of all the rows
    contentLength = rowTotal * GameSettings.cellSize * (rows * 2 + 1) / 4 + GameSettings.cellSize / 4;

    // When the content fits, the bar spans the whole view. Otherwise its size is proportional:
    // view 600 with content 1200 gives 300.
    if (contentLength < viewLength) {
      scrollbarSize = viewLength;
    } else {
      scrollbarSize = (int) Math.ceil((float) viewLength * viewLength / contentLength);
    }

    // The track minus the quarter-cell gaps between columns is split evenly. Track 900, cellSize
    // 64 and 3 columns give (900 - 32) / 3 = 289.
    int cellWidth = (trackLength - (GameSettings.cellSize / 4) * (columns - 1)) / columns;
    int startItemY;

    for (int i = 0; i < itemCount; ++i) {
      startItemY = i / columns * GameSettings.cellSize * (rows * 2 + 1) / 4;
      ListItem item = items[i];

      int posX = startX + i % columns * (cellWidth + GameSettings.cellSize / 4);
      // The quarter-cell top margin matches the cellSize / 4 added to contentLength.
      int posY = startItemY + startY + GameSettings.cellSize / 4;
      int itemWidth = cellWidth;
      int itemHeight = GameSettings.cellSize * rows / 2;

      item.x = posX;
      item.y = posY;
      item.width = itemWidth;
      item.height = itemHeight;

      // Text starts after a fixed inset plus, when there is an icon, iconSpan cells of width.
      int targetX = (GameSettings.glyphSize * 3 / 16) / 2 + (item.iconRes > 0 ? item.iconSpan * GameSettings.cellSize : 0);
      int targetY = item.y;
      // layout the text underneath
      for (int l = 0; l < item.labelCount; ++l) {
        item.labels[l].setPosition(item.x + targetX, targetY, item.width - targetX);
        // Labels stack downward, each one starting under the previous label's height.
        targetY += item.labels[l].getHeight();
      }
    }

    // Layout restarts loading, and the list stays inert until loadNextItem has run totalCount
    // times.
    loadedCount = 0;
  }

  /**
   * Loads the next item.
   *
   * @param context
   *     The application context.
   *
   * @return <code>true</code> if everything is loaded.
   */
  public final boolean loadNextItem(final Context context) {
    boolean ret = true;

    // Each call loads one item, so loading can be spread across frames. With zero items it returns
    // true at once.
    if (loadedCount != totalCount && totalCount > 0) {
      ListItem item = items[loadedCount];
      // so, release old texture
      item.texture.release();

      // load texture and setup
      if (item.iconRes > 0) {
        // Items without an icon still count toward loadedCount.
        item.texture.loadClamped(context, item.iconRes, item.filter);
      }

      ++loadedCount;

      ret = loadedCount == totalCount;
    }

    return ret;
  }

  /**
   * Set the fade out effect.
   */
  final void fadeOut() {
    state = FadeMode.OUT;
    // OUT starts from the resting position.
    fadeProgress = 0.0f;
  }

  /**
   * Set the reverse fade in effect.
   */
  final void reverseFadeIn() {
    state = FadeMode.IN_INV;
    // IN_INV starts one full screen to the right.
    fadeProgress = 1.0f;

    for (int i = 0; i < itemCount; ++i) {
      items[i].refreshLabels();
    }
  }

  /**
   * Set the reverse fade out effect.
   */
  final void reverseFadeOut() {
    state = FadeMode.OUT_INV;
    fadeProgress = 0.0f;
  }

  /**
   * Draws the item list.
   *
   * @return Always <code>false</code>.
   */
  final boolean draw() {
    boolean ret = false;

    if (enabled && (loadedCount == totalCount)) {
      // This scroll offset in pixels is applied to every item's y.
      int startItemY = (int) (dragDelta + scrollPos);

      switch (state) {
        case OFF:
          break;

        case OUT:
        case OUT_INV:
        case IN:
        case IN_INV:
        case ON:
          for (int i = 0; i < itemCount; ++i) {
            // Items lying entirely above or below the screen are skipped.
            if (items[i].y + startItemY > GameSettings.screenHeight
                || items[i].y + items[i].height + startItemY < 0) {
              continue; // not on screen
            }

            ListItem item = items[i];
            boolean selectedState = (i == selected);
            float animProgress = fadeProgress;
            boolean presSt = pressed;

            // calculate animation offset
            int offsetX = (int) (animProgress * GameSettings.screenWidth);

            // The selection frame is drawn first, barHeight wider on each side, so the item body
            // then covers its middle.
            if (selectedState) {
              RenderPrograms.color.enable();

              int border = GameSettings.barHeight;
              float alphaSel = 1.0f;
              RenderPrograms.color.drawRect(
                  (item.x - border) + offsetX,
                  (item.y - border) + startItemY,
                  item.width + 2 * border,
                  item.height + 2 * border,
                  Colors.skyBlue,
                  alphaSel);

              RenderPrograms.color.disable();
            }

            RenderPrograms.color.enable();
            // The pressed flag is shared, so it tints every visible item, not only the selected
            // one.
            if (presSt) {
              RenderPrograms.color.drawRect(item.x + offsetX, item.y + startItemY,
                  item.width, item.height,
                  Colors.darkGrayTranslucent,
                  1.0f);
            } else {
              RenderPrograms.color.drawRect(item.x + offsetX, item.y + startItemY,
                  item.width, item.height,
                  Colors.darkGray,
                  1.0f);
            }

            RenderPrograms.color.disable();

            // draw the icon if not 0
            if (item.iconRes > 0) {
              RenderPrograms.ui.useProgram(true);

              // ...with texture
              RenderPrograms.ui.bindTexture(item.texture.textureId);

              RenderPrograms.ui.drawSprite(item.x + offsetX, item.y + startItemY,
                  item.iconSpan * GameSettings.cellSize,
                  item.iconSet * GameSettings.cellSize, 1.0f);

              GLES20.glDisableVertexAttribArray(RenderPrograms.ui.vertexAttribLoc);
            }

            // draw the labels underneath
            for (int l = 0; l < item.labelCount; ++l) {
              item.labels[l].draw(offsetX, startItemY);
            }

            // The disabled overlay is drawn last, over the icon and the labels.
            if (item.disabled) {
              RenderPrograms.color.enable();

              float alpha = 1.0f;

              if (presSt) {
                RenderPrograms.color.drawRect(item.x + offsetX, item.y + startItemY,
                    item.width, item.height,
                    Colors.lightGrayTranslucent,
                    alpha);
              } else {
                RenderPrograms.color.drawRect(item.x + offsetX, item.y + startItemY,
                    item.width, item.height,
                    Colors.gray,
                    alpha);
              }

              RenderPrograms.color.disable();
            }
          }

          // Scroll indicator lines
          if (contentLength > viewLength) {
            RenderPrograms.color.enable();

            // find a bar relative to scroll position
            int scrollOffs = (int) ((dragDelta + scrollPos) * viewLength / contentLength);

            // alpha
            float alpha = 1.0f;
            // The bar slides with the same fade offset as the items.
            int offsetX = (int) (fadeProgress * GameSettings.screenWidth);

            // draw
            RenderPrograms.color.drawRect(offsetX + (left + width),
                top - scrollOffs,
                GameSettings.barHeight,
                scrollbarSize,
                Colors.skyBlue,
                alpha);

            RenderPrograms.color.disable();
          }
          break;
      }
    }
    return ret;
  }

  /**
   * Returns <code>true</code> if the list is active.
   *
   * @return <code>true</code> if the list is active.
   */
  final boolean isActive() {
    boolean ret = false;

    // Every state except NONE and OFF counts as active.
    if (state != FadeMode.NONE && state != FadeMode.OFF) {
      if (state == FadeMode.IN) {
        ret = true;
      } else if (state == FadeMode.IN_INV) {
        ret = true;
      } else if (state == FadeMode.ON) {
        ret = true;
      } else if (state == FadeMode.OUT) {
        ret = true;
      } else if (state == FadeMode.OUT_INV) {
        ret = true;
      }
    }

    return ret;
  }

  /**
   * Resets the list.
   */
  final void reset() {
    for (int i = 0; i < itemCount; ++i) {
      // With loadedCount at 0, draw, update and input stay off until all textures are reloaded.
      items[i].texture.release();
    }

    loadedCount = 0;
  }
}
