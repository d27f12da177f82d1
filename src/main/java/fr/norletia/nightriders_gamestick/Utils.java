/*
 * Static helpers that read numbers from byte arrays, load whole assets into memory, look up
 * localized strings and draw random integers.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Random;

public final class Utils {
	static int readInt(byte[] buffer, int index) {
		// Little-endian unsigned 32-bit read: each byte is masked with 255 to drop sign extension,
		// the value is built as a long, then cast to int; {1, 2, 0, 0} gives 513 and four 0xFF
		// bytes give -1.
		return (int)((((((buffer[index + 3] & ((1l << 8) - 1))) * 256 + (buffer[index + 2] & ((1l << 8) - 1))) * 256 + (buffer[index + 1] & ((1l << 8) - 1))) * 256 + (buffer[index] & ((1l << 8) - 1))));
	}
	static float readFloat(byte[] buffer, int index) {
		// wrap places the position at index, and getFloat reads in ByteBuffer's default big-endian
		// order, unlike readInt.
		ByteBuffer bb = ByteBuffer.wrap(buffer, index, 4);
		return bb.getFloat();
	}
	static byte[] readAsset(Context context, String path) {
		InputStream stream;
		ByteArrayOutputStream w;
		byte[] b;
		int len;
		try {
			stream = context.getAssets().open(path);
			w = new ByteArrayOutputStream();
			// assetChunkSize is only used here as the chunk length.
			b = new byte[GameSettings.assetChunkSize];
			while(true) {
				len = stream.read(b, 0, GameSettings.assetChunkSize);
				if (len < 0) {
					break;
				}
				w.write(b, 0, len);
			}
			stream.close();
			return w.toByteArray();
		} catch (IOException e) {
			// Callers get null when the asset cannot be opened or read.
			return null;
		}
	}
	public static String getLocalizedString(Context context, String id) {
		Resources resources = context.getResources();
		// The resource name is str_<id>_<language>; if none exists, getIdentifier returns 0 and
		// getString throws Resources.NotFoundException.
		return context.getString(resources.getIdentifier("str_" + id + "_" + GameSettings.language, "string", context.getPackageName()));
	}
	public static int randomInt(int min, int max) {
		Random rand = new Random();
		// Both bounds are inclusive, so randomInt(1, 5) yields 1..5. max must be at least min, or
		// nextInt throws.
		return rand.nextInt((max + 1) - min) + min;
	}
}
