/*
 * Holds the descriptor for explorerIds, field id 1 of list type 15.
 */
package device.rpc;

import java.io.Serializable;

public final class ExplorerIdsArgs implements Serializable {

	public static final pn.d_2 explorerIdsField = new pn.d_2("explorerIds", (byte) 15, (short)1);

}
