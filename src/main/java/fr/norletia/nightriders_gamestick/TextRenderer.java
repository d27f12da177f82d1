/*
 * Draws a string as one textured quad per character with the overlay program. Glyphs come from a
 * 16 by 16 font atlas on texture unit 0, paired in the shader with a background texture on unit 1,
 * and are tinted by r, g, b with opacity a. loadTextures must have run first, because drawText
 * binds those texture ids. Every call that draws leaves blending on, with depth test and face
 * culling off.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

public final class TextRenderer {
	static int glyphColumns = 16;
	static int glyphRows = 16;
	static int firstChar = 0;
	static int colorMax = 255;
	static Texture fontTexture = new Texture();
	static Texture backgroundTexture = new Texture();
	/**
	 * Both textures use clamped wrapping and nearest filtering, so each screen pixel takes one
	 * atlas texel unblended with its neighbours.
	 */
	static void loadTextures(Context context) {
		fontTexture.released = true;
		fontTexture.loadClamped(context, R.drawable.font, TextureFilter.NEAREST);
		backgroundTexture.released = true;
		backgroundTexture.loadClamped(context, R.drawable.font_bg, TextureFilter.NEAREST);
	}
	static void drawText(String text, int left, int top, int width, float scale, Alignment alignment, float r, float g, float b, float a) {
		// Text below 0.1 opacity is skipped entirely, as is an empty string.
		if (a < 0.1f) { return; }
		int i, column, row, x, y, w, h, c;
		float tx, ty, td;
		int len = text.length();
		if (len <= 0) { return; }
		int start = 0;
		if (alignment == Alignment.RIGHT) {
			// Glyphs are glyphSize * scale pixels wide, truncated. With 8, scale 2, len 5 and
			// width 100, glyphs are 16 px, RIGHT starts at 20 and CENTER at 10.
			start = width - ((int)(GameSettings.glyphSize * scale)) * len;
		} else if (alignment == Alignment.CENTER) {
			start = (width - ((int)(GameSettings.glyphSize * scale)) * len) / 2;
		}
		TextProgram textSP = RenderPrograms.overlay;
		GLES20.glUseProgram(textSP.program);
		// Attribute and uniform locations are looked up again on every call and stored in the
		// shared program object.
		textSP.vertexAttribLoc = GLES20.glGetAttribLocation(textSP.program, "vertex_position");
		GLES20.glEnableVertexAttribArray(textSP.vertexAttribLoc);
		GLES20.glVertexAttribPointer(textSP.vertexAttribLoc, 3, GLES20.GL_FLOAT, false, 4 * 3, textSP.vertexBuffer);
		textSP.sampler1Loc = GLES20.glGetUniformLocation(textSP.program, "sampler_texture_1");
		textSP.sampler2Loc = GLES20.glGetUniformLocation(textSP.program, "sampler_texture_2");
		textSP.texCoordLoc = GLES20.glGetAttribLocation(textSP.program, "texture_coordinate");
		GLES20.glVertexAttribPointer(textSP.texCoordLoc, 2, GLES20.GL_FLOAT, false, 4 * 2, textSP.texCoordBuffer);
		GLES20.glEnableVertexAttribArray(textSP.texCoordLoc);
		textSP.mvpLoc = GLES20.glGetUniformLocation(textSP.program, "modelviewprojection_matrix");
		textSP.opacityLoc = GLES20.glGetUniformLocation(textSP.program, "opacity");
		textSP.transULoc = GLES20.glGetUniformLocation(textSP.program, "trans_u");
		textSP.transVLoc = GLES20.glGetUniformLocation(textSP.program, "trans_v");
		textSP.uvNormalLoc = GLES20.glGetUniformLocation(textSP.program, "uv_normalisation");
		textSP.rLoc = GLES20.glGetUniformLocation(textSP.program, "r");
		textSP.gLoc = GLES20.glGetUniformLocation(textSP.program, "g");
		textSP.bLoc = GLES20.glGetUniformLocation(textSP.program, "b");
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fontTexture.textureId);
		GLES20.glUniform1i(textSP.sampler1Loc, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture.textureId);
		GLES20.glUniform1i(textSP.sampler2Loc, 1);
		for (i = 0; i < len; i++) {
			// Codes fill the grid row by row: 'A' (65) gives column 1 and row 4, so tx = 0.0625
			// and ty = 0.25; td, the grid size 16, goes out as uv_normalisation. Codes 256 and
			// above land past the last row.
			c = text.charAt(i) - firstChar;
			column = c % glyphColumns;
			row = c / glyphRows;
			{
				// Each glyph advances by exactly one glyph width, with no spacing between
				// characters.
				x = left + start + ((int)(GameSettings.glyphSize * scale)) * i;
				y = top;
				w = (int)(GameSettings.glyphSize * scale);
				h = (int)(GameSettings.glyphSize * scale);
				tx = ((float)column) / ((float)glyphColumns);
				ty = ((float)row) / ((float)glyphRows);
				td = glyphColumns;
				Matrix.setIdentityM(textSP.modelMatrix, 0);
				Matrix.setIdentityM(textSP.mvpMatrix, 0);
				// The unit quad is moved to the cell centre, shifted by the program's origin, then
				// scaled to w by h pixels; with left 0, top 0 and 16-pixel glyphs the first centre
				// is (8, 8) plus the origin.
				Matrix.translateM(textSP.modelMatrix, 0, x + textSP.originX + ((float)w) / 2.0f, y + textSP.originY + ((float)h) / 2.0f, 0.0f);
				Matrix.scaleM(textSP.modelMatrix, 0, w, 1.0f * h, 1.0f);
				Matrix.multiplyMM(textSP.mvpMatrix, 0, textSP.projectionMatrix, 0, textSP.modelMatrix, 0);
				GLES20.glUniformMatrix4fv(textSP.mvpLoc, 1, false, textSP.mvpMatrix, 0);
			}
			GLES20.glUniform1f(textSP.opacityLoc, 1.0f * a);
			GLES20.glUniform1f(textSP.transULoc, tx);
			GLES20.glUniform1f(textSP.transVLoc, ty);
			GLES20.glUniform1f(textSP.uvNormalLoc, td);
			GLES20.glUniform1f(textSP.rLoc, r);
			GLES20.glUniform1f(textSP.gLoc, g);
			GLES20.glUniform1f(textSP.bLoc, b);
			// Uses the program's shared index buffer, drawing one quad per character.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, textSP.indices.length, GLES20.GL_UNSIGNED_SHORT, textSP.indexBuffer);
		}
		GLES20.glDisableVertexAttribArray(RenderPrograms.overlay.vertexAttribLoc);
	}
}
