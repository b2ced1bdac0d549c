/*
 * Both methods wrap the name and number in an a_2 and pass it to oprot.J. Their bodies are
 * identical, so callers may use either.
 */
package device.rpc;

import on.e_2;
import pn.i_2;
import wh.a_2;

/**
 * Opens a struct on the wire: the header that every following field, stop and struct end belong
 * to. Calls write their argument structs through log, structs their own through writeHeader.
 */
public final class ClientCallLogger {

  public static void log(String name, int n, i_2 oprot) throws e_2 {
    oprot.J(new a_2(name, n));
  }

  public static void writeHeader(String name, int n, i_2 oprot) throws e_2 {
    oprot.J(new a_2(name, n));
  }

}
