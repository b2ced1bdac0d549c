// Stand-in for Guava's Ordering as renamed in the shrunk build: only read as a constant.
package collect;

public class SortedList<T> {
}
