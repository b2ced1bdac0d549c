/*
 * Stamps a probe outcome with its creation time; isExpired turns true only once more than 60000 ms
 * have passed, so at exactly 60000 ms the result is still fresh.
 */
package connectivity;

/**
 * Whether a route answered, and when; a result is good for a minute.
 */
public class VerificationResult {
    public static final long LIFETIME_MS = 60000;
    public final boolean reachable;
    public final long time = System.currentTimeMillis();

    public VerificationResult(boolean reachable) {
        this.reachable = reachable;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - time > LIFETIME_MS;
    }
}
