package device.rpc;

/**
 * A service that DiscoveryProcessor serves through the endpoint filter calls. Only DiscoveryHost
 * extends it, so the processor's constructors stay apart for the other services.
 */
public interface Service {
}
