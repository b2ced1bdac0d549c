/*
 * Holds a service's fields and moves them over iprot: read fills the instance field by field, and
 * write sends only strings that are non-null and primitives whose isSet flag is on. The setters,
 * read and the six-argument constructor keep each primitive and its flag in step. Because equals
 * compares the flags too, an unset field and one set to 0 differ.
 */
package device.rpc;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import on.e_2;
import pn.d_2;
import pn.i_2;
import pn.l_2;

/**
 * A service on a device, named by sid. Null strings are absent. isSet indexes record the
 * primitives: 0 accessLevel, 1 security, 2 port, 3 version, 4 minSupportedVersion, 5 flags; only
 * those set are written.
 */
public class Description implements Serializable {

  public String sid;
  public String friendlyName;
  public int accessLevel;
  public int security;
  public int port;
  public short version;
  public short minSupportedVersion;
  public int flags;
  public boolean[] isSet = new boolean[6];

  public final static d_2 SID_FIELD = new d_2("sid", (byte) 11, (short) 1);
  public final static d_2 FRIENDLY_NAME_FIELD = new d_2("friendlyName", (byte) 11, (short) 2);
  public final static d_2 ACCESS_LEVEL_FIELD = new d_2("accessLevel", (byte) 8, (short) 3);
  public final static d_2 SECURITY_FIELD = new d_2("security", (byte) 8, (short) 4);
  public final static d_2 PORT_FIELD = new d_2("port", (byte) 8, (short) 5);
  public final static d_2 VERSION_FIELD = new d_2("version", (byte) 6, (short) 6);
  public final static d_2 MIN_SUPPORTED_VERSION_FIELD = new d_2("minSupportedVersion", (byte) 6, (short) 7);
  public final static d_2 FLAGS_FIELD = new d_2("flags", (byte) 8, (short) 8);

  public Description() {
  }

  /**
   * Flags accessLevel, security, flags and version but leaves port and minSupportedVersion unset,
   * so with ("a", null, 0, 0, 0, 0) write sends fields 1, 3, 4, 6 and 8.
   */
  public Description(String sid, String friendlyName, int accessLevel, int security, int flags,
      short version) {
    this.sid = sid;
    this.friendlyName = friendlyName;
    setAccessLevel(accessLevel);
    setSecurity(security);
    this.flags = flags;
    this.isSet[5] = true;
    setVersion(version);
  }

  public Description(Description other) {
    this.sid = other.sid;
    this.friendlyName = other.friendlyName;
    this.accessLevel = other.accessLevel;
    this.security = other.security;
    this.port = other.port;
    this.version = other.version;
    this.minSupportedVersion = other.minSupportedVersion;
    this.flags = other.flags;
    // Cloned so that setters on the copy do not mark fields as set in the original.
    this.isSet = other.isSet.clone();
  }

  public void setAccessLevel(int accessLevel) {
    this.accessLevel = accessLevel;
    this.isSet[0] = true;
  }

  public void setSecurity(int security) {
    this.security = security;
    this.isSet[1] = true;
  }

  public void setVersion(short version) {
    this.version = version;
    this.isSet[3] = true;
  }

  @Override
  public boolean equals(Object that) {
    if (!(that instanceof Description)) {
      return false;
    }
    Description other = (Description) that;
    return Objects.equals(sid, other.sid) && Objects.equals(friendlyName, other.friendlyName)
        && Arrays.equals(isSet, other.isSet) && accessLevel == other.accessLevel
        && security == other.security && port == other.port && version == other.version
        && minSupportedVersion == other.minSupportedVersion && flags == other.flags;
  }

  @Override
  public int hashCode() {
    // isSet is left out of the hash; instances equal under equals still hash alike, since equals
    // requires every hashed value to match.
    return Objects.hash(sid, friendlyName, accessLevel, security, port, version, minSupportedVersion, flags);
  }

  /**
   * Nothing is cleared first, so a field that does not arrive keeps its earlier value and flag.
   */
  public void read(i_2 iprot) throws e_2 {
    iprot.t();
    while (true) {
      d_2 field = iprot.f();
      if (field.a == (byte) 0) {
        break;
      }
      // Each branch checks field.b and field.a against the id and byte given to the matching
      // constant, e.g. 1 and 11 for SID_FIELD.
      if (field.b == 1 && field.a == (byte) 11) {
        this.sid = iprot.s();
      } else if (field.b == 2 && field.a == (byte) 11) {
        this.friendlyName = iprot.s();
      } else if (field.b == 3 && field.a == (byte) 8) {
        setAccessLevel(iprot.i());
      } else if (field.b == 4 && field.a == (byte) 8) {
        setSecurity(iprot.i());
      } else if (field.b == 5 && field.a == (byte) 8) {
        // Port and minSupportedVersion have no setters, so read raises their flags itself.
        this.port = iprot.i();
        this.isSet[2] = true;
      } else if (field.b == 6 && field.a == (byte) 6) {
        setVersion(iprot.h());
      } else if (field.b == 7 && field.a == (byte) 6) {
        this.minSupportedVersion = iprot.h();
        this.isSet[4] = true;
      } else if (field.b == 8 && field.a == (byte) 8) {
        this.flags = iprot.i();
        this.isSet[5] = true;
      } else {
        // Unknown ids, and known ids arriving with another byte, are handed to l_2.b and stored
        // nowhere.
        l_2.b(iprot, field.a, Integer.MAX_VALUE);
      }
      iprot.g();
    }
    iprot.u();
  }

  /**
   * Fields go out in id order after the header; a primitive is written only when its flag is on,
   * whatever its value.
   */
  public void write(i_2 oprot) throws e_2 {
    ClientCallLogger.writeHeader("Description", 1, oprot);
    if (this.sid != null) {
      oprot.w(SID_FIELD);
      oprot.I(this.sid);
      oprot.x();
    }
    if (this.friendlyName != null) {
      oprot.w(FRIENDLY_NAME_FIELD);
      oprot.I(this.friendlyName);
      oprot.x();
    }
    if (this.isSet[0]) {
      oprot.w(ACCESS_LEVEL_FIELD);
      oprot.A(this.accessLevel);
      oprot.x();
    }
    if (this.isSet[1]) {
      oprot.w(SECURITY_FIELD);
      oprot.A(this.security);
      oprot.x();
    }
    if (this.isSet[2]) {
      oprot.w(PORT_FIELD);
      oprot.A(this.port);
      oprot.x();
    }
    if (this.isSet[3]) {
      oprot.w(VERSION_FIELD);
      oprot.z(this.version);
      oprot.x();
    }
    if (this.isSet[4]) {
      oprot.w(MIN_SUPPORTED_VERSION_FIELD);
      oprot.z(this.minSupportedVersion);
      oprot.x();
    }
    if (this.isSet[5]) {
      oprot.w(FLAGS_FIELD);
      oprot.A(this.flags);
      oprot.x();
    }
    oprot.y();
    oprot.K();
  }

}
