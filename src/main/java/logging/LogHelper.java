/*
 * Joins prefix and message, so a null part prints as "null", and logs the result at debug level
 * through Log2 with any throwable.
 */
package logging;

import adutil.Log2;

public final class LogHelper {
    private LogHelper() {
    }

    /** Logs prefix and message as one debug line under logTag. */
    public static void appendAndLog(String prefix, String message, String logTag, Throwable thrown) {
        Log2.debug(logTag, prefix + message, thrown);
    }
}
