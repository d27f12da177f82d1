/*
 * Base for the quad-drawing programs: the constructor builds one unit square with normals, texture
 * coordinates and two-triangle indices, and copies each array into a direct buffer that GL can
 * read. Subclasses set program and the location fields, and RenderPrograms.setViewport writes
 * origin, size and projectionMatrix.
 */
package fr.norletia.nightriders_gamestick;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class QuadModel
{
    /**
     * originX and originY are added to the rectangle position in ColorShader.drawRect.
     */
    int originX;
    int originY;
    int width;
    int height;
    int vertexAttribLoc;
    int opacityLoc;
    int mvpLoc;
    int program;
    /**матрицы*/
    float[] viewMatrix;
    float[] normalMatrix;
    float[] projectionMatrix;
    float[] modelMatrix;
    float[] mvpMatrix;
    float[] quadVertices;
    float[] quadNormals;
    short[] indices;
    float[] texCoords;
    FloatBuffer vertexBuffer;
    ShortBuffer indexBuffer;
    FloatBuffer texCoordBuffer;
    FloatBuffer normalBuffer;

    /*
    == CONSTR
    */
    public QuadModel()
    {
        this.viewMatrix       = new float[0x10];
        this.normalMatrix     = new float[0x10];
        this.projectionMatrix = new float[0x10];
        this.modelMatrix      = new float[0x10];
        this.mvpMatrix        = new float[0x10];
        // Four corners of a side-1 square centered on the origin in the z=0 plane,
        // counterclockwise seen from +z.
        this.quadVertices     = new float[] { -0.5f, -0.5f, 0.0f, 0.5f, -0.5f, 0.0f, 0.5f, 0.5f, 0.0f, -0.5f, 0.5f, 0.0f };
        this.quadNormals      = new float[] { 0.0f , 0.0f , -1f, 0.0f, 0.0f, -1f, 0.0f, 0.0f, -1f,  0.0f, 0.0f, -1f };
        // Two triangles, 0-1-2 and 2-3-0, covering the square; 6 indices drawn as unsigned shorts.
        this.indices          = new short[] { 0, 1, 2, 2, 3, 0 };
        this.texCoords        = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f };
        // Direct native-order buffers are used because GL reads client arrays from native memory;
        // 12 floats need 48 bytes.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(this.quadVertices.length * 4); //NOTE (4 == Float.BYTES)
        vertexBytes.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBytes.asFloatBuffer();
        this.vertexBuffer.put(this.quadVertices);
        // put advanced the position to the end; rewinding makes GL read from the first float.
        this.vertexBuffer.position(0);
        ByteBuffer indexBytes = ByteBuffer.allocateDirect(this.indices.length * 2); //NOTE (2 == Short.BYTES)
        indexBytes.order(ByteOrder.nativeOrder());
        this.indexBuffer = indexBytes.asShortBuffer();
        this.indexBuffer.put(this.indices);
        this.indexBuffer.position(0);
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(this.texCoords.length * 4); //NOTE (4 == Float.BYTES)
        texCoordBytes.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordBytes.asFloatBuffer();
        this.texCoordBuffer.put(this.texCoords);
        this.texCoordBuffer.position(0);
        ByteBuffer normalBytes = ByteBuffer.allocateDirect(this.quadNormals.length * 4); //NOTE (4 == Float.BYTES)
        normalBytes.order(ByteOrder.nativeOrder());
        this.normalBuffer = normalBytes.asFloatBuffer();
        this.normalBuffer.put(this.quadNormals);
        this.normalBuffer.position(0);
    }
}
