/*
 * A thin static layer over java.util.logging: each level method logs to the Logger named by the
 * tag, and metric logs to the Metrics logger at FINE.
 */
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
        // FINE is below java.util.logging's default INFO threshold, so these records are dropped
        // unless the logger's level is lowered.
        Logger.getLogger(tag).log(Level.FINE, message, thrown);
    }

    public static void info(String tag, String message, Throwable thrown) {
        Logger.getLogger(tag).log(Level.INFO, message, thrown);
    }

    public static void warning(String tag, String message, Throwable thrown) {
        Logger.getLogger(tag).log(Level.WARNING, message, thrown);
    }

    public static void warn(String tag, String message, Throwable thrown) {
        warning(tag, message, thrown);
    }

    public static void error(String tag, String message, Throwable thrown) {
        Logger.getLogger(tag).log(Level.SEVERE, message, thrown);
    }

    /** A counted event, logged as name and value. */
    public static void metric(Object source, String name, Metrics.Type type, double value) {
        // A counter named sent with value 3 logs COUNTER sent=3.0, because value is a double;
        // source is not logged.
        Logger.getLogger("Metrics").log(Level.FINE, type + " " + name + "=" + value);
    }

    public static final class Metrics {
        public enum Type {
            COUNTER
        }
    }
}
