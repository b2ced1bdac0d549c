/*
 * Ties a device, one of its services and a channel together, reading and writing them as a struct
 * in which device and service nest their own read and write. The copy constructor copies device
 * and service too, and isSameListener matches on device uuid and service sid only.
 */
package device.rpc;

import java.io.Serializable;
import java.util.Objects;
import on.e_2;
import pn.d_2;
import pn.i_2;
import pn.l_2;

/**
 * Where a callback goes: the service that takes it on its device, reached over channel. Null
 * fields are absent.
 */
public class DeviceListener implements Serializable {

  public Device device;
  public Description service;
  public String channel;

  public final static d_2 DEVICE_FIELD = new d_2("device", (byte) 12, (short) 1);
  public final static d_2 SERVICE_FIELD = new d_2("service", (byte) 12, (short) 2);
  public final static d_2 CHANNEL_FIELD = new d_2("channel", (byte) 11, (short) 3);

  public DeviceListener() {
  }

  public DeviceListener(Device device, Description service) {
    this.device = device;
    this.service = service;
  }

  public DeviceListener(DeviceListener other) {
    // Copies through the Device and Description copy constructors, so changing the copy's isSet
    // flags or routes map leaves the original alone.
    this.device = other.device == null ? null : new Device(other.device);
    this.service = other.service == null ? null : new Description(other.service);
    this.channel = other.channel;
  }

  /**
   * The same service on the same device, whatever the channel.
   */
  public boolean isSameListener(DeviceListener other) {
    // False when either side lacks a device or a service, even when both lack the same one; two
    // null uuids or sids still match through Objects.equals.
    return other != null && device != null && other.device != null && service != null
        && other.service != null && Objects.equals(device.uuid, other.device.uuid)
        && Objects.equals(service.sid, other.service.sid);
  }

  public void read(i_2 iprot) throws e_2 {
    iprot.t();
    while (true) {
      d_2 field = iprot.f();
      if (field.a == (byte) 0) {
        break;
      }
      if (field.b == 1 && field.a == (byte) 12) {
        // Nested structs are read into new objects, replacing any held before.
        this.device = new Device();
        this.device.read(iprot);
      } else if (field.b == 2 && field.a == (byte) 12) {
        this.service = new Description();
        this.service.read(iprot);
      } else if (field.b == 3 && field.a == (byte) 11) {
        this.channel = iprot.s();
      } else {
        l_2.b(iprot, field.a, Integer.MAX_VALUE);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(i_2 oprot) throws e_2 {
    // Each part is left out when null; device and service write their own headers inside their
    // field.
    ClientCallLogger.writeHeader("DeviceListener", 1, oprot);
    if (this.device != null) {
      oprot.w(DEVICE_FIELD);
      this.device.write(oprot);
      oprot.x();
    }
    if (this.service != null) {
      oprot.w(SERVICE_FIELD);
      this.service.write(oprot);
      oprot.x();
    }
    if (this.channel != null) {
      oprot.w(CHANNEL_FIELD);
      oprot.I(this.channel);
      oprot.x();
    }
    oprot.y();
    oprot.K();
  }

}
