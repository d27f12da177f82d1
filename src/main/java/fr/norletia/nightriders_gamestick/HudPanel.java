/*
 * Holds one mesh and texture and collects this frame's instances of it. place builds a model
 * matrix into an ObjectList and records the list, draw and drawShadow issue one call per recorded
 * matrix, and reset empties everything for the next frame. load must run before any drawing.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

/**
 * A car model: its mesh and texture, and the objects placed on it since the last reset.
 */
public final class HudPanel {
    /**
     * Each ObjectList appears here once however often it is placed; ObjectList declares no equals,
     * so contains compares identity.
     */
    Vector<ObjectList> placed = new Vector<ObjectList>();
    int vertexCount = 0;
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    FloatBuffer normalBuffer;
    Texture texture = new Texture();

    /**
     * Index of a part's WheelState in an ObjectList: parts are numbered from 1.
     */
    final int slot(int part) {
        // Part 2, the wheels, maps to index 1.
        return part - 1;
    }

    final void reset() {
        for (int i = 0; i < this.placed.size(); i++) {
            // Clears each list's matrices but keeps the ObjectLists and their WheelStates.
            this.placed.get(i).items.clear();
        }
        this.placed.clear();
    }

    /**
     * x is across the road, y the height, z along it (negative ahead); size 64 draws at scale 1.
     * Wheels are turned by their spin.
     */
    final void place(float x, float y, float z, float size, ObjectList list) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, z);
        // Each call multiplies on the right, so a vertex is rotated, then scaled, then moved; size
        // 32 gives scale 0.5.
        Matrix.scaleM(matrix, 0, size / 64.0f, size / 64.0f, size / 64.0f);
        if (list.kind == 2) {
            // Relies on setKind(2) having made at least two WheelStates.
            Matrix.rotateM(matrix, 0, ((WheelState) list.panels.get(slot(2))).spin, 1.0f, 0.0f, 0.0f);
        }
        // When a list is placed more than once per frame, only the latest placement survives in
        // the offsets.
        list.offsetX = z;
        list.offsetY = x;
        list.items.add(matrix);
        if (!this.placed.contains(list)) {
            this.placed.add(list);
        }
    }

    private static FloatBuffer floats(int count) {
        // GL reads vertex arrays from direct, native-order buffers, at four bytes per float.
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Reads the mesh asset the way AnimationTrack reads keyframes: a 6-byte header, then per
     * vertex the position, texture coordinate and normal as eight floats.
     */
    final void load(Context context, String assetName, int textureRes) {
        byte[] bytes = Utils.readAsset(context, assetName);
        // At 32 bytes per vertex, a 3206-byte asset holds 100 vertices, and trailing bytes short
        // of a vertex are ignored.
        this.vertexCount = (bytes.length - 6) / 32;
        this.vertexBuffer = floats(this.vertexCount * 3);
        this.texCoordBuffer = floats(this.vertexCount * 2);
        this.normalBuffer = floats(this.vertexCount * 3);
        int readPos = 6;
        for (int i = 0; i < this.vertexCount * 8; i++) {
            float value = Utils.readFloat(bytes, readPos);
            readPos += 4;
            // Fields 0 to 2 go to position, 3 and 4 to the texture coordinate, 5 to 7 to the
            // normal.
            int field = i % 8;
            (field < 3 ? this.vertexBuffer : field < 5 ? this.texCoordBuffer : this.normalBuffer).put(value);
        }
        // Rewinds so GL reads each buffer from its start.
        this.vertexBuffer.position(0);
        this.texCoordBuffer.position(0);
        this.normalBuffer.position(0);
        this.texture.release();
        this.texture.loadClamped(context, textureRes, TextureFilter.LINEAR);
    }

    /**
     * Draws every placed instance with the model program, which begin has made current.
     */
    final void draw(FrameData frame) {
        RenderPrograms.model.setVertexArrays(this.vertexCount, this.vertexBuffer, this.texCoordBuffer, this.normalBuffer);
        // Arrays and texture are bound once, then there is one draw per matrix, which is the count
        // DrawTest checks.
        RenderPrograms.model.bindTextures(this.texture.textureId, frame);
        for (int i = 0; i < this.placed.size(); i++) {
            for (int k = 0; k < this.placed.get(i).items.size(); k++) {
                RenderPrograms.model.draw(this.placed.get(i).items.get(k), frame);
            }
        }
    }

    /**
     * Draws every placed instance into the current shadow map with the shadow program.
     */
    final void drawShadow() {
        RenderPrograms.shadow.setVertexArray(this.vertexCount, this.vertexBuffer);
        for (int i = 0; i < this.placed.size(); i++) {
            for (int k = 0; k < this.placed.get(i).items.size(); k++) {
                RenderPrograms.shadow.draw(this.placed.get(i).items.get(k));
            }
        }
    }
}
