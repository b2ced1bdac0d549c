// Stand-in for the SDK's obfuscated Thrift runtime: a struct header (TStruct).
package wh;

public class a_2 {
    public final String a;
    public final int b;

    public a_2(String name, int n) {
        a = name;
        b = n;
    }
}
