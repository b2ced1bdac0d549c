/*
 * Holds the descriptor for cb, field id 1 of type 12.
 */
package device.rpc;

import java.io.Serializable;

public final class CallbackArgs implements Serializable {

	public static final pn.d_2 cbField = new pn.d_2("cb", (byte) 12, (short)1);

}
