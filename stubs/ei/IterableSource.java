// Stand-in for the collection library's iterable types that AdUtils.getFirstOrDefault reads.
package ei;

public final class IterableSource {
    public abstract static class BaseIterable<T> implements Iterable<T> {
    }

    public abstract static class IterableWrapper<T> extends BaseIterable<T> {
    }
}
