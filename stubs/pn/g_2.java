// Stand-in for the SDK's obfuscated Thrift runtime: a map header (TMap).
package pn;

public class g_2 {
    public final byte a;
    public final byte b;
    public final int c;

    public g_2(byte keyType, byte valueType, int size) {
        a = keyType;
        b = valueType;
        c = size;
    }
}
