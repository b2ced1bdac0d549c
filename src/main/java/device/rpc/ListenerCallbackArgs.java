/*
 * Holds the descriptor for listener, field id 1 of type 12.
 */
package device.rpc;

import java.io.Serializable;

public final class ListenerCallbackArgs implements Serializable {

	public static final pn.d_2 listenerField = new pn.d_2("listener", (byte) 12, (short)1);

}
