/*
 * Runs as a daemon thread that removes expired results under the cache lock, then sleeps for the
 * backoff's next wait, until it is interrupted.
 */
package connectivity;

import discovery2.DiscoveryManager;

/**
 * Drops the cache's expired results now and then.
 */
public class ConnectivityWorker extends Thread {
    public final ConnectivityCache cache;
    public final Backoff backoff;

    public ConnectivityWorker(ConnectivityCache cache, DiscoveryManager target, Backoff backoff, DiscoveryManager listener) {
        super("ConnectivityWorker");
        // As a daemon it does not keep the process alive.
        setDaemon(true);
        this.cache = cache;
        this.backoff = backoff;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            synchronized (cache) {
                // Removing through the values view removes the whole map entries.
                cache.results.values().removeIf(VerificationResult::isExpired);
            }
            try {
                // Nothing in this loop resets the backoff, so the waits climb to 16000 ms and stay
                // there; an interrupt during the sleep ends the thread.
                Thread.sleep(backoff.next());
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
