// Stand-in for Guava's ImmutableList (its builder constant and array wrapping) as renamed in the shrunk build.
package collect;

import java.util.List;

public final class Lists {
    public static final Collector<Object> BUILDER = new Collector<>();

    private Lists() {}

    public static List build(Object[] array, int size) {
        return new ArrayItemList<>(array, size);
    }
}
