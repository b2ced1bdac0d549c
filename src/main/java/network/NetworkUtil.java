/*
 * Reads the ipv4 field of the local device's "inet" route, the same channel name AppPlatformConfig
 * uses for its TCP factory.
 */
package network;

import adutil.DeviceUtil;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** The address this device is reached at: the one its platform settings name. */
    public static String getIpAddress() {
        return DeviceUtil.getLocalDevice(false).routes.get("inet").ipv4;
    }
}
