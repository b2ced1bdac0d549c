/*
 * Describes deviceServices as field 1 of type 12 and explorerId as field 2 of type 11, as
 * exchangeDeviceServices writes them.
 */
package device.rpc;

import java.io.Serializable;

public final class ExchangeArgs implements Serializable {

	public static final pn.d_2 deviceServicesField = new pn.d_2("deviceServices", (byte) 12, (short)1);
	public static final pn.d_2 explorerIdField = new pn.d_2("explorerId", (byte) 11, (short)2);

}
