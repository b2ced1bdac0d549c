/*
 * Describes dataExporter as field 1 of type 12 and supportedServices as field 2 of type 15.
 */
package device.rpc;

import java.io.Serializable;

public final class ExporterInfo implements Serializable {

	public static final pn.d_2 dataExporterField = new pn.d_2("dataExporter", (byte) 12, (short)1);
	public static final pn.d_2 supportedServicesField = new pn.d_2("supportedServices", (byte) 15, (short)2);

}
