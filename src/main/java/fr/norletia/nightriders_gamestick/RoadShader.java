/*
 * After construction, a frame's road drawing runs in order: begin stores the camera, makes the
 * program current, fetches uniform locations and binds the fixed texture-coordinate and normal
 * arrays; bindVertices attaches a position buffer; bindTextures binds the road textures and one
 * shadow map per shadow; drawRoad builds the model transform, sends per-light matrices and
 * positions, and draws every segment. The program source comes from ShaderBuilder, sized by the
 * light and shadow counts given to the constructor. The camera and the fetched locations carry
 * state between these calls.
 */
package fr.norletia.nightriders_gamestick;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the road as a flat strip of GameSettings.roadSegmentCount segments, built once in the constructor.
 */
public final class RoadShader
{
    /**
     * These four, and projectionMatrix, are written only by RenderPrograms.setViewport.
     */
    int originX;
    int originY;
    int width;
    int height;
    /**Позиция вершины*/
    int vertexPositionLoc;
    int mvpLoc;
    /**uniform первой текстуры*/
    int samplerLoc;
    /**uniform второй текстуры*/
    int lightmapLoc;
    int opacityLoc;
    int fromYLoc;
    int modelViewLoc;
    /**
     * Number of lights; sizes lightLocs, lightMvpLocs and lightMvpMatrices, and a value of 0 or
     * less leaves all three null.
     */
    int lightCount;
    /**
     * Number of shadow maps; sizes samplerLocs and sets how many texture units from 2 upward
     * bindTextures fills.
     */
    int shadowCount;
    int viewMatrixLoc;
    int program;
    /**
     * Indexed from 0 while the GLSL names are numbered from 1, so entry 0 holds in_light_1.
     */
    int[] lightLocs;
    int[] samplerLocs;
    int[] lightMvpLocs;
    /**
     * One 4×4 per light, rebuilt in each drawRoad as that light's view-projection times the road's
     * model matrix.
     */
    float[][] lightMvpMatrices;
    int fogMulLoc;
    int fogRLoc;
    int fogGLoc;
    int fogBLoc;
    int minDiffLoc;
    int maxDiffLoc;
    int specMaxLoc;
    /**матрицы*/
    float[] unusedMatrixE;
    float[] unusedMatrixF;
    float[] projectionMatrix;
    /**
     * Road model matrix, rebuilt at the start of each drawRoad.
     */
    float[] tempMatrix;
    float[] mvpMatrix;
    float[] modelViewMatrix;
    float[] positions; //NOTE (на каждый сегмент: 2 треугольника по 3 вершины по 3 координаты)
    /**
     * Filled with a copy of positions in the constructor.
     */
    float[] positionsCopy;
    float[] normals;
    float[] texCoords;
    FloatBuffer positionBuffer;
    /**
     * Filled with the same position data as positionBuffer and attached to vertex_position by
     * bindVertices(2).
     */
    FloatBuffer normalBuffer;
    FloatBuffer texCoordBuffer;
    /**
     * Holds the +y normals and feeds the normal attribute in begin.
     */
    FloatBuffer tangentBuffer;
    int texCoordLoc;
    int normalLoc;
    /**
     * Set by begin and read by drawRoad, so begin must come first.
     */
    Camera camera;

    /*
    == CONSTR
    */
    public RoadShader(int lightCnt, int shadowCnt)
    {
        this.unusedMatrixE = new float[0x10];
        this.unusedMatrixF = new float[0x10];
        this.projectionMatrix = new float[0x10];
        this.tempMatrix = new float[0x10];
        this.mvpMatrix = new float[0x10];
        // 18 floats per segment, matching the note on positions; with roadSegmentCount 64 that is
        // 1152.
        this.positions = new float[3 * 3 * 2 * GameSettings.roadSegmentCount];
        this.positionsCopy = new float[3 * 3 * 2 * GameSettings.roadSegmentCount];
        this.normals = new float[3 * 3 * 2 * GameSettings.roadSegmentCount];
        // 12 floats per segment: 6 vertices with 2 coordinates each.
        this.texCoords = new float[2 * 3 * 2 * GameSettings.roadSegmentCount];
        // These stay null when the counts are not positive; every loop over them is bounded by the
        // same count, so none indexes a null array.
        this.lightLocs = null;
        this.samplerLocs = null;
        this.lightMvpLocs = null;
        this.lightMvpMatrices = null;
        this.modelViewMatrix = new float[0x10];
        this.camera = null;

        int segment;
        int vertex;
        int index;

        segment = 0;
        // Runs once per segment from 0 to roadSegmentCount - 1; a count of 0 or less fills
        // nothing.
        do
        {
            if (segment >= GameSettings.roadSegmentCount)
            {
                break;
            }

            // Offset of this segment's 6 vertices in positions and normals, which share the
            // 18-float stride.
            int base = segment * 3 * 6;
            // The strip runs from z -0.5 to 0 in equal steps. For example, with roadSegmentCount 64 the
            // step is 0.0078125, so segment 0 spans -0.5 to -0.4921875.
            float farZ = 0.5f / GameSettings.roadSegmentCount * (segment + 1) + -0.5f;
            float nearZ = 0.5f / GameSettings.roadSegmentCount * segment + -0.5f;

            // Triangle one is (0.5, far), (0.5, near), (-0.5, near); triangle two is (-0.5, near),
            // (-0.5, far), (0.5, far); y is 0 throughout.
            this.positions[base + 0] = 0.5f;
            this.positions[base + 1] = 0.0f;
            this.positions[base + 2] = farZ;
            this.positions[base + 3] = 0.5f;
            this.positions[base + 4] = 0.0f;
            this.positions[base + 5] = nearZ;
            this.positions[base + 6] = -0.5f;
            this.positions[base + 7] = 0.0f;
            this.positions[base + 8] = nearZ;
            this.positions[base + 9] = -0.5f;
            this.positions[base + 10] = 0.0f;
            this.positions[base + 11] = nearZ;
            this.positions[base + 12] = -0.5f;
            this.positions[base + 13] = 0.0f;
            this.positions[base + 14] = farZ;
            this.positions[base + 15] = 0.5f;
            this.positions[base + 16] = 0.0f;
            this.positions[base + 17] = farZ;
            // последний сегмент заканчивается чуть раньше нуля
            if (segment == GameSettings.roadSegmentCount - 1)
            {
                // Only the far-edge z values, at offsets 2, 14 and 17, are replaced; the near edge
                // keeps its computed z.
                this.positions[base + 2] = -0.00078125f;
                this.positions[base + 14] = -0.00078125f;
                this.positions[base + 17] = -0.00078125f;
            }

            // u is 1 on the +x side and 0 on the -x side, v is 1 at the far edge and 0 at the near
            // edge, so every segment maps the whole texture once.
            int texBase = segment * 2 * 6;
            this.texCoords[texBase + 0] = 1.0f;
            this.texCoords[texBase + 1] = 1.0f;
            this.texCoords[texBase + 2] = 1.0f;
            this.texCoords[texBase + 3] = 0.0f;
            this.texCoords[texBase + 4] = 0.0f;
            this.texCoords[texBase + 5] = 0.0f;
            this.texCoords[texBase + 6] = 0.0f;
            this.texCoords[texBase + 7] = 0.0f;
            this.texCoords[texBase + 8] = 0.0f;
            this.texCoords[texBase + 9] = 1.0f;
            this.texCoords[texBase + 10] = 1.0f;
            this.texCoords[texBase + 11] = 1.0f;
            vertex = 0;
            do
            {
                if (vertex >= 6)
                {
                    break;
                }

                // Every vertex gets the normal (0, 1, 0), straight up from the flat strip.
                this.normals[base + vertex * 3 + 0] = 0.0f;
                this.normals[base + vertex * 3 + 1] = 1.0f;
                this.normals[base + vertex * 3 + 2] = 0.0f;
                ++vertex;
            } while (true);

            ++segment;
        } while (true);

        index = 0;
        while (index < this.positions.length)
        {
            this.positionsCopy[index] = (this.positions[index]);
            ++index;
        }
        // Each array is copied into a direct native-order buffer of 4 bytes per float, then
        // rewound so GL reads from the start.
        ByteBuffer b1 = ByteBuffer.allocateDirect(this.positions.length * 4); //NOTE (4 == Float.BYTES)
        b1.order(ByteOrder.nativeOrder());
        this.positionBuffer = b1.asFloatBuffer();
        this.positionBuffer.put(this.positions);
        this.positionBuffer.position(0);
        ByteBuffer b2 = ByteBuffer.allocateDirect(positions.length * 4); //NOTE (4 == Float.BYTES)
        b2.order(ByteOrder.nativeOrder());
        this.normalBuffer = b2.asFloatBuffer();
        this.normalBuffer.put(this.positions);
        this.normalBuffer.position(0);
        ByteBuffer b3 = ByteBuffer.allocateDirect(this.texCoords.length * 4); //NOTE (4 == Float.BYTES)
        b3.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = b3.asFloatBuffer();
        this.texCoordBuffer.put(this.texCoords);
        this.texCoordBuffer.position(0);
        ByteBuffer b4 = ByteBuffer.allocateDirect(this.normals.length * 4); //NOTE (4 == Float.BYTES)
        b4.order(ByteOrder.nativeOrder());
        this.tangentBuffer = b4.asFloatBuffer();
        // The normals array goes into tangentBuffer, which begin binds to the normal attribute.
        this.tangentBuffer.put(this.normals);
        this.tangentBuffer.position(0);
        // Unlike SceneShader, the shadow count here is not tied to GameSettings.shadowsEnabled.
        this.lightCount = lightCnt;
        this.shadowCount = shadowCnt;
        if (this.lightCount > 0)
        {
            this.lightLocs = new int[this.lightCount];
            this.lightMvpLocs = new int[this.lightCount];
            // One 16-float matrix per light, allocated once and reused every frame.
            this.lightMvpMatrices = new float[this.lightCount][0x10];
        }
        if (this.shadowCount > 0)
        {
            this.samplerLocs = new int[this.shadowCount];
        }
        // The vertex source depends only on lightCount; the fragment source also depends on
        // shadowCount and the ROAD draw type.
        this.program = ShaderUtils.linkProgram(ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, ShaderBuilder.buildVertexShader(this.lightCount)),
                                               ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderBuilder.buildFragmentShader(this.lightCount,
                                                                                                                                      this.shadowCount,
                                                                                                                                      DrawType.ROAD)));
    }
    
    /*
    == PUBLIC
    */

    /**
     * Makes this program current and fetches every location that bindTextures, drawRoad and the
     * uniforms set by the caller use, the way SceneShader.begin does. The texture coordinates and
     * +y normals are bound here, since they never change.
     */
    public final void begin(Camera camera)
    {
        this.camera = camera;
        GLES20.glUseProgram(this.program);
        this.samplerLoc = GLES20.glGetUniformLocation(this.program, "sampler_texture_1");
        this.lightmapLoc = GLES20.glGetUniformLocation(this.program, "sampler_texture_2");
        this.modelViewLoc = GLES20.glGetUniformLocation(this.program, "modelview_matrix");
        this.mvpLoc = GLES20.glGetUniformLocation(this.program, "modelviewprojection_matrix");
        this.viewMatrixLoc = GLES20.glGetUniformLocation(this.program, "view_matrix");
        this.opacityLoc = GLES20.glGetUniformLocation(this.program, "opacity");
        this.fromYLoc = GLES20.glGetUniformLocation(this.program, "from_y");
        // Light i uses the uniforms suffixed i + 1, so light 0 reads light_mvp_matrix_1 and
        // in_light_1.
        for (int light = 0; light < this.lightCount; ++light)
        {
            this.lightMvpLocs[light] = GLES20.glGetUniformLocation(this.program, "light_mvp_matrix_" + (light + 1));
            this.lightLocs[light] = GLES20.glGetUniformLocation(this.program, "in_light_" + (light + 1));
        }
        // Shadow i reads sampler_texture_shadow_(i + 1), whose value bindTextures later sets to
        // unit i + 2.
        for (int shadow = 0; shadow < this.shadowCount; ++shadow)
        {
            this.samplerLocs[shadow] = GLES20.glGetUniformLocation(this.program, "sampler_texture_shadow_" + (shadow + 1));
        }
        this.minDiffLoc = GLES20.glGetUniformLocation(this.program, "min_diff");
        this.maxDiffLoc = GLES20.glGetUniformLocation(this.program, "max_diff");
        this.specMaxLoc = GLES20.glGetUniformLocation(this.program, "spec_max");
        this.fogMulLoc = GLES20.glGetUniformLocation(this.program, "fog_mul");
        this.fogRLoc = GLES20.glGetUniformLocation(this.program, "fog_r");
        this.fogGLoc = GLES20.glGetUniformLocation(this.program, "fog_g");
        this.fogBLoc = GLES20.glGetUniformLocation(this.program, "fog_b");
        // vertex_position is not fetched here; bindVertices fetches and binds it.
        this.texCoordLoc = GLES20.glGetAttribLocation(this.program, "texture_coordinate");
        // Stride 8 is two tightly packed floats per vertex.
        GLES20.glVertexAttribPointer(this.texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        this.normalLoc = GLES20.glGetAttribLocation(this.program, "normal");
        // Stride 12 is three tightly packed floats per normal.
        GLES20.glVertexAttribPointer(this.normalLoc, 3, GLES20.GL_FLOAT, false, 12, this.tangentBuffer);
        GLES20.glEnableVertexAttribArray(this.normalLoc);
        // Opaque depth-tested pass; LEQUAL lets fragments at equal depth pass, and with culling
        // off both faces of the strip are drawn.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }
    
    /**
     * frame.cells must have at least lightCount entries, each with a viewProjectionMatrix and an
     * eye position, and begin must already have run.
     */
    public final void drawRoad(float y, float roadWidth, FrameData frame)
    {
        // The strip is moved to height y, widened by roadWidth on x, and stretched 256 times on z, so it
        // spans z -128 to 0.
        Matrix.setIdentityM(this.tempMatrix, 0);
        Matrix.translateM(this.tempMatrix, 0, 0.0f, y, 0.0f);
        Matrix.scaleM(this.tempMatrix, 0, roadWidth, 1.0f, 256.0f);
        // camera must be assigned before this runs.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.camera.viewProjectionMatrix, 0, this.tempMatrix, 0);
        Matrix.multiplyMM(this.modelViewMatrix, 0, this.camera.viewMatrix, 0, this.tempMatrix, 0);
        for (int light = 0; light < this.lightCount; ++light)
        {
            // Each light's MVP is its view-projection times the same road model matrix, so the
            // shader sees the strip from that light's view.
            Matrix.multiplyMM(this.lightMvpMatrices[light], 0, frame.cells[light].viewProjectionMatrix, 0, this.tempMatrix, 0);
            GLES20.glUniformMatrix4fv(this.lightMvpLocs[light], 1, false, this.lightMvpMatrices[light], 0);
            // The light position sent is the eye position of that light's cell.
            GLES20.glUniform3f(this.lightLocs[light], frame.cells[light].eye.posX,
                                                      frame.cells[light].eye.posY,
                                                      frame.cells[light].eye.posZ);
        }
        GLES20.glUniformMatrix4fv(this.viewMatrixLoc, 1, false, this.camera.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.modelViewLoc, 1, false, this.modelViewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpLoc, 1, false, this.mvpMatrix, 0);
        // All segments are drawn, roadSegmentCount × 6 vertices, from whichever position buffer
        // bindVertices attached.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, GameSettings.roadSegmentCount * 6);
    }
    
    
    /*
    Привязывает к атрибуту шейдера vertex_position один из двух буферов позиций в зависимости от flag.
    */
    public final void bindVertices(int flag)
    {
        // The location is fetched on every call; this must run before drawRoad so a position array
        // is attached.
        this.vertexPositionLoc = GLES20.glGetAttribLocation(this.program, "vertex_position");
        GLES20.glEnableVertexAttribArray(this.vertexPositionLoc);
        // Flag 1 attaches positionBuffer and flag 2 normalBuffer; any other value enables the
        // array but leaves its last pointer unchanged.
        if (flag == 1)
        {
            GLES20.glVertexAttribPointer(this.vertexPositionLoc, 3, GLES20.GL_FLOAT, false, 12, this.positionBuffer);
        }
        else if (flag == 2)
        {
            GLES20.glVertexAttribPointer(this.vertexPositionLoc, 3, GLES20.GL_FLOAT, false, 12, this.normalBuffer);
        }
    }
    
    /*
    Привязывает к шейдеру две текстуры дороги и карты теней, отправляет номера текстурных блоков в uniform.
    */
    public final void bindTextures(int crackTexture, int colorTexture, FrameData frame)
    {
        int textureUnit;
        int shadow;
        
        // Unit 0 holds crackTexture for sampler_texture_1; each sampler's uniform value must equal
        // the unit index it reads.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, crackTexture);
        GLES20.glUniform1i(this.samplerLoc, 0);
        // 33985 is GL_TEXTURE0 + 1, so colorTexture sits on unit 1 for sampler_texture_2.
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTexture);
        GLES20.glUniform1i(this.lightmapLoc, 1);
        shadow = 0;
        while (shadow < this.shadowCount)
        {
            // Shadow maps start at unit 2: shadow 0 uses 33986 and uniform value 2, shadow 1 uses
            // 33987 and value 3. frame.indices must hold shadowCount texture names.
            textureUnit = 33986 + shadow;
            GLES20.glActiveTexture(textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frame.indices[shadow]);
            GLES20.glUniform1i(this.samplerLocs[shadow], shadow + 2);
            ++shadow;
        }
    }
}
