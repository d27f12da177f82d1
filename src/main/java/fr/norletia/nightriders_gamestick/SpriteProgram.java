package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Sprite shader wrapper. Its handles are only valid after useProgram, which looks them all up
 * again on each call.
 */
public final class SpriteProgram extends QuadModel
{
	int ratioUHandle;
	int ratioVHandle;
	int transUHandle;
	int transVHandle;
	int texCoordHandle;
	int samplerHandle;
	
	/**
	 * Program
	 * @param context
	 */
	public SpriteProgram(Context context)
	{
		// Read shaders
		String vertex_shader = RawReader.readRaw(context, R.raw.vshader_sprite);
        // Both shaders come from raw resources; the vertex shader is shared with the other sprite
        // and text programs.
        String fragment_shader = RawReader.readRaw(context, R.raw.fshader_sprite);
		
        // Compile and link the shaders
		this.program = ShaderUtils.linkProgram(
			ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertex_shader),
			ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragment_shader)
		);
	}
	
	/**
	 * disable attributes
	 */
	public final void disableVertexAttrib()
	{
		// Only the position array is disabled; the texture-coordinate array enabled in useProgram
		// stays on.
		GLES20.glDisableVertexAttribArray(this.vertexAttribLoc);
	}
	
	/**
	 * bind texture
	 * @param texId
	 */
	public final void bindTexture(int texId)
	{
		// Set the active texture to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Bind the texture to this unit. 
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
		// Tell the texture uniform sampler to use this texture
		GLES20.glUniform1i(this.samplerHandle, 0);
	}
	
	/**
	 * draw quad texture (full view)
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param opacity
	 */
	public final void drawSprite(int x, int y, int w, int h, float opacity)
    {
		// Translation 0,0 with ratio 1,1 samples the whole texture.
		this.drawSpriteUv(x, y, w, h, opacity, 0.0f, 0.0f, 1.0f, 1.0f);
    }
	
	/**
	 * draw quad texture with UV coordinates
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param opacity
	 * @param uTrans
	 * @param vTrans
	 * @param uRatio
	 * @param vRatio
	 */
	public final void drawSpriteUv(int x, int y, int w, int h, float opacity, float uTrans, float vTrans, float uRatio, float vRatio)
    {
		// don't draw invisible sprites
		if (opacity < 0.01f) { return; }
		// Identity matrices
        Matrix.setIdentityM(this.modelMatrix, 0);
        // Both matrices are reset on every call, so no transform carries over from the previous
        // sprite.
        Matrix.setIdentityM(this.mvpMatrix, 0);
		// Move to the sprite center, scale to its size, then apply the projection
        Matrix.translateM(this.modelMatrix, 0, this.originX+x+(w/2.0f), this.originY+y+(h/2.0f), 0.0f);
        Matrix.scaleM(this.modelMatrix, 0, w, 1.0f*h, 1.0f);
        // Projection times model, so the model transform applies to the vertices first.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
        // Pass the combined matrix to the shader
        GLES20.glUniformMatrix4fv(this.mvpLoc, 1, false, this.mvpMatrix, 0);
        // opacity
        GLES20.glUniform1f(this.opacityLoc, opacity);
        // custom UV coordinates
        GLES20.glUniform1f(this.transUHandle, uTrans);
        // The shader receives the offset and the ratio separately; the full-texture defaults are 0
        // and 1.
        GLES20.glUniform1f(this.transVHandle, vTrans);
        GLES20.glUniform1f(this.ratioUHandle, uRatio);
        GLES20.glUniform1f(this.ratioVHandle, vRatio);
        // draw quad (full with texture cutouts)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indices.length, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
    }
	
	/**
	 * use program
	 * @param blending
	 */
	public final void useProgram(boolean blending)
	{
		// Tell OpenGL to use this program when rendering.
		GLES20.glUseProgram(this.program);
		// Enable vertex Attrib (vector)
        this.vertexAttribLoc = GLES20.glGetAttribLocation(this.program, "vertex_position");
        // The location is fetched here, so vertexAttribLoc must not be used before the first
        // useProgram. The stride of 12 is 3 floats of 4 bytes.
        GLES20.glEnableVertexAttribArray(this.vertexAttribLoc);
        // Apply the (vector) vertex preparation
        GLES20.glVertexAttribPointer(this.vertexAttribLoc, 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);
        // Setup sampler handle
		this.samplerHandle = GLES20.glGetUniformLocation(this.program, "sampler_texture_1");
		// Setup 2D texture position
        this.texCoordHandle = GLES20.glGetAttribLocation(this.program, "texture_coordinate");
        // The stride of 8 is 2 floats of 4 bytes.
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        // get handle to matrix uniform
        this.mvpLoc = GLES20.glGetUniformLocation(this.program, "modelviewprojection_matrix");
        this.opacityLoc = GLES20.glGetUniformLocation(this.program, "opacity");
        // get handles to the UV uniforms
        this.transUHandle = GLES20.glGetUniformLocation(this.program, "trans_u");
        this.transVHandle = GLES20.glGetUniformLocation(this.program, "trans_v");
        this.ratioUHandle = GLES20.glGetUniformLocation(this.program, "ratio_u");
        this.ratioVHandle = GLES20.glGetUniformLocation(this.program, "ratio_v");
        // Blending on request, depth test and culling off
        if (blending) { GLES20.glEnable(GLES20.GL_BLEND); } else { GLES20.glDisable(GLES20.GL_BLEND); }
        // Without a depth test or culling, sprites draw in call order whatever their winding.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
	}
}
