// Stand-in for ExoPlayerImpl's private state (its media metadata and component listener) as renamed in the shrunk build.
package xe;

public class PlayerImpl {
    public static int FLAGS;
    public MediaInfo mediaInfo;

    public static final class ComponentListener {
        public final PlayerImpl outer;

        public ComponentListener(PlayerImpl outer) {
            this.outer = outer;
        }
    }
}
