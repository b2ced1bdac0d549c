/*
 * Error-code exception fixed to code 1002, with an optional message.
 */
package app.error;

public class DefaultRequestException extends ErrorCodeException {

  public DefaultRequestException() {
    super(1002);
  }

  public DefaultRequestException(String message) {
    super(1002, message);
  }
}
