/*
 * Runs one deferred callback chosen by the constructor: either reporting a font retrieval failure
 * to a FontCallback with the stored code, or applying an audio focus change code to the
 * AudioFocusManager reached through a FocusListener. For focus changes, run() maps each known code
 * to a pause, resume or abandon command on the manager plus a new focus state, and logs any other
 * code as a warning.
 */
package app.tasks;

import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.exoplayer2.audio.AudioAttributes;
import player.AudioFocusManager;

/**
 * A Runnable that either reports a failed font retrieval or applies an audio
 * focus change, depending on its kind.
 */
public final class FocusTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * For kind 0 this value is passed on as the failure reason, not as a focus code.
     */
    public final int focusChange;

    public FocusTask(ResourcesCompat.FontCallback target, int focusChange) {
        this.kind = 0;
        this.target = target;
        this.focusChange = focusChange;
    }

    public FocusTask(AudioFocusManager.FocusListener target, int focusChange) {
        this.kind = 1;
        this.target = target;
        this.focusChange = focusChange;
    }

    @Override
    public final void run() {
        // Any kind other than 0 takes the focus path.
        switch (this.kind) {
            case 0: {
                ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback)this.target;
                callback.onFontRetrievalFailed(this.focusChange);
                break;
            }
            default: {
                AudioFocusManager.FocusListener listener = (AudioFocusManager.FocusListener)this.target;
                int change = this.focusChange;
                AudioFocusManager manager = listener.manager;
                // Codes -3 and -2 share this block; only -3 can skip the pause.
                if (change == -3 || change == -2) {
                    if (change != -2) {
                        AudioAttributes attributes = manager.audioAttributes;
                        boolean pauseWhenDucked = false;
                        // For -3, content type 1 forces a pause; null attributes or any other
                        // content type just set state 3 with no command.
                        if (attributes != null && attributes.contentType == 1) {
                            pauseWhenDucked = true;
                        }
                        if (!pauseWhenDucked) {
                            manager.setFocusState(3);
                            return;
                        }
                    }
                    // Reached for -2, or for -3 with content type 1: command 0 is sent, then state
                    // 2 is set.
                    manager.executePlayerCommand(0);
                    manager.setFocusState(2);
                    return;
                }
                if (change != -1) {
                    if (change != 1) {
                        String tag = "AudioFocusManager";
                        StringBuilder message = new StringBuilder();
                        message.append("Unknown focus change type: ");
                        message.append(change);
                        Log.w(tag, message.toString());
                    } else {
                        // For 1 the state is set to 1 before command 1 is issued.
                        manager.setFocusState(1);
                        manager.executePlayerCommand(1);
                    }
                } else {
                    // For -1, command -1 is sent before focus is abandoned.
                    manager.executePlayerCommand(-1);
                    manager.abandonFocus();
                }
            }
        }
    }

}
