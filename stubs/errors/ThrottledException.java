// Stand-in for Firebase Remote Config's FirebaseRemoteConfigFetchThrottledException.
package errors;

/**
 * Extends Exception directly, unlike Firebase, where it extends
 * FirebaseRemoteConfigFetchException.
 */
public class ThrottledException extends Exception {
    public final long throttleEndTimeMillis;

    public ThrottledException(long throttleEndTimeMillis) {
        super("Fetch was throttled.");
        this.throttleEndTimeMillis = throttleEndTimeMillis;
    }
}
