// Stand-in for the SDK's obfuscated Thrift runtime: an enum value sent as an i32 (TEnum).
package on;

public interface d_2 {
    int getValue();
}
