package fr.norletia.nightriders_gamestick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Manages a text label with texture rendering and state-based coloring.
 */
final class TextLabel {
    // ---- Texture State ----
    Texture texture = null;
    String renderedText = "";
    Alignment lastAlign;

    // ---- Text Content ----
    String text = "";
    int width;
    Alignment align;

    // ---- Visual State ----
    LabelState state = LabelState.NORMAL;
    int red, green, blue;
    int offsetX = 0;
    int offsetY = 0;

    // ---- Animation State ----
    Fader animator = null;
    boolean animating = false;
    TextKind style = TextKind.NONE;

    float scale = 1.0f;
    int lineCount = 1;

    // Constructor; initializes texture and default color
    public TextLabel() {
        texture = new Texture();
        resetColor();
        renderedText = "";
        animator = new Fader();
    }

    /**
     * Updates the label's animator animation
     *
     * @param time the current time
     */
    public final int update(long time) {
        // This always returns 0.
        animator.step(time);
        return 0;
    }

    /**
     * Resets label color to default white.
     */
    public final void resetColor() {
        state = LabelState.NORMAL;
        red = (int) (Colors.white[0] * 255.0f);
        green = (int) (Colors.white[1] * 255.0f);
        blue = (int) (Colors.white[2] * 255.0f);
    }

    /**
     * Draws the label with optional animation and custom rendering.
     */
    public final void draw(int x, int y) {
        // The texture is re-rendered only when text differs from renderedText. A colour or scale
        // change alone does not redraw unless setPosition clears renderedText.
        if (!text.equals("")) {
            if (!renderedText.equals(text) && !text.equals("")) {
                renderedText = text;
                lastAlign = align;
                texture.release();

                int width = this.width;
                int height = this.getHeight();
                // width must be positive, since createBitmap rejects a zero size. The height is
                // lineHeight * scale * lineCount.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                bitmap.eraseColor(Color.TRANSPARENT);

                TextPaint paint = new TextPaint();
                // Font size is labelTextSize * scale.
                paint.setTextSize(GameSettings.labelTextSize * scale);
                paint.setAntiAlias(true);
                paint.setARGB(255, red, green, blue);

                // Any alignment other than RIGHT or CENTER renders left-aligned.
                Layout.Alignment layoutAlign = Layout.Alignment.ALIGN_NORMAL;
                if (align == Alignment.RIGHT) {
                    layoutAlign = Layout.Alignment.ALIGN_OPPOSITE;
                } else if (align == Alignment.CENTER) {
                    layoutAlign = Layout.Alignment.ALIGN_CENTER;
                }

                StaticLayout layout = new StaticLayout(
                        text, paint, width, layoutAlign, 1.0f, 0.0f, false
                );
                layout.draw(canvas);

                // Each re-render takes a fresh id from the shared counter after releasing the old
                // texture.
                texture.textureId = GameSettings.nextTextureId;
                GameSettings.nextTextureId++;

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);

                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER,
                        GLES20.GL_LINEAR
                );
                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER,
                        GLES20.GL_LINEAR
                );
                GLES20.glTexParameteri(
                        GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_CLAMP_TO_EDGE
                );
                GLES20.glTexParameteri(
                        GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_CLAMP_TO_EDGE
                );

                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmap.recycle();
            }

            int animOffset = 0;
            if (animating) {
                // The offset slides the label in from above as alpha rises. For example, with
                // height 40: alpha 0 gives -40, 0.5 gives -20, and 1 gives 0.
                animOffset = (int) (animator.alpha * this.getHeight() - this.getHeight());
            }

            // Render the label texture using OpenGL
            RenderPrograms.ui.useProgram(true);
            RenderPrograms.ui.bindTexture(texture.textureId);
            // animator.alpha sets opacity even when animating is false.
            RenderPrograms.ui.drawSprite(
                    offsetX + x,
                    animOffset + offsetY + y,
                    width,
                    this.getHeight(),
                    animator.alpha
            );
            // The position attribute is disabled after each draw.
            GLES20.glDisableVertexAttribArray(RenderPrograms.ui.vertexAttribLoc);
        }
    }

    /**
     * Sets label position and width.
     *
     * @param ox Horizontal offset
     * @param oy Vertical offset
     * @param w  Text area width (pixels)
     */
    public final void setPosition(int ox, int oy, int w) {
        offsetX = ox;
        offsetY = oy;
        width = w;
        renderedText = ""; // Force redraw at new position
    }

    /**
     * Assigns new text and alignment.
     *
     * @param txt Text content
     * @param a   Text alignment
     */
    public final void setText(String txt, Alignment a) {
        text = txt;
        align = a;
    }

    public final void setAnimated(boolean animated) {
        // The fade restarts on every call, including setAnimated(false). The flag only controls
        // the slide offset.
        animator.start(FadeDirection.IN, GameSettings.labelFadeTime, GameSettings.labelFadeWait);
        animating = animated;
    }

    /**
     * Activates blue (SKY_BLUE) coloring.
     */
    public final void setOnColor() {
        state = LabelState.ON;
        red = (int) (Colors.skyBlue[0] * 255.0f);
        green = (int) (Colors.skyBlue[1] * 255.0f);
        blue = (int) (Colors.skyBlue[2] * 255.0f);
    }

    /**
     * Sets grayed out color.
     */
    public final void setGrayedColor() {
        state = LabelState.GRAYED;
        red = (int) (Colors.lightGray[0] * 255.0f);
        green = (int) (Colors.lightGray[1] * 255.0f);
        blue = (int) (Colors.lightGray[2] * 255.0f);
    }

    /**
     * Returns label height (zero if empty).
     * @return pixel height
     */
    public final int getHeight() {
        // An empty text gives height 0.
        return text.equals("") ? 0 : (int) (GameSettings.lineHeight * scale * lineCount);
    }
}
