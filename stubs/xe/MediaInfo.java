// Stand-in for ExoPlayer's MediaMetadata as renamed in the shrunk build: handed to player listeners.
package xe;

public final class MediaInfo {
    /**
     * ExoPlayer's MediaMetadata has many more fields, and this stub keeps only the title.
     */
    public final CharSequence title;

    public MediaInfo(CharSequence title) {
        this.title = title;
    }
}
