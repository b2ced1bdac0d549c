// Stand-in for ExoPlayer's ListenerSet events (per listener, and at the end of an iteration) as renamed in the shrunk build.
package util;

public final class Source {
    private Source() {}

    public interface Listener {
        void notifyListener(Object listener);
    }

    public interface Observer {
        void deliver(Object listener, Receiver flags);
    }
}
