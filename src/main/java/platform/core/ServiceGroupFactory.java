package platform.core;

import device.rpc.DiscoveryService;

/**
 * Interface for a class that can instantiate a ServiceGroup.
 */
public interface ServiceGroupFactory {
    /**
     * Creates a service group for the given {@link DiscoveryService} implementation.
     * @param registrar
     *    The registrar of the platform
     *
     * @return
     *    A ServiceGroup instance, or null if there is none
     */
    ServiceGroup createServiceGroup(final DiscoveryService registrar);
}
