/*
 * Describes sd as field 1 of type 12 and explorerIds as field 2 of type 15.
 */
package device.rpc;

import java.io.Serializable;

public final class ServicesLostArgs implements Serializable {

	public static final pn.d_2 sdField = new pn.d_2("sd", (byte) 12, (short)1);
	public static final pn.d_2 explorerIdsField = new pn.d_2("explorerIds", (byte) 15, (short)2);

}
