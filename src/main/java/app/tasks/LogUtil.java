/*
 * Writes a warning under tag whose message is prefix followed by value.
 */
package app.tasks;

import android.util.Log;

public final class LogUtil {
    public static void logWarning(String prefix, int value, String tag) {
        Log.w(tag, prefix + value);
    }
}
