// Stand-in for the SDK's renamed Thrift runtime: a list header (TList).
package protocol;

public class ListHeader {
    public final byte elemType;
    public final int size;
    /** Carried along; the binary encoding doesn't write it. */
    public final int extra;

    public ListHeader(byte elemType, int size, int extra) {
        this.elemType = elemType;
        this.size = size;
        this.extra = extra;
    }
}
