/*
 * Contract for a discoverable entry: its name, its id and closing it.
 */
package discovery2;

public interface Discoverable {
    String getName();

    String getId();

    void close();
}
