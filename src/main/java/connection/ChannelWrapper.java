/*
 * Forwards every transport call unchanged to the wrapped transport and marks the result with
 * WrappedTransport, so it can be told apart as already wrapped. The fifteen other constructor
 * arguments are accepted and dropped, so none of them changes behavior.
 */
package connection;

import transport.Transport;
import transport.TransportException;

/**
 * An internal transport as handed to a caller: it passes everything to the transport it wraps. The other
 * arguments are the security settings, which a plain channel leaves unset.
 */
public class ChannelWrapper extends Transport implements WrappedTransport {
    public final Transport delegate;

    public ChannelWrapper(Transport delegate, Object a, Object b, Object c, Object d, boolean e, Object f, Object g,
            Object h, Object i, boolean j, Object k, int l, Object m, Object n, Object o) {
        this.delegate = delegate;
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public void open() throws TransportException {
        delegate.open();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws TransportException {
        // Returns whatever count the delegate returns, including its end-of-stream value.
        return delegate.read(buffer, offset, length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws TransportException {
        delegate.write(buffer, offset, length);
    }

    @Override
    public void flush() throws TransportException {
        delegate.flush();
    }
}
