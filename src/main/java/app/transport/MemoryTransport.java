/*
 * In-process byte transport built on a pair of piped streams. A client made with acceptIncoming
 * true creates a peer when it opens, cross-connects the two pipes and passes the peer to the
 * server registered for its service id. The server side then opens the peer. Reads and writes run
 * on a two-thread executor so that each call can be abandoned after timeoutMs.
 */
package app.transport;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import adutil.Log2;

import rpc.BaseTransport;
import transport.TransportException;

public class MemoryTransport extends BaseTransport {
    /**
     * True only for the client side; a peer is built with false, so opening it just marks it open
     * and doesn't pair again.
     */
    public boolean acceptIncoming = true;

    public final ExecutorService executor;
    public volatile boolean opened = false;
    public final String serviceId;
    public final MemoryStore store;
    public int timeoutMs;

    public MemoryTransport(MemoryStore store, String serviceId, int max, boolean accept) {
        this.opened = false;
        this.store = store;
        outputStream = new PipedOutputStream();
        timeoutMs = max;
        this.serviceId = serviceId;
        acceptIncoming = accept;
        // Two threads, so that a read and a write can each have a blocking task in flight at once.
        executor = Executors.newFixedThreadPool(2);
    }

    @Override
    public void close() {
        if (opened) {
            try {
                flush();
            } catch (TransportException e) {
                Log2.debug("TWpMemoryTransport", "Error when flushing", null);
            }
            // Flushing first lets buffered bytes reach the peer's pipe before the streams close.
            super.close();
            opened = false;
            executor.shutdown();
        }
    }

    @Override
    public boolean isOpen() {
        return opened;
    }

    @Override
    public void open() throws TransportException {
        if (!opened) {
            if (acceptIncoming) {
                // Pair this transport with a peer and hand the peer to the listening server.
                MemoryStore memoryStore = store;
                String id = serviceId;
                // The peer copies this side's service id and timeout. The server's accept later
                // replaces the timeout with its own.
                MemoryTransport peer = new MemoryTransport(memoryStore, id, timeoutMs, false);

                try {
                    // Each side reads from the other side's output stream, giving one pipe in each
                    // direction.
                    peer.inputStream = new PipedInputStream((PipedOutputStream) outputStream);
                    inputStream = new PipedInputStream((PipedOutputStream) peer.outputStream);
                } catch (IOException e) {
                    throw new TransportException(0, "Error paring transport streams", e);
                }

                synchronized (memoryStore) {
                    if (id != null) {
                        if (id.equals(peer.serviceId)) {
                            if (memoryStore.servers.containsKey(id)) {
                                // Runs while holding the store lock, so the server can't
                                // unregister between the lookup and the hand-off; it may wait up
                                // to one second if the queue is full.
                                memoryStore.servers.get(id).offerConnection(peer);
                            } else {
                                throw new TransportException(1, "Server socket is not running");
                            }
                        } else {
                            throw new TransportException(0, "Service ID's don't match when adding incoming connection");
                        }
                    } else {
                        throw new TransportException(0, "Invalid input when adding incoming connection");
                    }
                }
            }
            // Marked open only once paired, so a failed open leaves the transport closed.
            opened = true;
        }
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws TransportException {
        if (!opened) {
            throw new TransportException(1, "Transport is not open");
        } else {
            Future<Integer> pending = null;
            try {
                Callable<Integer> callable = new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        // Blocks on the pipe until bytes arrive; the Future bounds that wait to
                        // timeoutMs.
                        return MemoryTransport.this.inputStream.read(buffer, offset, length);
                    }
                };

                pending = executor.submit(callable);
                // A read that doesn't finish within timeoutMs raises error code 3; any other
                // failure maps to code 0 or 4.
                return pending.get(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new TransportException(0, "Interrupted when reading", e);
            } catch (ExecutionException e) {
                throw new TransportException(0, "Execution exception when reading", e);
            } catch (TimeoutException e) {
                // Cancelled, so the abandoned read can't take the bytes of a later one.
                pending.cancel(true);
                throw new TransportException(3, "Timed out when reading", e);
            } catch (Exception e) {
                throw new TransportException(4, "Exception when reading", e);
            }
        }
    }

    @Override
    public void write(final byte[] buffer, final int offset, final int length) throws TransportException {
        if (!opened) {
            throw new TransportException(1, "Transport is not open");
        } else {
            Future<?> pending = null;
            try {
                Callable callable = new Callable() {
                    @Override
                    public Object call() throws Exception {
                        MemoryTransport.this.outputStream.write(buffer, offset, length);
                        return 0;
                    }
                };
                pending = executor.submit(callable);
                // The write is bounded the same way, since a piped write blocks while the pipe's
                // buffer is full and the peer isn't reading.
                pending.get((long) timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new TransportException(0, "Interrupted when writing", e);
            } catch (ExecutionException e) {
                throw new TransportException(0, "Execution exception when writing", e);
            } catch (TimeoutException e) {
                pending.cancel(true);
                throw new TransportException(3, "Timed out when writing", e);
            } catch (Exception e) {
                throw new TransportException(4, "Exception when writing", e);
            }
        }
    }
}
