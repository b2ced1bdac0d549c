// Stand-in for ExoPlayer's Loader (its callback type) as renamed in the shrunk build.
package yf;

public final class MediaLoader {
    private MediaLoader() {}

    public interface Callback {
    }
}
