// Stand-in for ExoPlayer's Cue (a Bundleable) as renamed in the shrunk build: its text.
package captions;

import player.Bundled;

public final class Caption implements Bundled {
    /**
     * Restores only the text, where ExoPlayer's Cue creator also reads alignment, line, position,
     * size and bitmap from the bundle.
     */
    public static final Bundled.Creator<Caption> CREATOR = bundle -> new Caption(bundle.getCharSequence(Integer.toString(0, 36)));
    public final CharSequence text;

    public Caption(CharSequence text) {
        this.text = text;
    }
}
