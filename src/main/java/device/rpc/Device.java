/*
 * Holds a device's identity, its routes keyed by channel, and its version and id strings, and
 * moves them over iprot the same way Description does. Strings and routes count as absent when
 * null; deviceType and protocolVersion go through isSet. read replaces routes with a fresh map
 * built from the wire, while putToRoutes adds to the existing one. write sends every present field
 * in id order, through writeString or its own block.
 */
package device.rpc;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import on.e_2;
import pn.d_2;
import pn.g_2;
import pn.i_2;
import pn.l_2;

/**
 * A device, named by uuid, with its routes by channel ("inet", "cloud" ...). Null fields are
 * absent. isSet indexes record the primitives: 0 deviceType, 1 protocolVersion.
 */
public class Device implements Serializable {

  public String uuid;
  public String friendlyName;
  public int deviceType;
  /**
   * Null and empty differ: null is left out of write, while an empty map is written with size 0
   * and reads back as an empty map.
   */
  public Map<String, AddressInfo> routes;
  public String accountHint;
  public String cid;
  public String osVersion;
  public int protocolVersion;
  public String cdsId;
  public String configHash;
  public boolean[] isSet = new boolean[2];

  public final static d_2 UUID_FIELD = new d_2("uuid", (byte) 11, (short) 1);
  public final static d_2 FRIENDLY_NAME_FIELD = new d_2("friendlyName", (byte) 11, (short) 2);
  public final static d_2 DEVICE_TYPE_FIELD = new d_2("deviceType", (byte) 8, (short) 3);
  public final static d_2 ROUTES_FIELD = new d_2("routes", (byte) 13, (short) 4);
  public final static d_2 ACCOUNT_HINT_FIELD = new d_2("accountHint", (byte) 11, (short) 5);
  public final static d_2 CID_FIELD = new d_2("cid", (byte) 11, (short) 6);
  public final static d_2 OS_VERSION_FIELD = new d_2("osVersion", (byte) 11, (short) 7);
  public final static d_2 PROTOCOL_VERSION_FIELD = new d_2("protocolVersion", (byte) 8, (short) 8);
  public final static d_2 CDS_ID_FIELD = new d_2("cdsId", (byte) 11, (short) 9);
  public final static d_2 CONFIG_HASH_FIELD = new d_2("configHash", (byte) 11, (short) 10);

  public Device() {
  }

  /**
   * The copy has its own routes map; the routes in it are shared.
   */
  public Device(Device other) {
    this.uuid = other.uuid;
    this.friendlyName = other.friendlyName;
    this.deviceType = other.deviceType;
    // A null routes map stays null rather than becoming empty, so deepEquals still holds between
    // the copy and the original.
    this.routes = other.routes == null ? null : new HashMap<>(other.routes);
    this.accountHint = other.accountHint;
    this.cid = other.cid;
    this.osVersion = other.osVersion;
    this.protocolVersion = other.protocolVersion;
    this.cdsId = other.cdsId;
    this.configHash = other.configHash;
    this.isSet = other.isSet.clone();
  }

  public void setDeviceType(int deviceType) {
    this.deviceType = deviceType;
    this.isSet[0] = true;
  }

  public void setProtocolVersion(int protocolVersion) {
    this.protocolVersion = protocolVersion;
    this.isSet[1] = true;
  }

  /**
   * Makes the map on first use; a second route for the same channel replaces the first.
   */
  public void putToRoutes(String channel, AddressInfo route) {
    if (this.routes == null) {
      this.routes = new HashMap<>();
    }
    this.routes.put(channel, route);
  }

  public int getRouteCount() {
    return this.routes == null ? 0 : this.routes.size();
  }

  /**
   * Every field alike, routes included, route by route.
   */
  public boolean deepEquals(Device other) {
    // Routes go through Objects.equals, so a null map and an empty one are unequal. isSet takes
    // part too, so a deviceType set to 0 differs from one never set.
    return other != null && Objects.equals(uuid, other.uuid)
        && Objects.equals(friendlyName, other.friendlyName) && Arrays.equals(isSet, other.isSet)
        && deviceType == other.deviceType && Objects.equals(routes, other.routes)
        && Objects.equals(accountHint, other.accountHint) && Objects.equals(cid, other.cid)
        && Objects.equals(osVersion, other.osVersion) && protocolVersion == other.protocolVersion
        && Objects.equals(cdsId, other.cdsId) && Objects.equals(configHash, other.configHash);
  }

  public void read(i_2 iprot) throws e_2 {
    iprot.t();
    while (true) {
      d_2 field = iprot.f();
      if (field.a == (byte) 0) {
        break;
      }
      if (field.b == 1 && field.a == (byte) 11) {
        this.uuid = iprot.s();
      } else if (field.b == 2 && field.a == (byte) 11) {
        this.friendlyName = iprot.s();
      } else if (field.b == 3 && field.a == (byte) 8) {
        setDeviceType(iprot.i());
      } else if (field.b == 4 && field.a == (byte) 13) {
        g_2 map = iprot.m();
        // Sized at twice the loop count so the default load factor never forces a resize: for
        // map.c of 3 the capacity becomes 8 and the threshold 6.
        this.routes = new HashMap<>(2 * map.c);
        for (int i = 0; i < map.c; ++i) {
          // Each entry is a key string followed by a route read with AddressInfo.read, in that
          // order, map.c times.
          String channel = iprot.s();
          AddressInfo route = new AddressInfo();
          route.read(iprot);
          this.routes.put(channel, route);
        }
        iprot.n();
      } else if (field.b == 5 && field.a == (byte) 11) {
        this.accountHint = iprot.s();
      } else if (field.b == 6 && field.a == (byte) 11) {
        this.cid = iprot.s();
      } else if (field.b == 7 && field.a == (byte) 11) {
        this.osVersion = iprot.s();
      } else if (field.b == 8 && field.a == (byte) 8) {
        setProtocolVersion(iprot.i());
      } else if (field.b == 9 && field.a == (byte) 11) {
        this.cdsId = iprot.s();
      } else if (field.b == 10 && field.a == (byte) 11) {
        this.configHash = iprot.s();
      } else {
        // Anything not matched, including routes sent with another byte, goes to l_2.b and leaves
        // the field as it was.
        l_2.b(iprot, field.a, Integer.MAX_VALUE);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(i_2 oprot) throws e_2 {
    ClientCallLogger.writeHeader("Device", 1, oprot);
    writeString(oprot, UUID_FIELD, this.uuid);
    writeString(oprot, FRIENDLY_NAME_FIELD, this.friendlyName);
    if (this.isSet[0]) {
      oprot.w(DEVICE_TYPE_FIELD);
      oprot.A(this.deviceType);
      oprot.x();
    }
    if (this.routes != null) {
      oprot.w(ROUTES_FIELD);
      // The two bytes are the ones the string and struct constants use: 11 for the channel keys
      // and 12 for the routes. The count is the map's size.
      oprot.E(new g_2((byte) 11, (byte) 12, this.routes.size()));
      // Entry order follows HashMap iteration, so the wire order of routes is not fixed.
      for (Map.Entry<String, AddressInfo> route : this.routes.entrySet()) {
        oprot.I(route.getKey());
        route.getValue().write(oprot);
      }
      oprot.F();
      oprot.x();
    }
    writeString(oprot, ACCOUNT_HINT_FIELD, this.accountHint);
    writeString(oprot, CID_FIELD, this.cid);
    writeString(oprot, OS_VERSION_FIELD, this.osVersion);
    if (this.isSet[1]) {
      oprot.w(PROTOCOL_VERSION_FIELD);
      oprot.A(this.protocolVersion);
      oprot.x();
    }
    writeString(oprot, CDS_ID_FIELD, this.cdsId);
    writeString(oprot, CONFIG_HASH_FIELD, this.configHash);
    oprot.y();
    oprot.K();
  }

  /**
   * Shared by all string fields: a null value writes nothing, not even the field header.
   */
  private static void writeString(i_2 oprot, d_2 field, String value) throws e_2 {
    if (value != null) {
      oprot.w(field);
      oprot.I(value);
      oprot.x();
    }
  }

}
