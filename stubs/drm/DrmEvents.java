// Stand-in for an ExoPlayer DRM event call (one no-argument EventDispatcher method) as renamed in the shrunk build.
package drm;

public final class DrmEvents {
    private DrmEvents() {}

    public interface Handler {
        void handle();
    }
}
