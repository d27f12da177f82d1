/*
 * Static methods that share the program, texture and draw state held in the static fields.
 */
package fr.norletia.nightriders_gamestick;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.HashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * GPU stand-in, not a renderer: under Robolectric there is no GL driver, so this shadow of GLES20
 * answers what the game asks of the GPU. Beside the host's own fakes (shader, program, texture and
 * framebuffer ids, compile and link success), it gives a maximum texture size and keeps the set of
 * texture names that glBindTexture created and glDeleteTextures freed, for glIsTexture. Nothing is
 * drawn: glDrawArrays only counts its calls per program in use, so that a test can follow a frame.
 */
@Implements(GLES20.class)
public class GpuStandIn extends ShadowGLES20 {
    static final int MAX_TEXTURE_SIZE = 4096;
    static final HashSet<Integer> textures = new HashSet<Integer>();
    static final HashMap<Integer, Integer> draws = new HashMap<Integer, Integer>();
    static int program = 0;

    @Implementation
    protected static void glUseProgram(int program) {
        GpuStandIn.program = program;
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draws.merge(program, 1, Integer::sum);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        // Any other pname leaves params untouched, unlike OpenGL ES, which writes the queried
        // value.
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
            params[offset] = MAX_TEXTURE_SIZE;
        }
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        if (texture != 0) {
            textures.add(texture);
        }
    }

    @Implementation
    protected static boolean glIsTexture(int texture) {
        return textures.contains(texture);
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            textures.remove(ids[offset + i]);
        }
    }
}
