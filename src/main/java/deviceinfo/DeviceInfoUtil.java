/*
 * Keeps a process-wide, thread-safe two-level map from device uuid to key/value facts, which only
 * putExtendedInfo fills.
 */
package deviceinfo;

import device.rpc.Device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extra facts about devices that their struct has no field for, by device uuid and key.
 */
public final class DeviceInfoUtil {
    public static final Map<String, Map<String, String>> extendedInfo = new ConcurrentHashMap<>();

    private DeviceInfoUtil() {
    }

    /** A null value is left out. */
    public static void putExtendedInfo(Device device, String key, String value) {
        if (value != null) {
            // computeIfAbsent creates a device's inner map only once, even when threads race; a
            // second value for the same key replaces the first.
            extendedInfo.computeIfAbsent(device.uuid, k -> new ConcurrentHashMap<>()).put(key, value);
        }
    }
}
