// Stand-in for Guava's RegularImmutableList (an array and its live size) as renamed in the shrunk build.
package collect;

public class ArrayItemList<E> extends ItemList<E> {
    public static final ArrayItemList<Object> EMPTY = new ArrayItemList<>(new Object[0], 0);
    public final Object[] array;
    public final int size;

    public ArrayItemList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
        return (E) array[index];
    }

    @Override
    public int size() {
        return size;
    }
}
