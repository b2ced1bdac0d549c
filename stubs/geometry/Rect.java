// Stand-in for ExoPlayer's VideoSize as named in the analytics part of the shrunk build: its four values.
package geometry;

public class Rect {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
