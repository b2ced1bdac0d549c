/*
 * Holds no value; id 0 sets the reply field apart from argument fields, which start at 1.
 */
package device.rpc;

import java.io.Serializable;

/**
 * The bool reply field, id 0.
 */
public final class RefreshResult implements Serializable {

	public static final pn.d_2 successField = new pn.d_2("success", (byte) 2, (short)0);

}
