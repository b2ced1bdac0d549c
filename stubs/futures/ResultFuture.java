// Stand-in for WorkManager's SettableFuture as the shrunk build named it: a value, or another future it follows.
package futures;

public class ResultFuture {
    public static final Object RETRY = "retry";
    public Object value;
    public ResultFuture source;

    public void set(Object value) {
        // Overwrites; the library keeps only the first value.
        this.value = value;
    }

    /** setFuture: this future takes whatever the given one holds. */
    public void l(ResultFuture future) {
        this.source = future;
    }
}
