// Stand-in for Google datatransport's SQLiteEventStore (cursor mapper, metadata entry, default encoding) as renamed in the shrunk build.
package te;

public final class SqlStore {
    public static final ie.PayloadEncoding DEFAULT_ENCODING = new ie.PayloadEncoding("proto");

    private SqlStore() {}

    public interface Mapper {
        Object apply(Object input);
    }

    public static final class Entry {
        public final String key;
        public final String value;
        public final Object extra;

        public Entry(String key, String value, Object extra) {
            this.key = key;
            this.value = value;
            this.extra = extra;
        }
    }
}
