// Stand-in for the SDK's obfuscated Thrift runtime: skips a value of a given type (TProtocolUtil), by libthrift.
package pn;

import org.apache.thrift.protocol.TProtocolUtil;

public final class l_2 {
    public static void b(i_2 iprot, byte type, int maxDepth) throws on.e_2 {
        iprot.run(() -> TProtocolUtil.skip(iprot.wire, type, maxDepth));
    }
}
