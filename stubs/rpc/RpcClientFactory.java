// Stand-in for the SDK's renamed Thrift runtime: makes a client stub over a protocol (TServiceClientFactory).
package rpc;

import protocol.Protocol;

public interface RpcClientFactory<T extends RpcClient> {
    T getClient(Protocol protocol);
}
