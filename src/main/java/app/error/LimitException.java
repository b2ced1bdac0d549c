/*
 * Exception with code 1009 that also carries a limit. When only a message is given, the limit is
 * Integer.MAX_VALUE.
 */
package app.error;

public class LimitException extends ErrorCodeException {
  public final int limit;

  public LimitException(int limit) {
    super(1009);
    this.limit = limit;
  }

  public LimitException(String message) {
    super(1009, message);
    this.limit = Integer.MAX_VALUE;
  }

  public LimitException(String message, int limit) {
    super(1009, message);
    this.limit = limit;
  }
}
