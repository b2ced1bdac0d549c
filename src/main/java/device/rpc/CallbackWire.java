/*
 * call writes one request, finishes it and reads the reply from the same protocol object, so the
 * peer must answer before call returns. reply is the other side's half that writes what call
 * expects, and readArgs decodes the arguments call wrote. Both sides number the arguments from 1
 * in order and pair each kind with the byte its branch shows.
 */
package device.rpc;

import java.util.ArrayList;
import java.util.List;
import on.e_2;
import pn.d_2;
import pn.f_2;
import pn.h_2;
import pn.i_2;
import pn.l_2;

/**
 * The wire form of the callback services' calls: a CALL whose args struct holds the arguments as fields 1, 2 ...
 * (strings, structs, lists of ServiceEntry), answered by a REPLY whose struct holds a bool result as field 0.
 */
final class CallbackWire {
  private CallbackWire() {
  }

  static boolean call(i_2 prot, String method, int seqid, Object... args) throws e_2 {
    prot.G(new h_2(method, (byte) 1, seqid));
    ClientCallLogger.log(method + "_args", 1, prot);
    // Ids follow positions, so an argument of any other type or a null is skipped yet still takes
    // its number: ("x", null, list) writes fields 1 and 3, and readArgs leaves slot 2 null.
    for (short id = 1; id <= args.length; id++) {
      Object arg = args[id - 1];
      if (arg instanceof String) {
        prot.w(new d_2("a" + id, (byte) 11, id));
        prot.I((String) arg);
      } else if (arg instanceof Device) {
        prot.w(new d_2("a" + id, (byte) 12, id));
        ((Device) arg).write(prot);
      } else if (arg instanceof Description) {
        prot.w(new d_2("a" + id, (byte) 12, id));
        ((Description) arg).write(prot);
      } else if (arg instanceof List) {
        List<?> entries = (List<?>) arg;
        prot.w(new d_2("a" + id, (byte) 15, id));
        prot.C(new f_2((byte) 12, entries.size(), 0));
        // Every element must be a ServiceEntry, or the cast throws partway through the write.
        for (Object entry : entries) {
          ((ServiceEntry) entry).write(prot);
        }
        prot.D();
      } else {
        // continue also skips prot.x(), which only follows a field that was begun.
        continue;
      }
      prot.x();
    }
    prot.y();
    prot.K();
    prot.H();
    prot.a.c();
    h_2 reply = prot.o();
    boolean result = false;
    prot.t();
    for (d_2 field = prot.f(); field.a != 0; field = prot.f()) {
      // Only field 0 with byte 2 sets the result, so a reply without it yields false.
      if (field.b == 0 && field.a == 2) {
        result = prot.c();
      } else {
        l_2.b(prot, field.a, Integer.MAX_VALUE);
      }
      prot.g();
    }
    prot.u();
    prot.p();
    // Checked only after the body is read, so even a mismatched reply is fully consumed; the byte
    // must be 2, as reply writes, and the seqid must match the request.
    if (reply.b != 2 || reply.c != seqid) {
      throw new e_2("Bad reply to " + method);
    }
    return result;
  }

  /** Reads the args struct whose fields have the given types, in order; absent ones stay null. */
  static Object[] readArgs(i_2 prot, Class<?>... types) throws e_2 {
    // Unlike call, this starts at the args struct, so the caller must already have read the h_2
    // header.
    Object[] args = new Object[types.length];
    prot.t();
    for (d_2 field = prot.f(); field.a != 0; field = prot.f()) {
      // Ids outside 1 to types.length get no type and go to l_2.b; a repeated id overwrites the
      // earlier value.
      Class<?> type = field.b >= 1 && field.b <= types.length ? types[field.b - 1] : null;
      if (type == String.class && field.a == 11) {
        args[field.b - 1] = prot.s();
      } else if (type == Device.class && field.a == 12) {
        Device device = new Device();
        device.read(prot);
        args[field.b - 1] = device;
      } else if (type == Description.class && field.a == 12) {
        Description description = new Description();
        description.read(prot);
        args[field.b - 1] = description;
      } else if (type == List.class && field.a == 15) {
        f_2 list = prot.k();
        List<ServiceEntry> entries = new ArrayList<>(list.b);
        for (int i = 0; i < list.b; i++) {
          ServiceEntry entry = new ServiceEntry();
          entry.read(prot);
          entries.add(entry);
        }
        prot.l();
        args[field.b - 1] = entries;
      } else {
        l_2.b(prot, field.a, Integer.MAX_VALUE);
      }
      prot.g();
    }
    prot.u();
    prot.p();
    return args;
  }

  static void reply(i_2 prot, h_2 call, boolean result) throws e_2 {
    // Echoes the call's a and c with byte 2, the name and sequence id that call compares.
    prot.G(new h_2(call.a, (byte) 2, call.c));
    ClientCallLogger.log(call.a + "_result", 1, prot);
    prot.w(new d_2("success", (byte) 2, (short) 0));
    prot.v(result);
    prot.x();
    prot.y();
    prot.K();
    prot.H();
    prot.a.c();
  }
}
