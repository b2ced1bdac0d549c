/*
 * Write-only: the fields go out in id order 1 to 4, the struct ones through their own write, and
 * nothing here reads them back.
 */
package device.rpc;

import java.io.Serializable;
import on.e_2;
import pn.d_2;
import pn.i_2;

/**
 * What a registrar tells about reaching a device: the local device, the one asked about, the
 * local services in short, and a status (isSet index 0).
 */
public class ConnectionInfo implements Serializable {

  public Device localDevice;
  public Device device;
  public String services;
  public int status;
  public boolean[] isSet = new boolean[1];

  public final static d_2 LOCAL_DEVICE_FIELD = new d_2("localDevice", (byte) 12, (short) 1);
  public final static d_2 DEVICE_FIELD = new d_2("device", (byte) 12, (short) 2);
  public final static d_2 SERVICES_FIELD = new d_2("services", (byte) 11, (short) 3);
  public final static d_2 STATUS_FIELD = new d_2("status", (byte) 8, (short) 4);

  public void write(i_2 oprot) throws e_2 {
    ClientCallLogger.writeHeader("ConnectionInfo", 1, oprot);
    if (this.localDevice != null) {
      oprot.w(LOCAL_DEVICE_FIELD);
      this.localDevice.write(oprot);
      oprot.x();
    }
    if (this.device != null) {
      oprot.w(DEVICE_FIELD);
      this.device.write(oprot);
      oprot.x();
    }
    if (this.services != null) {
      oprot.w(SERVICES_FIELD);
      oprot.I(this.services);
      oprot.x();
    }
    // Status has no null, so isSet[0] decides: a status explicitly set to 0 is sent, and one never
    // set is not.
    if (this.isSet[0]) {
      oprot.w(STATUS_FIELD);
      oprot.A(this.status);
      oprot.x();
    }
    // After the last field, y then K close what writeHeader opened, in the same order as every
    // write in this package.
    oprot.y();
    oprot.K();
  }

}
