// Stand-in for Guava's UnmodifiableListIterator as renamed in the shrunk build: only its type is named.
package collect;

public interface ItemIterator<T> {
}
