/*
 * Holds the descriptor for description, field id 1 of type 12.
 */
package device.rpc;

import java.io.Serializable;

public final class DescriptionArgs implements Serializable {

	public static final pn.d_2 descriptionField = new pn.d_2("description", (byte) 12, (short)1);

}
