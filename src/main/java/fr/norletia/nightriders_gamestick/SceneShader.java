/*
 * Draws textured, lit models with a program generated for a given number of lights and shadow
 * maps. begin stores the camera, makes the program current and fetches every attribute and uniform
 * location; setVertexArrays, bindTextures, setLighting, setFog and resetOpacity all write to those
 * locations, so they must follow begin. draw then combines the caller's model matrix with the
 * camera and each light and issues the triangles, and end disables the three vertex arrays.
 */
package fr.norletia.nightriders_gamestick;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/*
Шейдер моделей
*/
public final class SceneShader
{
    int originX;
    int originY;
    int width;
    int height;
    /**Позиция вершины*/
    int vertexPositionLoc;
    /**атрибут нормали*/
    int normalLoc;
    /**атрибут текстурных координат*/
    int texCoordLoc;
    /**uniform сэмплера основной текстуры*/
    int samplerLoc;
    /**матрицы*/
    float[] modelViewMatrix;
    /**
     * Copy of the caller's model matrix, refreshed at each draw.
     */
    float[] modelMatrix;
    float[] mvpMatrix;
    int[] lightLocs;
    int[] shadowSamplerLocs;
    int[] lightMvpLocs;
    float[][] lightMvpMatrices;
    /**
     * Set by setVertexArrays and used as the vertex count in draw.
     */
    int vertexCount;
    int mvpLoc;
    int modelViewLoc;
    int viewLoc;
    int opacityLoc;
    int minDiffLoc;
    int maxDiffLoc;
    int specMaxLoc;
    int fogMulLoc;
    int fogRLoc;
    int fogGLoc;
    int fogBLoc;
    int lightCount;
    /**
     * Forced to 0 in the constructor when GameSettings.shadowsEnabled is off.
     */
    int shadowCount;
    int program;

    /**
     * Set by begin; draw reads its view and view-projection matrices.
     */
    Camera camera;

    /*
    == CONSTR
    */
    public SceneShader(int lightCnt, int shadowCnt)
    {
        this.modelViewMatrix = new float[0x10];
        this.modelMatrix = new float[0x10];
        this.mvpMatrix = new float[0x10];
        // These stay null when the counts are 0 or less; the loops in begin, draw and bindTextures
        // are bounded by the same counts.
        this.lightLocs = null;
        this.shadowSamplerLocs = null;
        this.lightMvpLocs = null;
        this.lightMvpMatrices = null;
        this.vertexCount = 0;
        this.camera = null;
        this.lightCount = lightCnt;
        this.shadowCount = shadowCnt;
        // With shadowsEnabled off, the shadow count is forced to zero before the arrays and the
        // fragment shader are built. The program then has no shadow samplers and bindTextures
        // binds none.
        if (!GameSettings.shadowsEnabled)
        {
            this.shadowCount = 0;
        }
        if (this.lightCount > 0)
        {
            this.lightLocs = new int[this.lightCount];
            this.lightMvpLocs = new int[this.lightCount];
            // One 16-float matrix per light, reused by every draw.
            this.lightMvpMatrices = new float[this.lightCount][0x10];
        }
        if (this.shadowCount > 0)
        {
            this.shadowSamplerLocs = new int[this.shadowCount];
        }
        // Same generated sources as RoadShader, but with the MODEL draw type and the possibly
        // reduced shadow count.
        this.program = ShaderUtils.linkProgram(ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, ShaderBuilder.buildVertexShader(this.lightCount)),
                                               ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, ShaderBuilder.buildFragmentShader(this.lightCount,
                                                                                                                                      this.shadowCount,
                                                                                                                                      DrawType.MODEL)));
    }
    
    /*
    == SET
    */
    
    public final void resetOpacity()
    {
        // Writes to the location begin fetched, so the program must be current.
        GLES20.glUniform1f(this.opacityLoc, 1.0f);
    }
    
    /*
    Отправляет в GLSL параметры освещения модели
    */
    public final void setLighting(float minDiff, float maxDiff, float specMax)
    {
        // The three values go to min_diff, max_diff and spec_max in the program made current by
        // begin.
        GLES20.glUniform1f(this.minDiffLoc, minDiff);
        GLES20.glUniform1f(this.maxDiffLoc, maxDiff);
        GLES20.glUniform1f(this.specMaxLoc, specMax);
    }

    /*
    Отправляет в GLSL коэффициенты тумана
    */
    public final void setFog(float fogMul, float fogR, float fogG, float fogB)
    {
        // Fog multiplier and its red, green and blue components, each a separate float uniform.
        GLES20.glUniform1f(this.fogMulLoc, fogMul);
        GLES20.glUniform1f(this.fogRLoc, fogR);
        GLES20.glUniform1f(this.fogGLoc, fogG);
        GLES20.glUniform1f(this.fogBLoc, fogB);
    }
    
    public final void bindTextures(int texture1, FrameData frame)
    {
        int textureUnit;
        int shadow;
        
        // 33984 is GL_TEXTURE0; the base texture sits on unit 0 with sampler value 0.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
        GLES20.glUniform1i(this.samplerLoc, 0);
        shadow = 0;
        while (shadow < this.shadowCount)
        {
            // Shadow maps start at unit 1 here, one lower than in RoadShader, as only one base
            // texture is bound: shadow 0 uses 33985 and value 1.
            textureUnit = 33985 + shadow;
            GLES20.glActiveTexture(textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frame.indices[shadow]);
            GLES20.glUniform1i(this.shadowSamplerLocs[shadow], shadow + 1);
            ++shadow;
        }
    }

    /*
    Задаёт массивы вершин
    */
    public final void setVertexArrays(int vertexCnt, FloatBuffer vertexPositionBuffer, FloatBuffer texCoordBuffer, FloatBuffer normalBuffer)
    {
        // draw reads vertexCnt vertices from these buffers, so each must hold that many: 3, 2 and
        // 3 tightly packed floats per vertex.
        this.vertexCount = vertexCnt;
        // Locations come from begin, so this must run after it.
        GLES20.glVertexAttribPointer(this.vertexPositionLoc, 3, GLES20.GL_FLOAT, false, 12, vertexPositionBuffer);
        GLES20.glEnableVertexAttribArray(this.vertexPositionLoc);
        GLES20.glVertexAttribPointer(this.texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        GLES20.glVertexAttribPointer(this.normalLoc, 3, GLES20.GL_FLOAT, false, 12, normalBuffer);
        GLES20.glEnableVertexAttribArray(this.normalLoc);
    }

    /*
    == PUBLIC
    */
    
    public final void begin(Camera camera)
    {
        this.camera = camera;
        GLES20.glUseProgram(this.program);
        this.samplerLoc = GLES20.glGetUniformLocation(this.program, "sampler_texture_1");
        this.mvpLoc = GLES20.glGetUniformLocation(this.program, "modelviewprojection_matrix");
        this.modelViewLoc = GLES20.glGetUniformLocation(this.program, "modelview_matrix");
        this.viewLoc = GLES20.glGetUniformLocation(this.program, "view_matrix");
        this.opacityLoc = GLES20.glGetUniformLocation(this.program, "opacity");
        // Unlike RoadShader, all three attribute locations are fetched here.
        this.vertexPositionLoc = GLES20.glGetAttribLocation(this.program, "vertex_position");
        this.normalLoc = GLES20.glGetAttribLocation(this.program, "normal");
        this.texCoordLoc = GLES20.glGetAttribLocation(this.program, "texture_coordinate");
        // Light i reads uniforms suffixed i + 1, so light 0 uses light_mvp_matrix_1 and
        // in_light_1.
        for (int light = 0; light < this.lightCount; ++light)
        {
            this.lightMvpLocs[light] = GLES20.glGetUniformLocation(this.program, "light_mvp_matrix_" + (light + 1));
            this.lightLocs[light] = GLES20.glGetUniformLocation(this.program, "in_light_" + (light + 1));
        }
        for (int shadow = 0; shadow < this.shadowCount; ++shadow)
        {
            this.shadowSamplerLocs[shadow] = GLES20.glGetUniformLocation(this.program, "sampler_texture_shadow_" + (shadow + 1));
        }
        this.minDiffLoc = GLES20.glGetUniformLocation(this.program, "min_diff");
        this.maxDiffLoc = GLES20.glGetUniformLocation(this.program, "max_diff");
        this.specMaxLoc = GLES20.glGetUniformLocation(this.program, "spec_max");
        this.fogMulLoc = GLES20.glGetUniformLocation(this.program, "fog_mul");
        this.fogRLoc = GLES20.glGetUniformLocation(this.program, "fog_r");
        this.fogGLoc = GLES20.glGetUniformLocation(this.program, "fog_g");
        this.fogBLoc = GLES20.glGetUniformLocation(this.program, "fog_b");
        // Opaque pass with LEQUAL depth testing and back faces culled, unlike the road and shadow
        // passes, which draw both faces.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        
    }
    
    /*
    Вычисляет все необходимые матрицы, отправляет их и параметры источников света в шейдер и рисует модель
    */
    public final void draw(float[] matrixA, FrameData frame)
    {
        // offset stays 0; every matrix and the draw start at index 0.
        int offset = 0;
        int index;
        
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.modelViewMatrix, 0);
        index = 0;
        // Copies the first 16 floats, so matrixA must have at least 16; later changes to matrixA
        // do not affect this draw.
        do
        {
            if (index >= 16)
            {
                break;
            }

            this.modelMatrix[index] = matrixA[index];
            ++index;
        } while (true);

        // mvp = camera view-projection × model and model-view = camera view × model; these fully
        // overwrite the identity set above.
        Matrix.multiplyMM(this.mvpMatrix, offset, this.camera.viewProjectionMatrix, offset, this.modelMatrix, offset);
        Matrix.multiplyMM(this.modelViewMatrix, offset, this.camera.viewMatrix, offset, this.modelMatrix, offset);
        for (int i = 0; ; ++i)
        {
            if (i >= this.lightCount)
            {
                break;
            }

            // Each light's MVP uses that light cell's view-projection with the same model matrix;
            // frame.cells needs at least lightCount entries.
            Matrix.multiplyMM(this.lightMvpMatrices[i], offset, frame.cells[i].viewProjectionMatrix, offset, this.modelMatrix, offset);
            GLES20.glUniformMatrix4fv(this.lightMvpLocs[i], 1, false, this.lightMvpMatrices[i], offset);
            GLES20.glUniform3f(this.lightLocs[i], frame.cells[i].eye.posX, frame.cells[i].eye.posY, frame.cells[i].eye.posZ);
        }
        GLES20.glUniformMatrix4fv(this.viewLoc, 1, false, this.camera.viewMatrix, offset);
        GLES20.glUniformMatrix4fv(this.modelViewLoc, 1, false, this.modelViewMatrix, offset);
        GLES20.glUniformMatrix4fv(this.mvpLoc, 1, false, this.mvpMatrix, offset);
        // Draws vertexCount vertices as separate triangles, starting at vertex 0.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, offset, this.vertexCount);
    }
    
    public final void end()
    {
        // Only the vertex arrays are disabled; depth, cull and blend state stay as begin left
        // them.
        GLES20.glDisableVertexAttribArray(this.normalLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
        GLES20.glDisableVertexAttribArray(this.vertexPositionLoc);
    }
}
