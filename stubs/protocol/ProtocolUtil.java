// Stand-in for the SDK's renamed Thrift runtime: skips a value of a given type (TProtocolUtil), by libthrift.
package protocol;

import org.apache.thrift.protocol.TProtocolUtil;

public final class ProtocolUtil {
    public static void skip(Protocol iprot, byte type, int maxDepth) throws on.e_2 {
        pn.l_2.b(iprot, type, maxDepth);
    }

    public static void skip(Protocol iprot, byte type) throws on.e_2 {
        iprot.run(() -> TProtocolUtil.skip(iprot.wire, type));
    }
}
