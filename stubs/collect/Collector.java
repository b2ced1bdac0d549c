// Stand-in for Guava's ImmutableList.Builder as renamed in the shrunk build: only read as a constant.
package collect;

public class Collector<T> {
}
