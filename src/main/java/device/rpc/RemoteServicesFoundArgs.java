/*
 * Reads a device, its service list and one string from iprot into fields that start null;
 * RemoteServicesLostArgs inherits the same read.
 */
package device.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of remoteServicesFound: the device, its services and the explorer that found them.
 * Missing fields stay null.
 */
public class RemoteServicesFoundArgs implements Serializable {

	public static final pn.d_2 deviceField = new pn.d_2("device", (byte) 12, (short)1);
	public static final pn.d_2 servicesField = new pn.d_2("services", (byte) 15, (short)2);
	public static final pn.d_2 explorerIdField = new pn.d_2("explorerId", (byte) 11, (short)3);

	public Device device;
	public List<Description> services;
	/**
	 * Receives field 3, the one explorerIdField names; read stores that string here.
	 */
	public String sid;

	public void read(pn.i_2 _iprot) throws on.e_2 {
		_iprot.t();
		while (true) {
			pn.d_2 field = _iprot.f();
			if (field.a == 0) break;
			if (field.b == 1 && field.a == 12) {
				this.device = new Device();
				this.device.read(_iprot);
			} else if (field.b == 2 && field.a == 15) {
				pn.f_2 list = _iprot.k();
				// Sized by list.b, the same bound the loop uses; each element is a fresh
				// Description read in order.
				this.services = new ArrayList<Description>(list.b);
				for (int i = 0; i < list.b; ++i) {
					Description service = new Description();
					service.read(_iprot);
					this.services.add(service);
				}
				_iprot.l();
			} else if (field.b == 3 && field.a == 11) {
				this.sid = _iprot.s();
			} else {
				// Other ids, or these ids with another byte, go to l_2.b and set nothing.
				pn.l_2.b(_iprot, field.a, Integer.MAX_VALUE);
			}
			_iprot.g();
		}
		_iprot.u();
	}

}
