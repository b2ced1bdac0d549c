// Stand-in for the SDK's renamed Thrift runtime: TProcessor under the name the endpoint service returns.
package remote;

public interface Processor extends rpc.RpcProcessor {
}
