// Stand-in for the SDK's obfuscated Thrift runtime: a list header (TList).
package pn;

public class f_2 {
    public final byte a;
    public final int b;
    /** Carried along; the binary encoding doesn't write it. */
    public final int c;

    public f_2(byte elemType, int size, int extra) {
        a = elemType;
        b = size;
        c = extra;
    }
}
