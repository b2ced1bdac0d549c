// Stand-in for ExoPlayer's VideoSize as named in the video part of the shrunk build.
package video;

public final class FrameSize {
    public final int width;
    /**
     * ExoPlayer's VideoSize also carries rotation and pixel aspect ratio, which this stub lacks.
     */
    public final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
