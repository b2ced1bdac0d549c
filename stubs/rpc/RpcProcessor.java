// Stand-in for the SDK's renamed Thrift runtime: TProcessor as a service hands it out (see remote.Processor,
// protocol.ProcessorFactory and processor.Processor, the same thing under the runtime's other names).
package rpc;

import protocol.Protocol;

public interface RpcProcessor {
    boolean process(Protocol in, Protocol out);
}
