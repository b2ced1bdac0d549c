/*
 * start builds a client factory, configures it and gets a registrar from it; unless a subclass
 * overrides those hooks, the factory and registrar are null. Each service then gets the platform
 * channel found for its description, with the local channel passed alongside. A service gets a
 * server only when it has a processor. stop is not a strict mirror of start: services stop in
 * reverse, servers stop in the order they were started, and shutdown then runs in reverse. Both
 * methods lock the same instance.
 */
package service;

import adutil.ClientFactory;
import adutil.Log2;
import channel.Channel;
import device.rpc.DiscoveryService;
import device.rpc.DiscoveryServiceClient;
import framework.PlatformManager;
import rpc.RpcException;
import rpc.RpcServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves a list of services: each is announced to the registrar, served on the platform's channel for it under
 * its service id, then started; stop undoes that in reverse.
 */
public class ServiceServer {
    public static class Config {
        public final List<AbstractService> services;
        public int defaultPriority;
        public String name;

        public Config(List<AbstractService> services) {
            this.services = services;
        }
    }

    public final Config config;
    public final List<RpcServer> servers = new ArrayList<>();

    public ServiceServer(Config config) {
        this.config = config;
    }

    public DiscoveryService getRegistrar(ClientFactory<DiscoveryService, DiscoveryServiceClient> factory) {
        return null;
    }

    public void configure(ClientFactory<DiscoveryService, DiscoveryServiceClient> factory) {
    }

    public ClientFactory<DiscoveryService, DiscoveryServiceClient> createFactory() throws RpcException {
        return null;
    }

    public synchronized void start() throws RpcException {
        ClientFactory<DiscoveryService, DiscoveryServiceClient> factory = createFactory();
        configure(factory);
        DiscoveryService registrar = getRegistrar(factory);
        PlatformManager platform = PlatformManager.getInstance();
        // If a service throws, the services before it stay started and their servers stay in
        // servers, where a later stop still reaches them.
        for (AbstractService service : config.services) {
            Channel channel = platform.findChannel(service.description, platform.getLocalChannel());
            // Copied into an ArrayList because singletonList is immutable, so announceService
            // receives a list it can modify.
            service.announceService(registrar, new ArrayList<>(Collections.singletonList(channel.getChannelName())));
            rpc.RpcProcessor processor = service.getProcessor();
            if (processor != null) {
                RpcServer server = new RpcServer(channel.factory.createServer(service.description.sid, service.getTimeoutMillis()), processor::process);
                // The server starts before service.start(), so calls can arrive before the service
                // itself has started.
                server.start();
                servers.add(server);
            }
            service.start();
            Log2.info("ServiceServer", config.name + ": serving " + service.description.sid + " on " + channel.getChannelName(), null);
        }
    }

    public synchronized void stop() {
        // Reverses a copy, leaving the order of config.services unchanged for the next start.
        List<AbstractService> services = new ArrayList<>(config.services);
        Collections.reverse(services);
        for (AbstractService service : services) {
            service.stop();
        }
        for (RpcServer server : servers) {
            server.stop();
        }
        servers.clear();
        for (AbstractService service : services) {
            service.shutdown();
        }
    }
}
