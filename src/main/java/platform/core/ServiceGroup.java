package platform.core;

import device.rpc.DiscoveryService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import service.ServiceServer;

/**
 * A group of services that are run together by one server.
 */
public class ServiceGroup {
    /**
     * Server that runs the services of this group.
     */
    public ServiceServer systemServices;

    /**
     * Services in this group, keyed by service id.
     */
    public Map<String, CacheService> services;

    /**
     * Creates a ServiceGroup instance with a given set of service.
     *
     * @param services All the services that should be included in this group
     * @param priority The default priority of the services in this group.
     * @param registrarService Registrar handed out by the server of this group
     */
    public ServiceGroup(final Map<String, CacheService> services,
                        final int priority,
                        final DiscoveryService registrarService) {
        // The map is kept by reference, not copied.
        this.services = services;

        // The server gets a copy of the values, so services added to the map later are not in its
        // list.
        final List serviceList = new ArrayList<>(this.services.values());
        final ServiceServer.Config config = new ServiceServer.Config(serviceList);
        config.defaultPriority = priority;
        config.name = "SystemServices";

        // All services in the group share one SystemServiceServer that always hands out the given
        // registrar.
        this.systemServices = new SystemServiceServer(config, registrarService);

    }

}
