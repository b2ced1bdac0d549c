/*
 * Holds the listener descriptor, id 1 and type 12, that deregisterUserListener writes.
 */
package device.rpc;

import java.io.Serializable;

public final class DeregisterListenerArgs implements Serializable {

	public static final pn.d_2 listenerField = new pn.d_2("listener", (byte) 12, (short)1);

}
