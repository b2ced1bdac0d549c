// Stand-in for the collection library's iterator over any iterable.
package ei;

import java.util.Iterator;

public final class IteratorAdapter<T> implements ResultIterator<T> {
    private final Iterator<T> iterator;

    public IteratorAdapter(Iterable<T> source) {
        this.iterator = source.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public T next() {
        return iterator.next();
    }
}
