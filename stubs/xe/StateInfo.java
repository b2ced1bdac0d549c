// Stand-in for an ExoPlayer state value handed to player listeners, as renamed in the shrunk build.
package xe;

public final class StateInfo {
    public final int state;

    public StateInfo(int state) {
        this.state = state;
    }
}
