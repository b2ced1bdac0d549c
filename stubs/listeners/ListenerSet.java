// Stand-in for ExoPlayer's ListenerSet internals (its private listener holder) as renamed in the shrunk build.
package listeners;

public final class ListenerSet {
    private ListenerSet() {}

    public interface Event<T> {
        void invoke(T listener);
    }

    public static final class Holder<T> {
        public final T listener;
        public final FlagSet.Builder flags = new FlagSet.Builder();
        public boolean pending;
        public boolean removed;

        public Holder(T listener) {
            this.listener = listener;
        }
    }
}
