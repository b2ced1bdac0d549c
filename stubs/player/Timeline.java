// Stand-in for ExoPlayer's Timeline as named in the player-internals part of the shrunk build.
package player;

public class Timeline {
    public final int windowCount;

    public Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    public boolean isEmpty() {
        return windowCount == 0;
    }
}
