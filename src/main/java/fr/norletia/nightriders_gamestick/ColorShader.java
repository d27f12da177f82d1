/*
 * Draws solid-color rectangles with a program compiled from the vshader_color and fshader_color
 * raw sources. enable must run first: it makes the program current, binds the inherited unit quad
 * to vertex_position and fetches the uniform locations that drawRect writes. drawRect places the
 * quad through the projectionMatrix and origin that RenderPrograms.setViewport stores, and disable
 * releases the vertex array.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/*
Шейдер для отрисовки цветных прямоугольников.
*/
public final class ColorShader extends QuadModel
{
    /**цвет*/
    int vertexColorLoc;
    
    /*
    == CONSTR
    */
    public ColorShader(Context context)
    {
        String vertexSource = RawReader.readRaw(context, R.raw.vshader_color);
        String fragmentSource = RawReader.readRaw(context, R.raw.fshader_color);
        this.program = ShaderUtils.linkProgram(ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource),
                                               ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
    }

    /*
    == PUBLIC
    */ 
    public final void enable()
    {
        GLES20.glUseProgram(this.program);
        this.vertexAttribLoc = GLES20.glGetAttribLocation(this.program, "vertex_position");
        GLES20.glEnableVertexAttribArray(this.vertexAttribLoc);
        // Reads the quad's 4 vertices as 3 tightly packed floats each from QuadModel.vertexBuffer.
        GLES20.glVertexAttribPointer(this.vertexAttribLoc, 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer); //NOTE (12 == (Float.BYTES * 3))
        this.vertexColorLoc = GLES20.glGetUniformLocation(this.program, "vertex_color");
        this.mvpLoc = GLES20.glGetUniformLocation(this.program, "modelviewprojection_matrix");
        this.opacityLoc = GLES20.glGetUniformLocation(this.program, "opacity");
        GLES20.glEnable(GLES20.GL_BLEND);
        // With GL_ONE as source factor the output color is not scaled by its alpha, so
        // premultiplied color is expected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }
    
    /*
    Отрисовывает прямоугольник на экране: x, y, width, height, цвет и прозрачность
    */
    public final void drawRect(int x, int y, int width, int height, float[] color, float opacity)
    {
        float centerX;
        float centerY;

        // The unit quad is centered on the origin, so it is moved to the rectangle's center: x 10,
        // width 100 and originX 0 give centerX 60, and the scaled quad spans 10 to 110.
        centerY = (float)(y + this.originY) + (float)height / 2.0f;
        centerX = (float)(x + this.originX) + (float)width / 2.0f;             
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.translateM(this.modelMatrix, 0, centerX, centerY, 0.0f);
        Matrix.scaleM(this.modelMatrix, 0, (float)width, (float)height, 1.0f);
        // No view matrix is used: the MVP is projection times model.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
        // color must hold at least four floats, read from index 0.
        GLES20.glUniform4fv(this.vertexColorLoc, 1, color, 0);
        GLES20.glUniformMatrix4fv(this.mvpLoc, 1, false, this.mvpMatrix, 0);
        GLES20.glUniform1f(this.opacityLoc, opacity);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indices.length, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
    }
    
    public final void disable()
    {
        // Blending stays enabled; only the vertex array is turned off and the blend function set
        // again.
        GLES20.glDisableVertexAttribArray(this.vertexAttribLoc);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
