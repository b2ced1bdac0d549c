// Stand-in for Guava's ImmutableCollection.Builder capacity growth as renamed in the shrunk build.
package collect;

public final class Growth {
    private Growth() {}

    public static final class Policy {
        private Policy() {}

        /** Half as much again plus one, or the next power of two when that is not enough. */
        public static int grow(int oldCapacity, int minCapacity) {
            int capacity = oldCapacity + (oldCapacity >> 1) + 1;
            if (capacity < minCapacity) capacity = Integer.highestOneBit(minCapacity - 1) << 1;
            return capacity < 0 ? Integer.MAX_VALUE : capacity;
        }
    }
}
