/*
 * In-process server end of the memory transport. open() registers the server in a shared
 * MemoryStore under its service id, and clients hand it paired peer transports through
 * offerConnection, which queues them. accept() takes peers from that queue, applies the server's
 * timeout and opens them. close() unregisters the server and wakes a blocked accept with the
 * POISON marker.
 */
package app.transport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import transport.Transport;
import transport.ServerTransport;
import transport.TransportException;

import adutil.Log2;

public class MemoryServerTransport extends ServerTransport {
    /**
     * Sentinel with no store and no pairing, queued by close() so that a blocked take() in accept
     * returns.
     */
    public static final MemoryTransport POISON;
    public BlockingQueue<MemoryTransport> queue;
    public final String serviceId;
    /**
     * Starts false, so accept and offerConnection both fail until open() has been called.
     */
    public volatile boolean open;
    public final MemoryStore store;
    public int timeout;

    static {
        POISON = new MemoryTransport((MemoryStore) null, "poison", 0, false);
    }

    public MemoryServerTransport(MemoryStore store, String serviceId, int max) {
        // Holds at most 200 pending connections; offerConnection waits up to one second for room
        // before failing as busy.
        LinkedBlockingQueue<MemoryTransport> pending = new LinkedBlockingQueue<>(200);
        this.queue = pending;
        this.store = store;
        this.serviceId = serviceId;
        this.timeout = max;
    }

    @Override
    public Transport accept() throws TransportException {
        MemoryTransport transport;
        if (!this.open) {
            throw new TransportException(6, "Can't accept while TWpMemoryServerTransport closed! ");
        } else {
            try {
                transport = this.queue.take();
                // A POISON entry, or any peer taken after close, empties the queue and returns
                // null, dropping connections still pending.
                if (this.open && transport != POISON) {
                    // The peer takes the server's timeout, replacing the client's value, before
                    // open() marks it usable.
                    transport.timeoutMs = timeout;
                    transport.open();
                    return transport;
                } else {
                    this.queue.clear();
                    return null;
                }
            } catch (InterruptedException e) {
                Log2.info("TWpMemoryServerTransport", "Server socket interrupted", null);
                transport = null;
                return transport;
            }
        }
    }

    @Override
    public void close() {
        if (this.open) {
            StringBuilder message = new StringBuilder();
            message.append("Closing server transport ");
            message.append(this.serviceId);
            Log2.debug("TWpMemoryServerTransport", message.toString(), null);
            MemoryStore memoryStore = this.store;
            synchronized(memoryStore) {
                String id = this.serviceId;
                if (id != null) {
                    // Removes the mapping only if it still points to this instance, so a newer
                    // server registered under the same id stays in place.
                    memoryStore.servers.remove(id, this);
                }

            }

            this.open = false;
            // Wakes up a pending accept().
            this.queue.offer(POISON);
        }

    }

    @Override
    public void shutdown() {
        this.close();
    }

    @Override
    public void open() {
        this.open = true;
        MemoryStore memoryStore = this.store;
        synchronized(memoryStore) {
            String id = this.serviceId;
            if (id != null) {
                // Replaces any server already registered under this id.
                memoryStore.servers.put(id, this);
            }

        }
    }

    public void offerConnection(MemoryTransport transport) throws TransportException {
        if (!this.open) {
            throw new TransportException(1, "Server socket is not running");
        } else {
            try {
                if (!this.queue.offer(transport, 1000L, TimeUnit.MILLISECONDS)) {
                    throw new TransportException("Connection failed. Server transport is busy.");
                }
            } catch (InterruptedException e) {
                throw new TransportException("Interrupted when making connection");
            } catch (NullPointerException e) {
                throw new TransportException("Transport is null");
            }
        }
    }
}
