// Stand-in for the collection library's iterator type.
package ei;

import java.util.Iterator;

public interface ResultIterator<T> extends Iterator<T> {
}
