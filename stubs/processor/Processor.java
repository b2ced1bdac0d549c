// Stand-in for the SDK's renamed Thrift runtime: serves one call from in to out (TProcessor); false after a
// request that didn't decode. The runtime's other names for it (rpc.RpcProcessor ...) are its supertypes.
package processor;

import protocol.Protocol;

public interface Processor extends protocol.ProcessorFactory {
    boolean process(Protocol in, Protocol out);
}
