/*
 * Holds seven optional device fields (six strings and a nested Capabilities) and moves them to and
 * from an i_2 protocol object. Each field has a static descriptor with its name, type code and id.
 * write() emits only non-null fields under those descriptors, and read() maps incoming ids 1 to 7
 * back to fields, passing anything unmatched to l_2.b. Null means an unset field throughout:
 * sameAs, equals and hashCode check presence before value, and toString prints it as null.
 */
package device.rpc;

import java.io.Serializable;
import k3.r_2;
import on.e_2;
import pn.d_2;
import pn.i_2;
import pn.l_2;

public class ExtendedInfo implements Serializable {

  public String deviceClassMajor;
  public String deviceClassMinor;
  public String manufacturer;
  public String model;
  public String osMajor;
  public String osMinor;
  /**
   * The only field that is not a string, and the only one the six-string constructor leaves unset;
   * it is filled by read() from id 7 or copied by the copy constructor.
   */
  public Capabilities capabilities;

  /**
   * The descriptor arguments are the wire name, a type code and the field id. read() switches on
   * these same ids 1 to 7, so changing an id here means changing it there too.
   */
  public final static d_2 DEVICE_CLASS_MAJOR_FIELD = new d_2(
      "deviceClassMajor", (byte) 11, (short) 1);
  public final static d_2 DEVICE_CLASS_MINOR_FIELD = new d_2(
      "deviceClassMinor", (byte) 11, (short) 2);
  public final static d_2 MANUFACTURER_FIELD = new d_2(
      "manufacturer", (byte) 11, (short) 3);
  public final static d_2 MODEL_FIELD = new d_2(
      "model", (byte) 11, (short) 4);
  /**
   * The wire name is spelled OSMajor, not osMajor, and toString uses the same spelling.
   */
  public final static d_2 OS_MAJOR_FIELD = new d_2("OSMajor",
      (byte) 11, (short) 5);
  public final static d_2 OS_MINOR_FIELD = new d_2("OSMinor",
      (byte) 11, (short) 6);
  public final static d_2 CAPABILITIES_FIELD = new d_2(
      "capabilities", (byte) 12, (short) 7);

  /**
   * capabilities is not a parameter and stays null until it is set directly or by read().
   */
  public ExtendedInfo(String deviceClassMajor, String deviceClassMinor,
      String manufacturer, String model, String OSMajor, String OSMinor) {
    this.deviceClassMajor = deviceClassMajor;
    this.deviceClassMinor = deviceClassMinor;
    this.manufacturer = manufacturer;
    this.model = model;
    this.osMajor = OSMajor;
    this.osMinor = OSMinor;
  }

  public ExtendedInfo() {
  }

  /**
   * Null fields of other are not copied, so they stay null here; a null other throws
   * NullPointerException at the first check. The strings are shared, while capabilities gets a new
   * Capabilities built from other's, so the two objects never hold the same Capabilities instance.
   */
  public ExtendedInfo(ExtendedInfo other) {
    if (other.deviceClassMajor != null) {
      this.deviceClassMajor = other.deviceClassMajor;
    }
    if (other.deviceClassMinor != null) {
      this.deviceClassMinor = other.deviceClassMinor;
    }
    if (other.manufacturer != null) {
      this.manufacturer = other.manufacturer;
    }
    if (other.model != null) {
      this.model = other.model;
    }
    if (other.osMajor != null) {
      this.osMajor = other.osMajor;
    }
    if (other.osMinor != null) {
      this.osMinor = other.osMinor;
    }
    if (other.capabilities != null) {
      this.capabilities = new Capabilities(other.capabilities);
    }
  }

  /**
   * Compares the fields in declaration order and returns at the first difference. Both null counts
   * as a match and exactly one null as a mismatch; two non-null values go through equals, or
   * sameAs for capabilities. Example: model "A" here and null in other gives thisPresent true and
   * otherPresent false, so the inner check returns false without looking at the later fields.
   */
  public boolean sameAs(ExtendedInfo other) {
    if (other == null) {
      return false;
    }

    boolean thisPresent_deviceClassMajor = true && (this.deviceClassMajor != null);
    boolean otherPresent_deviceClassMajor = true && (other.deviceClassMajor != null);
    if (thisPresent_deviceClassMajor || otherPresent_deviceClassMajor) {
      if (!(thisPresent_deviceClassMajor && otherPresent_deviceClassMajor)) {
        return false;
      }
      if (!this.deviceClassMajor.equals(other.deviceClassMajor)) {
        return false;
      }
    }

    boolean thisPresent_deviceClassMinor = true && (this.deviceClassMinor != null);
    boolean otherPresent_deviceClassMinor = true && (other.deviceClassMinor != null);
    if (thisPresent_deviceClassMinor || otherPresent_deviceClassMinor) {
      if (!(thisPresent_deviceClassMinor && otherPresent_deviceClassMinor)) {
        return false;
      }
      if (!this.deviceClassMinor.equals(other.deviceClassMinor)) {
        return false;
      }
    }

    boolean thisPresent_manufacturer = true && (this.manufacturer != null);
    boolean otherPresent_manufacturer = true && (other.manufacturer != null);
    if (thisPresent_manufacturer || otherPresent_manufacturer) {
      if (!(thisPresent_manufacturer && otherPresent_manufacturer)) {
        return false;
      }
      if (!this.manufacturer.equals(other.manufacturer)) {
        return false;
      }
    }

    boolean thisPresent_model = true && (this.model != null);
    boolean otherPresent_model = true && (other.model != null);
    if (thisPresent_model || otherPresent_model) {
      if (!(thisPresent_model && otherPresent_model)) {
        return false;
      }
      if (!this.model.equals(other.model)) {
        return false;
      }
    }

    boolean thisPresent_osMajor = true && (this.osMajor != null);
    boolean otherPresent_osMajor = true && (other.osMajor != null);
    if (thisPresent_osMajor || otherPresent_osMajor) {
      if (!(thisPresent_osMajor && otherPresent_osMajor)) {
        return false;
      }
      if (!this.osMajor.equals(other.osMajor)) {
        return false;
      }
    }

    boolean thisPresent_osMinor = true && (this.osMinor != null);
    boolean otherPresent_osMinor = true && (other.osMinor != null);
    if (thisPresent_osMinor || otherPresent_osMinor) {
      if (!(thisPresent_osMinor && otherPresent_osMinor)) {
        return false;
      }
      if (!this.osMinor.equals(other.osMinor)) {
        return false;
      }
    }

    boolean thisPresent_capabilities = true && (this.capabilities != null);
    boolean otherPresent_capabilities = true && (other.capabilities != null);
    if (thisPresent_capabilities || otherPresent_capabilities) {
      if (!(thisPresent_capabilities && otherPresent_capabilities)) {
        return false;
      }
      if (!this.capabilities.sameAs(other.capabilities)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Null and anything that is not an ExtendedInfo give false; everything else goes to sameAs, so
   * equality follows the same rule that null means unset.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof ExtendedInfo) {
      return this.sameAs((ExtendedInfo) that);
    }
    return false;
  }

  /**
   * Feeds r_2 the seven fields in the order sameAs compares them, each as a presence flag followed
   * by the value only when it is present, and returns hasher.c. Keep this sequence in step with
   * sameAs when fields change.
   */
  @Override
  public int hashCode() {
    r_2 hasher = new r_2(2);

    boolean present_deviceClassMajor = true && (deviceClassMajor != null);
    hasher.d(present_deviceClassMajor);
    if (present_deviceClassMajor) {
      hasher.b(deviceClassMajor);
    }

    boolean present_deviceClassMinor = true && (deviceClassMinor != null);
    hasher.d(present_deviceClassMinor);
    if (present_deviceClassMinor) {
      hasher.b(deviceClassMinor);
    }

    boolean present_manufacturer = true && (manufacturer != null);
    hasher.d(present_manufacturer);
    if (present_manufacturer) {
      hasher.b(manufacturer);
    }

    boolean present_model = true && (model != null);
    hasher.d(present_model);
    if (present_model) {
      hasher.b(model);
    }

    boolean present_osMajor = true && (osMajor != null);
    hasher.d(present_osMajor);
    if (present_osMajor) {
      hasher.b(osMajor);
    }

    boolean present_osMinor = true && (osMinor != null);
    hasher.d(present_osMinor);
    if (present_osMinor) {
      hasher.b(osMinor);
    }

    boolean present_capabilities = true && (capabilities != null);
    hasher.d(present_capabilities);
    if (present_capabilities) {
      hasher.b(capabilities);
    }

    return hasher.c;
  }

  /**
   * Prints the six strings in declaration order, writing null literally for unset ones;
   * capabilities appears only when non-null, so when it is unset its label is missing from the
   * text entirely.
   */
  @Override
  public String toString() {
    StringBuffer buffBuffer = new StringBuffer("ExtendedInfo(");
    buffBuffer.append("deviceClassMajor:");
    if (deviceClassMajor == null) {
      buffBuffer.append("null");
    } else {
      buffBuffer.append(deviceClassMajor);
    }

    buffBuffer.append(", ");
    buffBuffer.append("deviceClassMinor:");
    if (deviceClassMinor == null) {
      buffBuffer.append("null");
    } else {
      buffBuffer.append(deviceClassMinor);
    }

    buffBuffer.append(", ");
    buffBuffer.append("manufacturer:");
    if (manufacturer == null) {
      buffBuffer.append("null");
    } else {
      buffBuffer.append(manufacturer);
    }

    buffBuffer.append(", ");
    buffBuffer.append("model:");
    if (model == null) {
      buffBuffer.append("null");
    } else {
      buffBuffer.append(model);
    }

    buffBuffer.append(", ");
    buffBuffer.append("OSMajor:");
    if (osMajor == null) {
      buffBuffer.append("null");
    } else {
      buffBuffer.append(osMajor);
    }

    buffBuffer.append(", ");
    buffBuffer.append("OSMinor:");
    if (osMinor == null) {
      buffBuffer.append("null");
    } else {
      buffBuffer.append(osMinor);
    }

    if (capabilities != null) {
      buffBuffer.append(", ");
      buffBuffer.append("capabilities:");
      if (capabilities == null) {
        buffBuffer.append("null");
      } else {
        buffBuffer.append(capabilities);
      }

    }

    buffBuffer.append(")");
    return buffBuffer.toString();
  }

  /**
   * Overwrites only fields whose id and type code arrive as expected. A field missing from the
   * input keeps the value this object already had, so read into a fresh instance when old values
   * must not carry over. The loop stops at the first value from f() whose type code a is 0.
   */
  public void read(i_2 inProtocol) throws e_2 {
    inProtocol.t();

    while (true) {
      d_2 field = inProtocol.f();
      if (field.a == (byte) 0) {
        break;
      }

      // field.b holds the id. Ids 1 to 6 expect type code 11 and are stored from s(); id 7 expects
      // type code 12 for Capabilities. A known id with any other type code, or an unknown id, goes
      // to l_2.b with Integer.MAX_VALUE and leaves the field as it was.
      switch (field.b) {
        case 1:
          if (field.a == (byte) 11) {
            this.deviceClassMajor = inProtocol.s();
          } else {
            l_2.b(inProtocol, field.a, Integer.MAX_VALUE);
          }
          break;
        case 2:
          if (field.a == (byte) 11) {
            this.deviceClassMinor = inProtocol.s();
          } else {
            l_2.b(inProtocol, field.a, Integer.MAX_VALUE);
          }
          break;
        case 3:
          if (field.a == (byte) 11) {
            this.manufacturer = inProtocol.s();
          } else {
            l_2.b(inProtocol, field.a, Integer.MAX_VALUE);
          }
          break;
        case 4:
          if (field.a == (byte) 11) {
            this.model = inProtocol.s();
          } else {
            l_2.b(inProtocol, field.a, Integer.MAX_VALUE);
          }
          break;
        case 5:
          if (field.a == (byte) 11) {
            this.osMajor = inProtocol.s();
          } else {
            l_2.b(inProtocol, field.a, Integer.MAX_VALUE);
          }
          break;
        case 6:
          if (field.a == (byte) 11) {
            this.osMinor = inProtocol.s();
          } else {
            l_2.b(inProtocol, field.a, Integer.MAX_VALUE);
          }
          break;
        case 7:
          if (field.a == (byte) 12) {
            // A new Capabilities is created on each occurrence, replacing any earlier one rather
            // than merging into it.
            this.capabilities = new Capabilities();
            this.capabilities.read(inProtocol);
          } else {
            l_2.b(inProtocol, field.a, Integer.MAX_VALUE);
          }
          break;
        default:
          l_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      }

      // Runs after every field, whether it was stored or not; a type code of 0 breaks out of the
      // loop before this call is reached.
      inProtocol.g();
    }

    inProtocol.u();
  }

  /**
   * Emits a field only when it is non-null, each one between oprot.w with its descriptor and
   * oprot.x, in id order 1 to 7. It ends with oprot.y and oprot.K after the last field.
   */
  public void write(i_2 oprot) throws e_2 {
    ClientCallLogger.writeHeader("ExtendedInfo", 1, oprot);
    if (this.deviceClassMajor != null) {
      oprot.w(DEVICE_CLASS_MAJOR_FIELD);
      oprot.I(this.deviceClassMajor);
      oprot.x();
    }
    if (this.deviceClassMinor != null) {
      oprot.w(DEVICE_CLASS_MINOR_FIELD);
      oprot.I(this.deviceClassMinor);
      oprot.x();
    }
    if (this.manufacturer != null) {
      oprot.w(MANUFACTURER_FIELD);
      oprot.I(this.manufacturer);
      oprot.x();
    }
    if (this.model != null) {
      oprot.w(MODEL_FIELD);
      oprot.I(this.model);
      oprot.x();
    }
    if (this.osMajor != null) {
      oprot.w(OS_MAJOR_FIELD);
      oprot.I(this.osMajor);
      oprot.x();
    }
    if (this.osMinor != null) {
      oprot.w(OS_MINOR_FIELD);
      oprot.I(this.osMinor);
      oprot.x();
    }
    if (this.capabilities != null && this.capabilities != null) {
      oprot.w(CAPABILITIES_FIELD);
      this.capabilities.write(oprot);
      oprot.x();
    }
    oprot.y();
    oprot.K();
  }

}
