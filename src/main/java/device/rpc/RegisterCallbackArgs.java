/*
 * Holds the five values of a callback registration and fills them from iprot. The five-argument
 * constructor marks every primitive as present and the empty one marks none. read marks each only
 * as it arrives, so isSet tells a received 0 from one never sent.
 */
package device.rpc;

import java.io.Serializable;
import on.e_2;
import pn.d_2;
import pn.i_2;
import pn.l_2;

/**
 * The strings use null for absent, but the three primitives cannot. isSet indexes 0, 1 and 2
 * record accessLevel, version and security, in that order.
 */
public final class RegisterCallbackArgs implements Serializable {

  /**
   * Null when absent; read sets these from string fields 1 and 2.
   */
  public String cbIdPrefix;
  public String internalTransport;

  public int accessLevel;
  // Tracks which of accessLevel, version and security have been set.
  public boolean[] isSet = new boolean[3];
  public short version;
  /**
   * Field id 5 on the wire, but isSet index 2.
   */
  public int security;

  /**
   * Ids and type bytes must match the case and type checks in read.
   */
  public final static d_2 CB_ID_PREFIX_FIELD = new d_2(
      "cbIdPrefix", (byte) 11, (short) 1);
  public final static d_2 INTERNAL_TRANSPORT_FIELD = new d_2(
      "internalTransport", (byte) 11, (short) 2);
  public final static d_2 ACCESS_LEVEL_FIELD = new d_2(
      "accessLevel", (byte) 8, (short) 3);
  /**
   * version is read with iprot.h, the call Description also uses for its short fields.
   */
  public final static d_2 VERSION_FIELD = new d_2("version",
      (byte) 6, (short) 4);
  public final static d_2 SECURITY_FIELD = new d_2("security",
      (byte) 8, (short) 5);

  /**
   * Marks all three primitives as set, even when a value is 0.
   */
  public RegisterCallbackArgs(String cbIdPrefix, String internalTransport,
      int accessLevel, short version, int security) {
    this.cbIdPrefix = cbIdPrefix;
    this.internalTransport = internalTransport;
    this.accessLevel = accessLevel;
    this.isSet[0] = true;
    this.version = version;
    this.isSet[1] = true;
    this.security = security;
    this.isSet[2] = true;
  }

  /**
   * All isSet flags start false and all primitives start at 0.
   */
  public RegisterCallbackArgs() {
  }

  /**
   * Nothing is cleared first, so absent fields keep their values and isSet flags. A flag is set
   * only when its field arrives with the expected type byte. A mismatched type or an unknown id
   * goes to l_2.b. Reading stops at type byte 0.
   */
  public void read(i_2 iprot) throws e_2 {
    iprot.t();

    while (true) {
      d_2 field = iprot.f();
      if (field.a == (byte) 0) {
        break;
      }

      // Ids are dispatched first and each case checks its byte itself, so a known id with the
      // wrong byte takes the same path as an unknown id.
      switch (field.b) {
        case 1:
          if (field.a == (byte) 11) {
            this.cbIdPrefix = iprot.s();
          } else {
            l_2.b(iprot, field.a, Integer.MAX_VALUE);
          }
          break;
        case 2:
          if (field.a == (byte) 11) {
            this.internalTransport = iprot.s();
          } else {
            l_2.b(iprot, field.a, Integer.MAX_VALUE);
          }
          break;
        case 3:
          if (field.a == (byte) 8) {
            // E.g. field 3 with byte 8 and value 0 gives accessLevel 0 with isSet[0] true, while
            // field 3 with byte 11 leaves both untouched.
            this.accessLevel = iprot.i();
            this.isSet[0] = true;
          } else {
            l_2.b(iprot, field.a, Integer.MAX_VALUE);
          }
          break;
        case 4:
          if (field.a == (byte) 6) {
            this.version = iprot.h();
            this.isSet[1] = true;
          } else {
            l_2.b(iprot, field.a, Integer.MAX_VALUE);
          }
          break;
        case 5:
          if (field.a == (byte) 8) {
            this.security = iprot.i();
            this.isSet[2] = true;
          } else {
            l_2.b(iprot, field.a, Integer.MAX_VALUE);
          }
          break;
        default:
          l_2.b(iprot, field.a, Integer.MAX_VALUE);
      }

      // Called after every field, whether it was stored or handed to l_2.b.
      iprot.g();
    }

    // Pairs with the t call before the loop.
    iprot.u();
  }

}
