// Stand-in for firebase-components' Deferred handler as named in a second place of the shrunk build.
package inject;

public final class Deferred {
    private Deferred() {}

    public interface Handler {
        void handle(ValueProvider provider);
    }
}
