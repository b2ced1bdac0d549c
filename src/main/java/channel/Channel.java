/*
 * Pairs a channel name with the factory that opens its transports; the name also serves as the id.
 */
package channel;

import api.TransportFactory;
import transport.Transport;
import transport.TransportException;

/**
 * A named way to reach services on this device, over one kind of transport.
 */
public class Channel {
    public final String name;
    public final TransportFactory factory;

    public Channel(String name, TransportFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getChannelName() {
        return name;
    }

    public String getId() {
        return name;
    }

    /**
     * Every call goes to the factory with the same service id and timeout; a TransportException
     * from the factory passes straight to the caller.
     */
    public Transport openTransport(String serviceId, int timeout) throws TransportException {
        return factory.createTransport(serviceId, timeout);
    }

    /** No transport here is secured, so a secure one is the plain one. */
    public Transport openSecureTransport(String serviceId, int timeout) throws TransportException {
        return openTransport(serviceId, timeout);
    }
}
