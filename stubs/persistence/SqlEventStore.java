// Stand-in for Google datatransport's SQLiteEventStore (its step function and default encoding) as renamed in the shrunk build.
package persistence;

import delivery.PayloadEncoding;

public final class SqlEventStore {
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");

    private SqlEventStore() {}

    public interface Step {
        Object apply(Object input);
    }
}
