/*
 * flag is final and set only by the constructor; flagField gives it id 1 with the bool byte 2.
 */
package device.rpc;

import java.io.Serializable;

/**
 * Arguments of getCurrentUserInfo: one bool, always sent.
 */
public final class GetCurrentUserInfoArgs implements Serializable {

	public static final pn.d_2 flagField = new pn.d_2("flag", (byte) 2, (short)1);

	public final boolean flag;

	public GetCurrentUserInfoArgs(boolean flag) {
		this.flag = flag;
	}

}
