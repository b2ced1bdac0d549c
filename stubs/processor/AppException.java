// Stand-in for the SDK's renamed Thrift runtime: the error reply a processor writes (TApplicationException).
package processor;

public class AppException extends on.a_2 {
    public AppException(int type, String message) {
        super(type, message);
    }
}
