// Stand-in for Google datatransport's Logging as renamed in the shrunk build; over android.util.Log.
package qe;

import android.util.Log;

public final class Logging {
    private Logging() {}

    public static void debug(String tag, String format, Object arg) {
        // Logs unconditionally; the real Logging first checks Log.isLoggable.
        Log.d("TRuntime." + tag, String.format(format, arg));
    }

    public static void info(String tag, String format, Object arg) {
        Log.i("TRuntime." + tag, String.format(format, arg));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e("TRuntime." + tag, message, error);
    }
}
