/*
 * Loads a raw resource as text: reads it line by line with the platform default charset, puts a
 * newline after each line, and returns null if a read fails.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <code>RawReader</code> class.
 *
 */
public final class RawReader {
  public static String readRaw(final Context context, final int resId) {
    InputStream inputStream = context.getResources().openRawResource(resId);
    InputStreamReader inputreader = new InputStreamReader(inputStream);
    BufferedReader buffreader = new BufferedReader(inputreader);
    String line;
    StringBuilder text = new StringBuilder();
    try {
      while ((line = buffreader.readLine()) != null) {
        text.append(line);
        text.append('\n');
      }
    } catch (IOException ioe) {
      return null;
    } finally {
      try {
        // Closing the buffered reader also closes the wrapped resource stream; a failure to close
        // is ignored.
        buffreader.close();
      } catch (IOException ioe) {
      }
    }
    return text.toString();
  }
}
