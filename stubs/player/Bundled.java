// Stand-in for ExoPlayer 2.18's Bundleable as renamed in the shrunk build.
package player;

public interface Bundled {
    interface Creator<T extends Bundled> {
        T fromBundle(android.os.Bundle bundle);
    }
}
