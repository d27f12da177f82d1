/*
 * Reads a raw resource line by line: open must be called first to resolve the resource by name and
 * wrap it in a buffered reader, then readLine returns each line until null.
 */
package fr.norletia.nightriders_gamestick;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RawResourceReader
{
    InputStream stream;
    InputStreamReader streamReader;
    BufferedReader reader;

    /*
    == GET
    */
    public final String readLine()
    {
        String line = null;

        try
        {
            // An IOException is swallowed, so null means either the end of the resource or a read
            // error.
            line = reader.readLine();
        }
        catch (IOException e)
        {
        }

        return line;
    }
    
    
    /*
    Открывает raw-ресурс по его имени.
    */
    public final void open(Context context, String fileName)
    {
        this.stream = context.getResources().openRawResource(context.getResources().getIdentifier(fileName, "raw", context.getPackageName()));
        this.streamReader = new InputStreamReader(this.stream);
        this.reader = new BufferedReader(this.streamReader);
    }
}
