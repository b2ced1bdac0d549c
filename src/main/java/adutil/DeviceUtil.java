/*
 * Builds this device's Device and Description records from the platform config, which config()
 * reads afresh from PlatformCoreManager on every call. It also decides access, account matching
 * and callback status from uuids, access bits and sids. Local identity is the config uuid:
 * isLocalDevice compares against it, getAccessLevel grants LOCAL and PRIVATE only to that device,
 * and isServiceAccessible then checks those bits. The describe helpers build log text and accept
 * null devices and callbacks.
 */
package adutil;

import device.rpc.AccessLevel;
import device.rpc.AddressInfo;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceListener;
import device.rpc.DeviceManager;
import device.DeviceServiceIface;
import platform.core.AppPlatformConfig;
import platform.core.PlatformCoreManager;

/**
 * This device as the platform settings describe it, and the rules about devices and services the discovery
 * stack shares.
 */
public final class DeviceUtil {
    /** Prefix of the callback services the registrar makes. */
    public static final String CALLBACK_PREFIX = "wlink_cb_";
    public static final int SAME_ACCOUNT = 1337;

    private DeviceUtil() {
    }

    private static AppPlatformConfig config() {
        // Throws ClassCastException if the platform holds a config of another type.
        return (AppPlatformConfig) PlatformCoreManager.getInstance().config;
    }

    /** A new copy each time; full adds what only this device's own callers need (nothing more here). */
    public static Device getLocalDevice(boolean full) {
        // Each call builds a new Device, so callers may change it without affecting the config or
        // each other's copies; its single route, keyed inet, carries the bind address and both
        // ports.
        AppPlatformConfig config = config();
        Device device = new Device();
        device.uuid = config.uuid;
        device.friendlyName = config.friendlyName;
        device.setDeviceType(config.deviceType);
        device.setProtocolVersion(1);
        AddressInfo route = new AddressInfo();
        route.ipv4 = config.bindAddress;
        route.setUnsecurePort(config.port);
        route.setSecurePort(config.securePort);
        device.putToRoutes("inet", route);
        return device;
    }

    /** The device manager, as this device announces it. */
    public static Description getLocalDescription() {
        Description description = new Description("amzn.dmgr", config().friendlyName, 0, 0, 0, (short) 2);
        description.minSupportedVersion = 2;
        description.isSet[4] = true;
        return description;
    }

    public static Description createRegistrarDescription() {
        return new Description("amzn.reg", null, AccessLevel.LOCAL.value, 0, 0, (short) 1);
    }

    public static String getLocalUdn() {
        return config().uuid;
    }

    public static String getLocalDeviceUuid() {
        return config().uuid;
    }

    public static boolean isLocalDevice(Device device) {
        // A null device, or one whose uuid is null, is not local; the config uuid must be non-null
        // or equals throws.
        return device != null && getLocalDeviceUuid().equals(device.uuid);
    }

    /** This device may reach local and private services; others only public ones. */
    public static int getAccessLevel(Device device) {
        return isLocalDevice(device) ? AccessLevel.LOCAL.value | AccessLevel.PRIVATE.value : 0;
    }

    public static boolean isServiceAccessible(Description service, int accessLevel) {
        // Only the LOCAL and PRIVATE bits count, and the service passes unless it has one of them
        // that accessLevel lacks. With accessLevel 0 (any other device), a service marked PRIVATE
        // fails and one with neither bit passes; with LOCAL | PRIVATE every service passes.
        return (service.accessLevel & ~accessLevel & (AccessLevel.LOCAL.value | AccessLevel.PRIVATE.value)) == 0;
    }

    /** SAME_ACCOUNT when both devices carry the same account hint. */
    public static int getMatchType(Device device, Device other) {
        // Either device being null, or hints that are not equal, gives 0, as does a hint on device
        // that AdUtils.isNullOrEmpty accepts.
        return device != null && other != null && !AdUtils.isNullOrEmpty(device.accountHint)
                && device.accountHint.equals(other.accountHint) ? SAME_ACCOUNT : 0;
    }

    /** The registrar's copy of a device, or null. */
    public static Device lookupDevice(String uuid) {
        return PlatformCoreManager.getInstance().getRegistrar().serviceTable.getDevice(uuid, true);
    }

    public static boolean isCallbackService(Description service) {
        // A null sid is never a callback service, and the prefix match is case-sensitive.
        return service.sid != null && service.sid.startsWith(CALLBACK_PREFIX);
    }

    public static int normalizeFlags(int flags, String tag) {
        return flags;
    }

    public static boolean requiresSecureChannel(int security) {
        return security != 0;
    }

    public static boolean requiresSecurity(int security) {
        return security != 0;
    }

    /** Clients of the device's device manager. */
    public static ServiceCache<DeviceManager, DeviceServiceIface> getServiceCache(Device device) {
        return new ServiceCache<>("amzn.dmgr");
    }

    public static String describe(Device device) {
        // Formats as friendlyName (uuid), for example TV (u1); a null device prints null.
        return device == null ? "null" : device.friendlyName + " (" + device.uuid + ")";
    }

    public static String describeDevice(Device device) {
        return describe(device);
    }

    public static String describeRoutes(Device device) {
        // Prints only the route names, such as [inet], or null when the device has no routes map;
        // a null device throws.
        return String.valueOf(device.routes == null ? null : device.routes.keySet());
    }

    public static String describeCallback(DeviceListener callback) {
        // Formats as sid on describe(device), for example cb1 on TV (u1); a listener with no
        // service prints its sid as null.
        return callback == null ? "null" : (callback.service == null ? null : callback.service.sid) + " on " + describe(callback.device);
    }

    public static String describeListener(DeviceListener listener) {
        return describeCallback(listener);
    }

    public static String toLogString(DeviceListener listener) {
        return describeCallback(listener);
    }
}
