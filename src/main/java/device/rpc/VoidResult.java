/*
 * Consumes a reply struct that has no return value, skipping each field until the type 0 end
 * marker.
 */
package device.rpc;

import java.io.Serializable;

public final class VoidResult implements Serializable {

	/**
	 * Selects a switch case in read; every case, default included, runs the same loop, so its
	 * value does not change what is read. Callers here pass 0 and 1.
	 */
	public final int skipType;

	public VoidResult(int skipType) {
		this.skipType = skipType;
	}

	/**
	 * Reads a reply struct and skips all of its fields.
	 */
	public void read(pn.i_2 _iprot) throws on.e_2 {
		// Example: fields (id 1, type 11) and then type 0; the first is passed to pn.l_2.b and
		// skipped, and the loop stops at the marker. An empty struct stops at once.
		switch (this.skipType) {
		case 0:
			_iprot.t();
			while (true) {
				pn.d_2 field = _iprot.f();
				if (field.a == 0) break;
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				_iprot.g();
			}
			_iprot.u();
			break;
		case 1:
			_iprot.t();
			while (true) {
				pn.d_2 field = _iprot.f();
				if (field.a == 0) break;
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				_iprot.g();
			}
			_iprot.u();
			break;
		case 2:
			_iprot.t();
			while (true) {
				pn.d_2 field = _iprot.f();
				if (field.a == 0) break;
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				_iprot.g();
			}
			_iprot.u();
			break;
		case 3:
			_iprot.t();
			while (true) {
				pn.d_2 field = _iprot.f();
				if (field.a == 0) break;
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				_iprot.g();
			}
			_iprot.u();
			break;
		case 4:
			_iprot.t();
			while (true) {
				pn.d_2 field = _iprot.f();
				if (field.a == 0) break;
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				_iprot.g();
			}
			_iprot.u();
			break;
		case 5:
			_iprot.t();
			while (true) {
				pn.d_2 field = _iprot.f();
				if (field.a == 0) break;
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				_iprot.g();
			}
			_iprot.u();
			break;
		default:
			_iprot.t();
			while (true) {
				pn.d_2 field = _iprot.f();
				if (field.a == 0) break;
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				_iprot.g();
			}
			_iprot.u();
        }
    }

}
