package device.rpc;

import pn.i_2;
import wh.a_2;
import on.e_2;

/**
 * Writes a struct with the given name that has no fields.
 */
public final class MessageWriter {

  /**
   * messageType is passed to the a_2 header unchanged, and nothing is written between J and y.
   */
  public static void write(String name, int messageType, i_2 oprot)
      throws e_2 {
    oprot.J(new a_2(name, messageType));
    oprot.y();
    oprot.K();
  }

}
