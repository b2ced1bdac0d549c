// Stand-in for ExoPlayer's ExoPlaybackException as renamed in the shrunk build.
package player;

public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
