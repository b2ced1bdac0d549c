// Stand-in for the SDK's obfuscated Thrift runtime: builds a client over a protocol (TServiceClientFactory).
package on;

public interface i_2 {
    h_2 a(pn.i_2 protocol);
}
