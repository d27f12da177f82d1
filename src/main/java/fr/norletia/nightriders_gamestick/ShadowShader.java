/*
 * Draws geometry for the shadow pass with only positions and a single MVP uniform, from a program
 * built from the shadow raw sources. begin stores the camera and fetches both locations;
 * setVertexArray then attaches the positions, and draw multiplies each model matrix by the
 * camera's view-projection and draws.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/*
Шейдер теней.
*/
public final class ShadowShader
{
    int originX;
    int originY;
    int width;
    int height;
    /**Позиция вершины*/
    int vertexPositionLoc;
    /**uniform матрицы modelviewprojection*/
    int mvpLoc;
    /**матрицы*/
    float[] matrixCopy;
    float[] mvpMatrix;
    int vertexCount;
    Utils state;
    int program;
    /**
     * Set by begin and read by draw.
     */
    Camera camera;

    /*
    == CONSTR
    */
    public ShadowShader(Context context)
    {
        this.matrixCopy = new float[0x10];
        this.mvpMatrix = new float[0x10];
        this.vertexCount = 0;
        this.state = new Utils();
        this.camera = null;
        String vertexSource = RawReader.readRaw(context, R.raw.vshader_shadow);
        String fragmentSource = RawReader.readRaw(context, R.raw.fshader_shadow);
        this.program = ShaderUtils.linkProgram(ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource),
                                               ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
    }
    
    /*
    Задаёт массив вершин для отрисовки теней
    */
    public final void setVertexArray(int count, FloatBuffer buffer)
    {
        // vertexPositionLoc is fetched in begin, so this must run after it; buffer holds count
        // vertices of 3 packed floats.
        this.vertexCount = count;
        GLES20.glVertexAttribPointer(this.vertexPositionLoc, 3, GLES20.GL_FLOAT, false, 12, buffer);
        GLES20.glEnableVertexAttribArray(this.vertexPositionLoc);
    }
    
    public final void begin(Camera camera)
    {
        this.camera = camera;
        GLES20.glUseProgram(this.program);
        this.mvpLoc = GLES20.glGetUniformLocation(this.program, "modelviewprojection_matrix");
        this.vertexPositionLoc = GLES20.glGetAttribLocation(this.program, "vertex_position");
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthMask(true);
        // Depth writes are on with LEQUAL testing, and blending and culling are off, so both faces
        // write depth.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }
    
    /*
    Отправляет преобразования геометрии в GLSL и рисует вершины
    */
    public final void draw(float[] matrixA)
    {
        int index;
        
        Matrix.setIdentityM(this.mvpMatrix, 0);
        index = 0;
        // Copies the first 16 floats of matrixA; it must hold at least 16.
        do
        {
            if (index >= 16)
            {
                break;
            }

            this.matrixCopy[index] = matrixA[index];
            ++index;
        } while (true);

        // mvp = camera view-projection × model; the identity set above is fully overwritten.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.camera.viewProjectionMatrix, 0, this.matrixCopy, 0);
        GLES20.glUniformMatrix4fv(this.mvpLoc, 1, false, this.mvpMatrix, 0);
        // Draws vertexCount vertices as separate triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.vertexCount);
    }
}
