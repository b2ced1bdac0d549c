// Stand-in for the SDK's obfuscated Thrift runtime: an error reply (TApplicationException); its struct is read and
// written by libthrift's TApplicationException.
package on;

import org.apache.thrift.TApplicationException;

public class a_2 extends e_2 {
    /** 1 unknown method, 4 bad sequence id, 5 missing result, 6 internal error, 7 protocol error. */
    public final int type;

    public a_2(int type, String message) {
        super(message);
        this.type = type;
    }

    /** Reads the error struct of an exception reply. */
    public static a_2 a(pn.i_2 iprot) throws e_2 {
        TApplicationException x = new TApplicationException();
        iprot.run(() -> x.read(iprot.wire));
        return new a_2(x.getType(), x.getMessage());
    }

    public void write(pn.i_2 oprot) throws e_2 {
        oprot.run(() -> new TApplicationException(type, getMessage()).write(oprot.wire));
    }
}
