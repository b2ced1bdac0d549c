/*
 * Requires a message and always uses code 1002, like DefaultRequestException.
 */
package app.error;

public class MessageException extends ErrorCodeException {
  public MessageException(String message) {
    super(1002, message);
  }
}
