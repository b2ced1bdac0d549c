package device;

/**
 * The device manager's calls as a service cache keeps them.
 */
public interface DeviceServiceIface extends device.rpc.DeviceManager {
}
