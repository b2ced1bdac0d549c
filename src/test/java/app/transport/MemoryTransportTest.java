/*
 * Checks the in-memory transport, where a server and a client meet by name through one
 * MemoryTransportFactory. A read that times out throws a TransportException yet leaves the
 * connection usable. Opening a client when no server has that name fails with a different reason
 * and leaves the client closed.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import transport.ServerTransport;
import transport.Transport;
import transport.TransportException;

public class MemoryTransportTest {
    @Test
    public void readAfterATimeoutGetsTheBytesThatArriveLater() throws Exception {
        MemoryTransportFactory factory = new MemoryTransportFactory();
        ServerTransport server = factory.createServer("timeout-test", 0);
        server.open();
        // The client is created with 100 and nothing has been written, so the read below can only
        // end by timing out.
        Transport client = factory.createTransport("timeout-test", 100);
        client.open();
        Transport peer = server.accept();
        byte[] buffer = new byte[1];
        try {
            client.read(buffer, 0, 1);
            fail();
        } catch (TransportException e) {
            // Reason 3 is what a timed-out read reports.
            assertEquals(3, e.reason);
        }

        // The byte is written and flushed after the timeout and still reaches the client, so the
        // timeout did not close the connection.
        peer.write(new byte[] {42}, 0, 1);
        peer.flush();
        assertEquals(1, client.read(buffer, 0, 1));
        assertEquals(42, buffer[0]);
        server.close();
    }

    @Test
    public void openWithNoServerFailsAndLeavesTheTransportClosed() throws Exception {
        Transport client = new MemoryTransportFactory().createTransport("no-server-test", 100);
        try {
            client.open();
            fail();
        } catch (TransportException e) {
            assertEquals(1, e.reason);
        }
        // A failed open must not leave the client marked open.
        assertFalse(client.isOpen());
    }
}
