/*
 * Compiles and links the depth program from the vshader_depth and fshader_depth raw sources;
 * geometry buffers and matrices come from QuadModel, and RenderPrograms.setViewport fills its
 * projection and viewport fields.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;

/*
Шейдер глубины.
*/
public final class DepthShader extends QuadModel
{
    /*
    == CONSTR
    */
    public DepthShader(Context context)
    {
        String vertexSource = RawReader.readRaw(context, R.raw.vshader_depth);
        String fragmentSource = RawReader.readRaw(context, R.raw.fshader_depth);
        this.program = ShaderUtils.linkProgram(ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource),
                                               ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
    }
}
