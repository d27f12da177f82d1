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
	 * Same handles as SpriteProgram plus color, outline and shadow. None is looked up in this
	 * class.
	 */
	int samplerHandle;
	int texCoordHandle;
	int colorHandle;
	int outlineHandle;
	int shadowHandle;
	int transUHandle;
	int transVHandle;
	int ratioUHandle;
	int ratioVHandle;
	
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
