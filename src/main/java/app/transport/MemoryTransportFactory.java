/*
 * Transport factory that keeps all traffic in memory. Every transport and server it creates shares
 * one static MemoryStore, so clients and servers from any instance of the factory find each other
 * by service id. Servers come from createServer or createServerTransport; clients come from
 * createTransport or connect.
 */
package app.transport;

import api.TransportFactory;
import api.Version;
import api.Versioned;

import transport.Transport;
import transport.ServerTransport;

public class MemoryTransportFactory implements TransportFactory {
    /**
     * Static, so every factory instance registers servers in, and looks them up from, the same
     * map.
     */
    public static final MemoryStore store = new MemoryStore();

    @Override
    public Version getVersion() {
        Version version = new Version();
        version.setLevel(1);
        return version;
    }

    @Override
    public int compareTo(Object other) {
        Versioned versioned = (Versioned) other;
        // The argument must implement Versioned, or the cast throws; ordering is by version alone.
        return this.getVersion().compareTo(versioned.getVersion());
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public ServerTransport createServer(String serviceId, int timeout) {
        int effectiveTimeout;
        if (timeout <= 0) {
            // A zero or negative timeout becomes 10800000 ms, which is 3 hours; createTransport
            // and createServerTransport apply the same rule.
            effectiveTimeout = 10800000;
        } else {
            effectiveTimeout = timeout;
        }

        return new MemoryServerTransport(store, serviceId, effectiveTimeout);
    }

    @Override
    public Transport createTransport(String serviceId, int timeout) {
        int effectiveTimeout;
        if (timeout <= 0) {
            effectiveTimeout = 10800000;
        } else {
            effectiveTimeout = timeout;
        }

        // Built with acceptIncoming true, so opening it connects to the server registered under
        // serviceId.
        return new MemoryTransport(store, serviceId, effectiveTimeout, true);
    }

    @Override
    public ServerTransport createServerTransport(String serviceId, int timeout) {
        int effectiveTimeout;
        if (timeout <= 0) {
            effectiveTimeout = 10800000;
        } else {
            effectiveTimeout = timeout;
        }

        return new MemoryServerTransport(store, serviceId, effectiveTimeout);
    }

    @Override
    public Transport connect(String serviceId, int timeout) {
        return this.createTransport(serviceId, timeout);
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public String getName() {
        return "memory";
    }
}
