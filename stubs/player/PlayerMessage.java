// Stand-in for ExoPlayer's PlayerMessage as renamed in the shrunk build: a type and payload for a target.
package player;

public class PlayerMessage {
    public final int type;
    public final Object payload;

    public PlayerMessage(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
