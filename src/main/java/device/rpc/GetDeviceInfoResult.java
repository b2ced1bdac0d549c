/*
 * Describes the success field: id 0, type 12, the pair the client reads as a result.
 */
package device.rpc;

import java.io.Serializable;

public final class GetDeviceInfoResult implements Serializable {

	public static final pn.d_2 successField = new pn.d_2("success", (byte) 12, (short)0);

}
