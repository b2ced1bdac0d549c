/*
 * Read-only: fills sid, includeRemote and device from iprot, leaving absent ones at null or false.
 */
package device.rpc;

import java.io.Serializable;
import on.e_2;
import pn.d_2;
import pn.i_2;
import pn.l_2;

/**
 * Which devices a registrar lists: those offering sid (any when absent), remote ones too when
 * includeRemote is set (isSet index 0) and true, or the one device given.
 */
public class DeviceFilter implements Serializable {

  public String sid;
  public boolean includeRemote;
  public Device device;
  public boolean[] isSet = new boolean[1];

  public void read(i_2 iprot) throws e_2 {
    iprot.t();
    while (true) {
      d_2 field = iprot.f();
      if (field.a == (byte) 0) {
        break;
      }
      if (field.b == 1 && field.a == (byte) 11) {
        this.sid = iprot.s();
      } else if (field.b == 2 && field.a == (byte) 2) {
        // The flag is raised whenever field 2 arrives, so an explicit false is told apart from a
        // missing value.
        this.includeRemote = iprot.c();
        this.isSet[0] = true;
      } else if (field.b == 3 && field.a == (byte) 12) {
        // A fresh Device each time, so a repeated field 3 replaces rather than merges.
        this.device = new Device();
        this.device.read(iprot);
      } else {
        l_2.b(iprot, field.a, Integer.MAX_VALUE);
      }
      iprot.g();
    }
    iprot.u();
  }

}
