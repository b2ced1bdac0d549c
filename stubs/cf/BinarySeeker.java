// Stand-in for ExoPlayer's BinarySearchSeeker.SeekTimestampConverter (a protected interface) as renamed in the shrunk build.
package cf;

public final class BinarySeeker {
    private BinarySeeker() {}

    public interface Converter {
        long convert(long timeUs);
    }
}
