package platform.core;

import adutil.ClientFactory;

import device.rpc.DiscoveryService;
import device.rpc.DiscoveryServiceClient;

import rpc.RpcException;

import service.ServiceServer;

/**
 * Server for a group of system services that always hands out the registrar it was created with.
 */
public class SystemServiceServer extends ServiceServer {

    /**
     * The registrar service
     */
    public DiscoveryService registrar;

    /**
     * Hands out the registrar given here instead of building one from a client factory.
     */
    public SystemServiceServer(final ServiceServer.Config config, final DiscoveryService registrar) {
        super(config);
        this.registrar = registrar;
    }

    @Override
    public DiscoveryService getRegistrar(final ClientFactory<DiscoveryService, DiscoveryServiceClient> reg) {
        // The factory argument is ignored.
        return this.registrar;
    }

    @Override
    public void configure(final ClientFactory<DiscoveryService, DiscoveryServiceClient> reg) {
        // No need to do anything
    }

    /**
     * Returns null; this class's getRegistrar and configure never use a factory.
     */
    @Override
    public ClientFactory<DiscoveryService, DiscoveryServiceClient> createFactory() throws RpcException {
        // Not needed
        return null;
    }
}
