/*
 * After reset(1), next yields waits of 500, 1000, 2000, 4000, 8000, then 16000 ms for every later
 * call; reset restarts the sequence.
 */
package connectivity;

/**
 * How long a worker waits between rounds: from the base, doubling while idle, up to 32 times the base.
 */
public class Backoff {
    public static final long BASE_MS = 500;
    public int factor = 1;

    public synchronized void reset(int start) {
        factor = start;
    }

    public synchronized long next() {
        long wait = BASE_MS * factor;
        factor = Math.min(factor * 2, 32);
        return wait;
    }
}
