/*
 * Wraps another server transport, forwarding open, accept and close unchanged, and carries the
 * channel name for whoever holds it.
 */
package channel;

import transport.ServerTransport;
import transport.Transport;
import transport.TransportException;

/**
 * A channel's server transport, named by its channel.
 */
public class ChannelServerTransport extends ServerTransport {
    public final ServerTransport delegate;
    public final String channel;

    public ChannelServerTransport(ServerTransport delegate, String channel) {
        this.delegate = delegate;
        this.channel = channel;
    }

    @Override
    public void open() throws TransportException {
        delegate.open();
    }

    @Override
    public Transport accept() throws TransportException {
        // The accepted transport comes back as the delegate made it, not wrapped.
        return delegate.accept();
    }

    @Override
    public void close() {
        delegate.close();
    }
}
