// Stand-in for Google datatransport's LogEventDropped.Reason as renamed in the shrunk build.
package cache;

public final class CallbackCache {
    private CallbackCache() {}

    public enum ErrorCode {
        REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
    }
}
