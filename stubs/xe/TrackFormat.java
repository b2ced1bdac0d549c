// Stand-in for ExoPlayer's Format as named in the codec part of the shrunk build: its MIME type.
package xe;

public final class TrackFormat {
    public final String sampleMimeType;

    public TrackFormat(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
