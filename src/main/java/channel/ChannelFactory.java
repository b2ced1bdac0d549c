/*
 * Holds a channel's name, host and port and builds a socket listener from them; start, stop and
 * network events do nothing.
 */
package channel;

import adutil.NetworkEvent;
import transport.ServerTransport;
import transport.SocketServerTransport;

/**
 * Where other devices reach this one on a channel: a TCP listener on the address and port the platform settings
 * name.
 */
public class ChannelFactory {
    public final String name;
    public final String host;
    public final int port;

    public ChannelFactory(String name, String host, int port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    public String getChannelName() {
        return name;
    }

    public ServerTransport getServerTransport() {
        // A new SocketServerTransport is built on every call, so two calls give two listener
        // objects for the same host and port.
        return new SocketServerTransport(host, port);
    }

    /** There is no security module, so there is no secure listener. */
    public ServerTransport getSecureServerTransport() {
        // Callers must not ask for a secure listener here; this call always throws.
        throw new UnsupportedOperationException("No secure transport");
    }

    public void start() {
    }

    public void stop() {
    }

    public void onNetworkEvent(NetworkEvent event) {
    }
}
