/*
 * Both values are final and fixed by the constructor. The constants give the listener id 1 with
 * struct byte 12 and the flag id 2 with bool byte 2.
 */
package device.rpc;

import java.io.Serializable;

/**
 * Arguments of registerUserListener: the listener, left out when null, and a bool, always sent.
 */
public final class RegisterUserListenerArgs implements Serializable {

	public static final pn.d_2 listenerField = new pn.d_2("listener", (byte) 12, (short)1);
	public static final pn.d_2 flagField = new pn.d_2("flag", (byte) 2, (short)2);

	public final DeviceListener listener;
	public final boolean flag;

	public RegisterUserListenerArgs(DeviceListener listener, boolean flag) {
		this.listener = listener;
		this.flag = flag;
	}

}
