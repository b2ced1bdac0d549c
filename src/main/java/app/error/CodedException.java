/*
 * Checked exception that carries only an integer code, with no message.
 */
package app.error;

public class CodedException extends Exception {
  public final int code;

  public CodedException(int code) {
    this.code = code;
  }
}
