/*
 * Holds only the reply field constant, a d_2 named success with id 0.
 */
package device.rpc;

import java.io.Serializable;

/**
 * The string reply field, id 0.
 */
public final class AppIdResult implements Serializable {

	public static final pn.d_2 successField = new pn.d_2("success", (byte) 11, (short)0);

}
