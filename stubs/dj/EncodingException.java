// Stand-in for Firebase encoders' EncodingException.
package dj;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
