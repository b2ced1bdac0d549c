// Stand-in for Google datatransport's SynchronizationException.
package sync;

public class SyncException extends RuntimeException {
    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
