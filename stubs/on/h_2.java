// Stand-in for the SDK's obfuscated Thrift runtime: a generated client (TServiceClient).
package on;

public interface h_2 {
}
