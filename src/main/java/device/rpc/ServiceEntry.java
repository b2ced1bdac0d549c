/*
 * Holds one matched service: the device it runs on, its description and its channel list. It moves
 * the entry to and from a protocol stream as three numbered fields. read fills whatever fields
 * arrive and skips any it does not know. write emits only the fields that are set, so an entry
 * read from a stream that lacked a field writes back without it.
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
 * A service a filter matched: on which device, and over which channels, the best first.
 */
public class ServiceEntry implements Serializable {

  /**
   * These stay null until they are set or read, and write then leaves that field out.
   */
  public Device device;
  public Description description;
  public List<String> channels;

  /**
   * Each descriptor gives the name, type code and field number that write uses, and read matches
   * incoming fields against the same numbers and type codes.
   */
  public final static d_2 DEVICE_FIELD = new d_2("device", (byte) 12, (short) 1);
  public final static d_2 DESCRIPTION_FIELD = new d_2("description", (byte) 12, (short) 2);
  public final static d_2 CHANNELS_FIELD = new d_2("channels", (byte) 15, (short) 3);

  public ServiceEntry() {
  }

  public ServiceEntry(Device device, Description description, List<String> channels) {
    this.device = device;
    this.description = description;
    this.channels = channels;
  }

  public void read(i_2 iprot) throws e_2 {
    iprot.t();
    // Field headers are read until one has type code 0, which ends the struct. A field whose
    // number and type code do not both match is passed to l_2.b to be skipped, so the read does
    // not fail on it.
    for (d_2 field = iprot.f(); field.a != (byte) 0; field = iprot.f()) {
      if (field.b == 1 && field.a == (byte) 12) {
        this.device = new Device();
        this.device.read(iprot);
      } else if (field.b == 2 && field.a == (byte) 12) {
        this.description = new Description();
        this.description.read(iprot);
      } else if (field.b == 3 && field.a == (byte) 15) {
        f_2 list = iprot.k();
        // list.b is the element count from the list header; each element is read with s(), and the
        // list is closed with l() before the field ends.
        this.channels = new ArrayList<>(list.b);
        for (int i = 0; i < list.b; i++) {
          this.channels.add(iprot.s());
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
    ClientCallLogger.writeHeader("ServiceEntry", 1, oprot);
    if (this.device != null) {
      oprot.w(DEVICE_FIELD);
      this.device.write(oprot);
      oprot.x();
    }
    if (this.description != null) {
      oprot.w(DESCRIPTION_FIELD);
      this.description.write(oprot);
      oprot.x();
    }
    if (this.channels != null) {
      oprot.w(CHANNELS_FIELD);
      // The list header carries element type code 11 and the current size, so the loop must write
      // exactly size() strings.
      oprot.C(new f_2((byte) 11, this.channels.size(), 0));
      for (String channel : this.channels) {
        oprot.I(channel);
      }
      oprot.D();
      oprot.x();
    }
    oprot.y();
    oprot.K();
  }
}
