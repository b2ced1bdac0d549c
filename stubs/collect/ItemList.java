// Stand-in for Guava's ImmutableList as renamed in the shrunk build.
package collect;

import java.util.AbstractList;

public abstract class ItemList<E> extends AbstractList<E> {
    public static final ItemIterator<Object> EMPTY_ITERATOR = new ItemIterator<Object>() {};
}
