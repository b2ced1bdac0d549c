// Stand-in for the SDK's renamed Thrift runtime: a client stub (TServiceClient), closed with its connection.
package rpc;

public interface RpcClient {
}
