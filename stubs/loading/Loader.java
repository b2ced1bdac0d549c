// Stand-in for Google datatransport's critical-section callback as renamed in the shrunk build.
package loading;

public final class Loader {
    private Loader() {}

    public interface Callback {
        Object run();
    }
}
