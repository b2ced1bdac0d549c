// Stand-in for an ExoPlayer output listener type as renamed in the shrunk build.
package af;

public final class OutputSink {
    private OutputSink() {}

    public interface Listener {
    }
}
