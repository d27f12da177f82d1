package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Text program
 *
 */
public final class TextProgram extends QuadModel
{
	/**
	 * Handles of the two samplers, the UV shift and the colour; TextRenderer.drawText looks them
	 * all up.
	 */
	int sampler1Loc;
	int sampler2Loc;
	int texCoordLoc;
	int transULoc;
	int transVLoc;
	int uvNormalLoc;
	int rLoc;
	int gLoc;
	int bLoc;
	
	/**
	 * Program
	 * @param context
	 */
	public TextProgram(Context context)
	{
		// Read shaders
		String vertex_shader = RawReader.readRaw(context, R.raw.vshader_sprite);
        // Sprite vertex shader paired with the text fragment shader.
        String fragment_shader = RawReader.readRaw(context, R.raw.fshader_txt);
		
        // Compile and link the shaders
		this.program = ShaderUtils.linkProgram
		(
			ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertex_shader),
			ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragment_shader)
		);
	}
}
