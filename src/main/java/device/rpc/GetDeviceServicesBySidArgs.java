/*
 * Holds no value, only the constant that names sid with string byte 11.
 */
package device.rpc;

import java.io.Serializable;

/**
 * One string field, id 1.
 */
public final class GetDeviceServicesBySidArgs implements Serializable {

	public static final pn.d_2 sidField = new pn.d_2("sid", (byte) 11, (short)1);

}
