/*
 * Only holds a static descriptor: field "success", type code 15, id 0.
 */
package device.rpc;

import java.io.Serializable;
import pn.d_2;

public final class SuccessResult implements Serializable {

  public final static d_2 SUCCESS_FIELD = new d_2("success",
      (byte) 15, (short) 0);

}
