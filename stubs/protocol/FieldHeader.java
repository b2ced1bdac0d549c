// Stand-in for the SDK's renamed Thrift runtime: a field header (TField).
package protocol;

public class FieldHeader {
    public final byte type;
    public final short id;

    public FieldHeader(byte type, short id) {
        this.type = type;
        this.id = id;
    }
}
