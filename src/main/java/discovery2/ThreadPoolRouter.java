/*
 * Accepts peer connections on one channel and joins each one to a service transport that the
 * registrar provides. serve opens the listener and hands every accepted connection to the worker
 * pool. route reads the wanted service id, opens the internal transport and copies bytes both
 * ways, running one direction on a second pool task. stop sets the shared flag before it closes
 * the listener, so serve can end without throwing.
 */
package discovery2;

import adutil.Log2;
import adutil.WorkerPool;
import channel.ChannelServerTransport;
import protocol.Protocol;
import transport.Transport;
import transport.TransportException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves the connections that come from other devices on one channel. Each connection first names the service it
 * wants; the router joins it to that service's internal transport from the registrar and relays bytes both ways
 * until either side closes.
 */
public class ThreadPoolRouter {
    public ChannelServerTransport serverTransport;
    public final RegistrarService registrar;
    public final boolean secure;
    public final WorkerPool pool;
    public final String channel;
    public final AtomicBoolean stopped = new AtomicBoolean(false);

    public ThreadPoolRouter(ChannelServerTransport serverTransport, RegistrarService registrar, boolean secure, WorkerPool pool, String channel) {
        this.serverTransport = serverTransport;
        this.registrar = registrar;
        this.secure = secure;
        this.pool = pool;
        this.channel = channel;
    }

    public void setServerTransport(ChannelServerTransport serverTransport) {
        this.serverTransport = serverTransport;
    }

    /** Returns once stopped; a listener that fails throws. */
    public void serve() throws TransportException {
        serverTransport.open();
        try {
            Transport connection;
            // accept returning null ends the loop just as a stop does.
            while (!stopped.get() && (connection = serverTransport.accept()) != null) {
                // Copied into a local that never changes so the lambda can capture it, because
                // connection is reassigned on every pass.
                Transport external = connection;
                pool.execute("Router_" + channel, () -> route(external));
            }
        } catch (TransportException e) {
            // An exception after stop comes from closing the listener on purpose, so it is dropped
            // and serve returns normally.
            if (!stopped.get()) {
                throw e;
            }
        }
    }

    public void stop() {
        stopped.set(true);
        serverTransport.close();
    }

    public final void route(Transport external) {
        Transport internal = null;
        try {
            // The peer's first message must be the service id, read as a Protocol string.
            String sid = new Protocol(external).readString();
            internal = registrar.getInternalTransport(sid);
            if (internal == null) {
                throw new TransportException(1, "No service " + sid);
            }
            internal.open();
            Transport in = internal;
            // Service-to-peer copying runs on another pool task while this thread copies
            // peer-to-service, so route returns only when its own direction ends.
            pool.execute("Router_relay", () -> relay(in, external));
            relay(external, internal);
        } catch (Exception e) {
            Log2.debug("ThreadPoolRouter", "Connection ended: " + e.getMessage(), null);
        } finally {
            external.close();
            if (internal != null) {
                internal.close();
            }
        }
    }

    private static void relay(Transport from, Transport to) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            // A read of zero or less counts as end of stream.
            while ((n = from.read(buffer, 0, buffer.length)) > 0) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (TransportException e) {
            Log2.debug("ThreadPoolRouter", "Relay ended: " + e.getMessage(), null);
        } finally {
            // The destination is closed whether the copy ended normally or by an exception.
            to.close();
        }
    }
}
