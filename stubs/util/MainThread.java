// Stand-in for the Pangle SDK's internal main-thread handler.
package util;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
