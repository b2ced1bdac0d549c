/*
 * Runs as a daemon loop that, each round, moves all pending keys out of the cache under its lock,
 * tries a TCP connect to each route's ipv4 and unsecurePort outside the lock, and stores a fresh
 * VerificationResult per key. A round with work resets the backoff, so the next wait is 500 ms;
 * idle rounds double it up to 16000 ms.
 */
package connectivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the pending routes of the cache and records whether each accepts a TCP connection.
 */
public class ProbeThread extends Thread {
    public static final long JOIN_TIMEOUT = 2000;
    public static final int CONNECT_TIMEOUT = 1000;
    public final ConnectivityProber prober;
    public final ConnectivityCache cache;
    public final Backoff backoff;

    public ProbeThread(ConnectivityProber prober, ConnectivityCache cache, Backoff backoff) {
        super("ConnectivityProber");
        setDaemon(true);
        this.prober = prober;
        this.cache = cache;
        this.backoff = backoff;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            List<DeviceKey> keys;
            synchronized (cache) {
                // Copying and clearing under one lock means a key added during probing waits for
                // the next round, and no key is probed twice in one round.
                keys = new ArrayList<>(cache.pending);
                cache.pending.clear();
            }
            for (DeviceKey key : keys) {
                boolean reachable;
                // Each connect waits up to 1000 ms, so three silent routes hold a round for about
                // 3 s, while the lock stays free for others.
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(key.route.ipv4, key.route.unsecurePort), CONNECT_TIMEOUT);
                    reachable = true;
                } catch (IOException e) {
                    reachable = false;
                }
                synchronized (cache) {
                    // A newer result replaces the older one for the same key.
                    cache.results.put(key, new VerificationResult(reachable));
                }
            }
            if (!keys.isEmpty()) {
                backoff.reset(1);
            }
            try {
                Thread.sleep(backoff.next());
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
