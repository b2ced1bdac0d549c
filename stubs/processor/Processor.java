// Stand-in for the SDK's renamed Thrift runtime: serves one call from in to out (TProcessor); false after a
// request that didn't decode.
package processor;

import protocol.Protocol;

public interface Processor {
    boolean process(Protocol in, Protocol out);
}
