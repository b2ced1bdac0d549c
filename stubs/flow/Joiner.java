// Stand-in for an unidentified library's event consumer, as the shrunk build named it.
package flow;

public final class Joiner {
    private Joiner() {}

    public interface Side<T> {
        void accept(Event event);
    }
}
