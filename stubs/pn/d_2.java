// Stand-in for the SDK's obfuscated Thrift runtime: a field header (TField).
package pn;

public class d_2 {
    /** The field's type: 0 stop, 2 bool, 6 i16, 8 i32, 11 string, 12 struct, 13 map, 15 list. */
    public final byte a;
    public final short b;
    public final String c;

    public d_2(String name, byte type, short id) {
        a = type;
        b = id;
        c = name;
    }
}
