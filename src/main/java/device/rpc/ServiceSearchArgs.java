/*
 * Holds and decodes the arguments of a search call: a Description, a list of explorer ids, and an
 * accountOnly flag whose presence is tracked in issetFlags.
 */
package device.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ServiceSearchArgs implements Serializable {

	public static final pn.d_2 sdField = new pn.d_2("sd", (byte) 12, (short)1);
	public static final pn.d_2 explorerIdsField = new pn.d_2("explorerIds", (byte) 15, (short)2);
	public static final pn.d_2 accountOnlyField = new pn.d_2("accountOnly", (byte) 2, (short)3);

	// issetFlags[0] marks accountOnly as set
	public boolean[] issetFlags;

	/**
	 * Reads fields until type 0. Ids 1, 2 and 3 are taken only with types 12, 15 and 2 and are
	 * otherwise skipped; unknown ids reach the skip after the switch. Fields absent from the input
	 * keep their earlier values. Example: (id 3, type 2) sets accountOnly and issetFlags[0], while
	 * (id 3, type 8) is skipped and the flag stays false.
	 */
	public void read(pn.i_2 _iprot) throws on.e_2 {
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			abort: {
				switch (field.b) {
				case 1: if (field.a == 12) {
					this.sd = new Description();
					this.sd.read(_iprot);
				} else {
					pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				} break abort;
				case 2: if (field.a == 15) {
					pn.f_2 list = _iprot.k();
					// list.b serves both as the capacity and as the number of strings read.
					this.explorerIds = new ArrayList<String>(list.b);
					for (int i = 0, size = list.b; i < size; ++i) {
						String elem = _iprot.s();
						this.explorerIds.add(elem);
					}
					_iprot.l();
				} else {
					pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				} break abort;
				case 3: if (field.a == 2) {
					this.accountOnly = _iprot.c();
					issetFlags[0] = true; 
				} else {
					pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
				} break abort;} // 3

				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
	}

	/**
	 * Allocates issetFlags so that read can mark accountOnly.
	 */
	public ServiceSearchArgs() {
		issetFlags = new boolean[1];
	}

	public ServiceSearchArgs(Description sd, List<String> explorerIds, boolean accountOnly) {
		this.issetFlags = new boolean[1];
		this.sd = sd;
		this.explorerIds = explorerIds;
		this.accountOnly = accountOnly;
		// accountOnly is a primitive that is passed in, so it counts as set.
		this.issetFlags[0] = true;
	}

	public Description sd;
	public List<String> explorerIds;
	public boolean accountOnly;

}
