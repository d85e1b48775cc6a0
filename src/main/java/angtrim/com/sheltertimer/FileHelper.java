/*
 * Keeps the whole text of one named file in the app's private storage, decoded and encoded as
 * UTF-8. Reads return what could be read, and failures are logged rather than thrown, so callers
 * always get a string.
 */
package angtrim.com.sheltertimer;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads and replaces the whole text of one file in the app's private files.
 */
public class FileHelper {
    /**
     * Log tag for read and write failures.
     */
    private static final String TAG = FileHelper.class.getSimpleName();

    private final Context context;
    private final String fileName;

    public FileHelper(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * Returns the file's text, or an empty string when it can't be read.
     */
    public String readFromFile() {
        // Text read before an error is kept, so a failure partway through returns partial text,
        // and a missing file returns "".
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(context.openFileInput(fileName), "UTF-8")) {
            // Reads 4096 chars at a time until read returns -1.
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                text.append(buffer, 0, read);
            }
        } catch (IOException e) {
            // This also covers a file that was never written, such as before the app first saves.
            Log.e(TAG, "Can't read " + fileName, e);
        }
        return text.toString();
    }

    public void writeToFile(String data) {
        // MODE_PRIVATE truncates, so each write replaces the old content instead of appending.
        try (Writer writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE), "UTF-8")) {
            writer.write(data);
        } catch (IOException e) {
            Log.e(TAG, "Can't write " + fileName, e);
        }
    }
}
