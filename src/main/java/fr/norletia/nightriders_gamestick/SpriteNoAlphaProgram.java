package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;

/**
 * NO ALPHA sprite program
 *
 */
public final class SpriteNoAlphaProgram extends QuadModel
{
	/**
	 * Program
	 * @param context
	 */
	public SpriteNoAlphaProgram(Context context)
	{
		// Read shaders
		String vertex_shader = RawReader.readRaw(context, R.raw.vshader_sprite);
		// Same vertex shader as SpriteProgram; only the fragment shader differs.
		String fragment_shader = RawReader.readRaw(context, R.raw.fshader_sprite_noalpha);
	
		// Compile and link the shaders
		this.program = ShaderUtils.linkProgram
		(
			ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertex_shader),
			ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragment_shader)
		);
	}
}
