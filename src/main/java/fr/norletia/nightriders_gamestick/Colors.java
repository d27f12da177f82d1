/*
 * Shared RGBA colour constants with components in 0..1; a channel written as n / 255.0f is an
 * 8-bit value scaled into that range. The arrays are static and mutable, so writing into one
 * changes that colour for every reader.
 */
package fr.norletia.nightriders_gamestick;

public final class Colors {
	static float[] darkGray = new float[] { 0.25f, 0.25f, 0.25f, 1.0f };
	static float[] darkGrayTranslucent = new float[] { 0.25f, 0.25f, 0.25f, 0.85f };
	static float[] gray = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
	static float[] lightGrayTranslucent = new float[] { 0.75f, 0.75f, 0.75f, 0.85f };
	static float[] lightGray = new float[] { 0.75f, 0.75f, 0.75f, 1.0f };
	static float[] white = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
	static float[] skyBlue = new float[] { 135.0f / 255.0f, 196.0f / 255.0f, 1.0f, 1.0f };
	static float[] black = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
	/**
	 * Six car colours, indexed 0 to 5.
	 */
	static float[][] carColors = new float[][] { { 252.0f / 255.0f, 0.0f, 0.0f, 1.0f }, { 0.0f, 34.0f / 255.0f, 252.0f / 255.0f, 1.0f }, { 8.0f / 255.0f, 252.0f / 255.0f, 0.0f / 255.0f, 1.0f }, { 252.0f / 255.0f, 122.0f / 255.0f, 0.0f / 255.0f, 1.0f }, { 252.0f / 255.0f, 225.0f / 255.0f, 0.0f / 255.0f, 1.0f }, { 252.0f / 255.0f, 126.0f / 255.0f, 182.0f / 255.0f, 1.0f } };
}
