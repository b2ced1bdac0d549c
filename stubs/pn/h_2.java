// Stand-in for the SDK's obfuscated Thrift runtime: a message header (TMessage).
package pn;

public class h_2 {
    public final String a;
    /** 1 call, 2 reply, 3 exception. */
    public final byte b;
    public final int c;

    public h_2(String name, byte type, int seqid) {
        a = name;
        b = type;
        c = seqid;
    }
}
