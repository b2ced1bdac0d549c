/*
 * Contract for a transport provider: start and stop bracket its use, and it creates server or
 * client transports for a service id. Versioned and the raw Comparable let providers be ordered.
 */
package api;

import transport.ServerTransport;
import transport.Transport;

/**
 * Makes the server and client ends of one kind of connection, addressed by service id. Factories
 * rank by their version.
 */
@SuppressWarnings("rawtypes")
public interface TransportFactory extends Versioned, Comparable {
    void start();

    void stop();

    ServerTransport createServer(String serviceId, int timeout);

    Transport createTransport(String serviceId, int timeout);

    ServerTransport createServerTransport(String serviceId, int timeout);

    Transport connect(String serviceId, int timeout);

    boolean isLocal();

    String getName();
}
