package adutil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SDK's log, by tag. It writes through java.util.logging, which Android sends to logcat.
 */
public final class Log2 {
    private Log2() {
    }

    public static void debug(String tag, String message, Throwable thrown) {
        Logger.getLogger(tag).log(Level.FINE, message, thrown);
    }

    public static void info(String tag, String message, Throwable thrown) {
        Logger.getLogger(tag).log(Level.INFO, message, thrown);
    }
}
