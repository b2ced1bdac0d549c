/*
 * Pairs a device with a list of its services and moves both over iprot, the list element by
 * element through Description's own read and write.
 */
package device.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import on.e_2;
import pn.d_2;
import pn.f_2;
import pn.i_2;
import pn.l_2;

/**
 * A device with the services it offers. Null fields are absent.
 */
public class DeviceServices implements Serializable {

  public Device device;
  /**
   * Null is left out of write; an empty list is written with a count of 0 and reads back empty.
   */
  public List<Description> services;

  public final static d_2 DEVICE_FIELD = new d_2("device", (byte) 12, (short) 1);
  public final static d_2 SERVICES_FIELD = new d_2("services", (byte) 15, (short) 2);

  public DeviceServices() {
  }

  public DeviceServices(Device device, List<Description> services) {
    this.device = device;
    this.services = services;
  }

  public void read(i_2 iprot) throws e_2 {
    iprot.t();
    while (true) {
      d_2 field = iprot.f();
      if (field.a == (byte) 0) {
        break;
      }
      if (field.b == 1 && field.a == (byte) 12) {
        this.device = new Device();
        this.device.read(iprot);
      } else if (field.b == 2 && field.a == (byte) 15) {
        f_2 list = iprot.k();
        // Sized by list.b, which also bounds the loop, so the list never grows while filling; a
        // repeated field 2 replaces the earlier list.
        this.services = new ArrayList<>(list.b);
        for (int i = 0; i < list.b; ++i) {
          Description service = new Description();
          service.read(iprot);
          this.services.add(service);
        }
        iprot.l();
      } else {
        l_2.b(iprot, field.a, Integer.MAX_VALUE);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(i_2 oprot) throws e_2 {
    ClientCallLogger.writeHeader("DeviceServices", 1, oprot);
    if (this.device != null) {
      oprot.w(DEVICE_FIELD);
      this.device.write(oprot);
      oprot.x();
    }
    if (this.services != null) {
      oprot.w(SERVICES_FIELD);
      // Element byte 12 is the struct byte used by the other struct constants; the count is the
      // list's size.
      oprot.C(new f_2((byte) 12, this.services.size(), 0));
      for (Description service : this.services) {
        service.write(oprot);
      }
      oprot.D();
      oprot.x();
    }
    oprot.y();
    oprot.K();
  }

}
