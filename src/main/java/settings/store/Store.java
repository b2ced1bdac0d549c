/*
 * Read access to string settings by key, plus key iteration and the whole store as bytes.
 */
package settings.store;

import java.util.Iterator;

public interface Store {
    boolean hasKey(String key);

    String lookup(String key);

    Iterator<String> keyIterator();

    byte[] getBytes();
}
