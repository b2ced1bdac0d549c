// Stand-in for firebase-components' Provider as renamed in the shrunk build.
package inject;

public interface ValueProvider<T> {
    T get();
}
