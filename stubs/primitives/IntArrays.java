// Stand-in for Guava's Ints.IntArrayAsList as renamed in the shrunk build: a list view of an int array.
package primitives;

import java.util.AbstractList;

public final class IntArrays {
    private IntArrays() {}

    /**
     * Here set throws; Guava's view writes into the array.
     */
    public static final class AsList extends AbstractList<Integer> {
        private final int[] array;

        public AsList(int[] array) {
            this.array = array;
        }

        @Override
        public Integer get(int index) {
            return array[index];
        }

        @Override
        public int size() {
            return array.length;
        }
    }
}
