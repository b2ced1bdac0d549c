/*
 * Describes description as field 1 of type 12 and internalTransportsSupported as field 2 of type
 * 15.
 */
package device.rpc;

import java.io.Serializable;

public final class ServiceDescription implements Serializable {

	public static final pn.d_2 descriptionField = new pn.d_2("description", (byte) 12, (short)1);
	public static final pn.d_2 internalTransportsField = new pn.d_2("internalTransportsSupported", (byte) 15, (short)2);

}
