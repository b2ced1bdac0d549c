/*
 * Holds the descriptor for dataExporter, field id 1 of type 12.
 */
package device.rpc;

import java.io.Serializable;

public final class DataExporterArgs implements Serializable {

	public static final pn.d_2 dataExporterField = new pn.d_2("dataExporter", (byte) 12, (short)1);

}
