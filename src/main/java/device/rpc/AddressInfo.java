/*
 * Moves a route's five fields through the i_2 protocol, each one matched by the id and byte given
 * in the d_2 constants. isSet marks the two ports because an int cannot be absent: only a port
 * passed through its setter, including by read, is written back. equals and hashCode ignore isSet,
 * so an unset port and a port set to 0 compare equal.
 */
package device.rpc;

import java.io.Serializable;
import java.util.Objects;
import on.e_2;
import pn.d_2;
import pn.i_2;
import pn.l_2;

/**
 * One route to a device: its addresses and ports. Null strings are absent; isSet indexes 0 and 1
 * record unsecurePort and securePort.
 */
public class AddressInfo implements Serializable {

  public String ipv4;
  public String ipv6;
  public String uri;
  public int unsecurePort;
  public int securePort;
  public boolean[] isSet = new boolean[2];

  public final static d_2 IPV4_FIELD = new d_2("ipv4", (byte) 11, (short) 1);
  public final static d_2 IPV6_FIELD = new d_2("ipv6", (byte) 11, (short) 2);
  public final static d_2 UNSECURE_PORT_FIELD = new d_2("unsecurePort", (byte) 8, (short) 3);
  public final static d_2 SECURE_PORT_FIELD = new d_2("securePort", (byte) 8, (short) 4);
  public final static d_2 URI_FIELD = new d_2("uri", (byte) 11, (short) 5);

  public void setUnsecurePort(int unsecurePort) {
    this.unsecurePort = unsecurePort;
    this.isSet[0] = true;
  }

  public void setSecurePort(int securePort) {
    this.securePort = securePort;
    this.isSet[1] = true;
  }

  @Override
  public boolean equals(Object that) {
    if (!(that instanceof AddressInfo)) {
      return false;
    }
    AddressInfo other = (AddressInfo) that;
    return Objects.equals(ipv4, other.ipv4) && Objects.equals(ipv6, other.ipv6)
        && Objects.equals(uri, other.uri) && unsecurePort == other.unsecurePort
        && securePort == other.securePort;
  }

  @Override
  public int hashCode() {
    return Objects.hash(ipv4, ipv6, uri, unsecurePort, securePort);
  }

  public void read(i_2 iprot) throws e_2 {
    iprot.t();
    // Reads fields until one whose a is 0; their order does not matter, and a repeated field keeps
    // its last value.
    while (true) {
      d_2 field = iprot.f();
      if (field.a == (byte) 0) {
        break;
      }
      // A field is stored only when both its id and its byte match the constant's; a known id with
      // another byte goes to l_2.b like an unknown one.
      if (field.b == 1 && field.a == (byte) 11) {
        this.ipv4 = iprot.s();
      } else if (field.b == 2 && field.a == (byte) 11) {
        this.ipv6 = iprot.s();
      } else if (field.b == 3 && field.a == (byte) 8) {
        setUnsecurePort(iprot.i());
      } else if (field.b == 4 && field.a == (byte) 8) {
        setSecurePort(iprot.i());
      } else if (field.b == 5 && field.a == (byte) 11) {
        this.uri = iprot.s();
      } else {
        l_2.b(iprot, field.a, Integer.MAX_VALUE);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(i_2 oprot) throws e_2 {
    ClientCallLogger.writeHeader("AddressInfo", 1, oprot);
    // Null strings and unset ports are left out, so reading the output back restores the same
    // fields: with ipv4 and unsecurePort 5000 set, only those two fields are written.
    if (this.ipv4 != null) {
      oprot.w(IPV4_FIELD);
      oprot.I(this.ipv4);
      oprot.x();
    }
    if (this.ipv6 != null) {
      oprot.w(IPV6_FIELD);
      oprot.I(this.ipv6);
      oprot.x();
    }
    if (this.isSet[0]) {
      oprot.w(UNSECURE_PORT_FIELD);
      oprot.A(this.unsecurePort);
      oprot.x();
    }
    if (this.isSet[1]) {
      oprot.w(SECURE_PORT_FIELD);
      oprot.A(this.securePort);
      oprot.x();
    }
    if (this.uri != null) {
      oprot.w(URI_FIELD);
      oprot.I(this.uri);
      oprot.x();
    }
    oprot.y();
    oprot.K();
  }

}
