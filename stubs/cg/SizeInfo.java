// Stand-in for ExoPlayer's VideoSize as named in the player part of the shrunk build.
package cg;

public final class SizeInfo {
    public final int width;
    public final int height;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
