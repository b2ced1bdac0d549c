// Stand-in for the Pangle SDK's internal logger, over android.util.Log; its debug output is off as in a release.
package util;

import android.util.Log;

public final class LogUtil {
    public static boolean enabled;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String msg) {
        Log.e("AdSdk", msg);
    }
}
