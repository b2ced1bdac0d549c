/*
 * Holds no value, only the constant that names explorerId with string byte 11.
 */
package device.rpc;

import java.io.Serializable;

/**
 * One string field, id 1.
 */
public final class GetDataExporterForArgs implements Serializable {

	public static final pn.d_2 explorerIdField = new pn.d_2("explorerId", (byte) 11, (short)1);

}
