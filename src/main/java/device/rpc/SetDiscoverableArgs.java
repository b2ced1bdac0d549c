/*
 * Reads setDiscoverable's three arguments from a protocol stream into public fields, one field
 * header at a time, until a header with type code 0.
 */
package device.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of setDiscoverable: on or off, a mode, and the explorers it applies to. Missing
 * fields keep false, 0 and null.
 */
public final class SetDiscoverableArgs implements Serializable {

	public boolean discoverable;
	public int mode;
	public List<String> tags;

	public void read(pn.i_2 _iprot) throws on.e_2 {
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			// A field is taken only when both its number and its type code match; otherwise it is
			// skipped, so an argument sent with another type keeps its default.
			if (field.b == 1 && field.a == 2) {
				this.discoverable = _iprot.c();
			} else if (field.b == 2 && field.a == 8) {
				this.mode = _iprot.i();
			} else if (field.b == 3 && field.a == 15) {
				pn.f_2 list = _iprot.k();
				// Any earlier list is replaced, and the new one is sized by the count in the list
				// header.
				this.tags = new ArrayList<String>(list.b);
				for (int i = 0; i < list.b; ++i) {
					this.tags.add(_iprot.s());
				}
				_iprot.l();
			} else {
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
	}

}
