/*
 * Unchecked exception carrying an integer code; the no-argument constructor sets code 0.
 */
package app.error;

public class CodedRuntimeException extends RuntimeException {
  public final int code;

  public CodedRuntimeException(int code) {
    this.code = code;
  }

  public CodedRuntimeException() {
    this.code = 0;
  }
}
