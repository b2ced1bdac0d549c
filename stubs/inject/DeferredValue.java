// Stand-in for firebase-components' Deferred (its handler) as renamed in the shrunk build.
package inject;

public final class DeferredValue {
    private DeferredValue() {}

    public interface Handler<T> {
        void handleDeferred(ValueProvider<T> provider);
    }
}
