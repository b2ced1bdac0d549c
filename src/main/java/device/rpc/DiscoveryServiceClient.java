package device.rpc;

/**
 * The registrar's client, as the system service server's factory names it; system services are handed the
 * registrar itself, so none is made.
 */
public abstract class DiscoveryServiceClient implements DiscoveryService {
}
