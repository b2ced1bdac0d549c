/*
 * Base for a served unit. ServiceServer calls announceService, getProcessor and start in that
 * order, and later stop and shutdown. The default processor chain ends in null, so a service that
 * overrides none of its three hooks is announced and started but gets no RpcServer.
 */
package service;

import channel.Channel;
import device.rpc.Description;
import device.rpc.DiscoveryService;
import rpc.RpcException;
import rpc.RpcProcessor;

/**
 * A service the platform serves: its description, its processor, its lifecycle. The processor hook and the
 * handle go by three names each; a service overrides one, and the others lead to it.
 */
public abstract class AbstractService {
    public Description description;

    public AbstractService(Description description) {
        this.description = description;
    }

    public int getTimeoutMillis() {
        return 0;
    }

    public int getPriority(Channel channel) {
        return 0;
    }

    /** Puts the service into the registrar so that callers can find it on the given channels. */
    public abstract void announceService(DiscoveryService registrar, java.util.List<String> channels) throws RpcException;

    public Description getDefaultDescription() {
        return description;
    }

    public Class<?>[] getRegistrarClasses() {
        return new Class[0];
    }

    /** What the server serves the service's calls with. */
    public RpcProcessor getProcessor() {
        return createProcessor();
    }

    /**
     * Each level's return type must be assignable to the one above it, so a ProcessorFactory is
     * also a Processor and an RpcProcessor.
     */
    public remote.Processor createProcessor() {
        return createProcessorFactory();
    }

    public protocol.ProcessorFactory createProcessorFactory() {
        return null;
    }

    public Object getHandle() {
        return getOwner();
    }

    public Object getOwner() {
        return getSelf();
    }

    public Object getSelf() {
        // With no overrides, the handle, the owner and the self are all the service object itself.
        return this;
    }

    public void start() {
    }

    public void stop() {
    }

    public void shutdown() {
    }

    public void release() {
    }
}
