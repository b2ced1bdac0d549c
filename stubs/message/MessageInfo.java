// Stand-in for the SDK's renamed Thrift runtime: a struct header (TStruct) under its readable name.
package message;

public class MessageInfo extends wh.a_2 {
    public MessageInfo(String name, int n) {
        super(name, n);
    }
}
