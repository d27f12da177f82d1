/*
 * Holds one GL texture id and uploads a drawable resource into it, optionally clamped at the edges
 * and capped in size. release() deletes the current texture and sets released. Either load method
 * then runs only while released is true: it takes a new id from GameSettings.nextTextureId,
 * decodes the resource unscaled as ARGB_8888, sets filters and uploads, shrinking any side above
 * maxTextureSize[0]. Each attempt clears released, so a second load without a release in between
 * does nothing. A new Texture, whose released starts false, ignores loads until it has been
 * released once.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Manages OpenGL texture loading, filtering, and lifecycle.
 */
public final class Texture {
    // ---- Texture State ----
    int textureId = 0;
    /**
     * A one-element array for glDeleteTextures, reused on every release.
     */
    int[] textureIdBuffer = new int[1];
    /**
     * Gates both load methods; it is true only between release() and the next load attempt.
     */
    boolean released = false;

    // Constructor; initializes texture handle
    public Texture() {
        textureId = 0;
    }

    // ---------- Resource Management ----------

    /**
     * Releases the OpenGL texture.
     */
    public final void release() {
        // Deletion is skipped for id 0 or an id GL does not recognise, but the id is still reset
        // and released is still set, so release() may be called repeatedly.
        boolean tex = textureId > 0 && GLES20.glIsTexture(textureId);
        if (tex) {
            textureIdBuffer[0] = textureId;
            GLES20.glDeleteTextures(1, textureIdBuffer, 0);
        }
        textureId = 0;
        released = true;
    }

    // ---------- Loading Methods ----------

    /**
     * Loads a texture with linear filtering.
     */
    public final void load(Context context, int resId) {
        // load() is loadClamped with linear filtering.
        loadClamped(context, resId, TextureFilter.LINEAR);
    }

    /**
     * Loads a texture with specified filter (no clamping).
     */
    public final void loadWithFilter(Context context, int resId, TextureFilter filter) {
        if (released) {
            release();

            // Ids come from the shared GameSettings.nextTextureId counter. Every load uses one, even
            // if decoding then fails.
            textureId = GameSettings.nextTextureId;
            GameSettings.nextTextureId++;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false; // Disable scaling for pixel-perfect loading
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // Ensure alpha support

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, opts);
            // A failed decode clears released and leaves textureId on the newly taken id, with
            // nothing uploaded.
            if (bmp == null) {
                released = false;
                return;
            }

            int w = bmp.getWidth();
            int h = bmp.getHeight();

            // Any filter other than NEAREST maps to GL_LINEAR.
            int glFilter = filter == TextureFilter.NEAREST
                    ? GLES20.GL_NEAREST
                    : GLES20.GL_LINEAR;

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // No wrap mode is set here, so GL's default repeat wrapping applies, unlike in
            // loadClamped.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, glFilter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, glFilter);

            // maxTextureSize[0] caps each side separately, so aspect ratio is not kept. For example,
            // 4096x1024 with a cap of 2048 becomes 2048x1024.
            if (w <= GameSettings.maxTextureSize[0] && h <= GameSettings.maxTextureSize[0]) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
            } else {
                int newW = w > GameSettings.maxTextureSize[0] ? GameSettings.maxTextureSize[0] : w;
                int newH = h > GameSettings.maxTextureSize[0] ? GameSettings.maxTextureSize[0] : h;
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, newW, newH, true);
                if (scaled == null) {
                    released = false;
                    return;
                }
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, scaled, 0);
                scaled.recycle();
            }

            bmp.recycle();
            released = false;
        }
    }

    /**
     * Loads a texture with clamping and specified filter.
     */
    public final void loadClamped(Context context, int resId, TextureFilter filter) {
        if (released) {
            release();

            textureId = GameSettings.nextTextureId;
            GameSettings.nextTextureId++;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false; // Disable scaling for pixel-perfect loading
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // Ensure alpha support

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, opts);
            if (bmp == null) {
                released = false;
                return;
            }

            int w = bmp.getWidth();
            int h = bmp.getHeight();

            int glFilter = filter == TextureFilter.NEAREST
                    ? GLES20.GL_NEAREST
                    : GLES20.GL_LINEAR;

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, glFilter);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, glFilter);
            // Clamping keeps samples at a texture edge from wrapping round to the opposite edge.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            if (w <= GameSettings.maxTextureSize[0] && h <= GameSettings.maxTextureSize[0]) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
            } else {
                int newW = w > GameSettings.maxTextureSize[0] ? GameSettings.maxTextureSize[0] : w;
                int newH = h > GameSettings.maxTextureSize[0] ? GameSettings.maxTextureSize[0] : h;
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, newW, newH, true);
                if (scaled == null) {
                    released = false;
                    return;
                }
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, scaled, 0);
                scaled.recycle();
            }

            bmp.recycle();
            released = false;
        }
    }
}
