/*
 * Wraps one int, returned unchanged by getValue for d_2, with preset instances for 0 and the
 * powers of two 1 to 16; the public constructor accepts any other int.
 */
package device.rpc;

import java.io.Serializable;
import on.d_2;

public class AccessFlags implements d_2, Serializable {

  public final int value;

  public final static AccessFlags NONE = new AccessFlags(0);
  public final static AccessFlags FLAG_1 = new AccessFlags(1);
  public final static AccessFlags FLAG_2 = new AccessFlags(2);
  public final static AccessFlags FLAG_4 = new AccessFlags(4);
  public final static AccessFlags FLAG_8 = new AccessFlags(8);
  public final static AccessFlags FLAG_16 = new AccessFlags(16);

  public AccessFlags(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
