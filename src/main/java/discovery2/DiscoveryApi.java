package discovery2;

/**
 * What explorers report to: the discovery manager.
 */
public interface DiscoveryApi {
}
