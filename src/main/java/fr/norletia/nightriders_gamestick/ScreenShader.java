/*
 * Compiles and links the screen program from the vshader_screen and fshader_screen raw sources;
 * like the other quad programs, it inherits its geometry buffers and matrices from QuadModel.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;

/*
Шейдер экрана.
*/
public final class ScreenShader extends QuadModel
{
    int uniformA;
    int uniformB;
    
    /*
    == CONSTR
    */
    public ScreenShader(Context context)
    {
        String vertexSource = RawReader.readRaw(context, R.raw.vshader_screen);
        String fragmentSource = RawReader.readRaw(context, R.raw.fshader_screen);
        this.program = ShaderUtils.linkProgram(ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource),
                                               ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
    }
}
