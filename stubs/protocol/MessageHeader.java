// Stand-in for the SDK's renamed Thrift runtime: a message header (TMessage).
package protocol;

public class MessageHeader {
    public final String name;
    /** 1 call, 2 reply, 3 exception. */
    public final byte type;
    public final int seqid;

    public MessageHeader(String name, byte type, int seqid) {
        this.name = name;
        this.type = type;
        this.seqid = seqid;
    }
}
