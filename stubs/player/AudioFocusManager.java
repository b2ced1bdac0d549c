// Stand-in for ExoPlayer's package-private AudioFocusManager as renamed in the shrunk build: the focus state and player commands.
package player;

import com.google.android.exoplayer2.audio.AudioAttributes;

public class AudioFocusManager {
    public AudioAttributes audioAttributes;
    public int focusState;
    public int lastPlayerCommand;
    public boolean focusHeld = true;

    /**
     * Only stores the state; ExoPlayer's also updates the ducking volume on the player.
     */
    public void setFocusState(int state) {
        focusState = state;
    }

    public void executePlayerCommand(int command) {
        lastPlayerCommand = command;
    }

    public void abandonFocus() {
        focusHeld = false;
    }

    public static final class FocusListener {
        public final AudioFocusManager manager;

        public FocusListener(AudioFocusManager manager) {
            this.manager = manager;
        }
    }
}
