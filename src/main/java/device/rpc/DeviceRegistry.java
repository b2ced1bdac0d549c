package device.rpc;

/**
 * The registrar as DiscoveryProcessor serves it: its calls arrive under their wire names
 * (registerService, getKnownDevices ...) and go to the DiscoveryService methods that do the work.
 */
public interface DeviceRegistry extends DiscoveryService {
}
