// Stand-in for the SDK's renamed Thrift runtime: the server loop (TThreadPoolServer). It accepts connections and
// serves each on its own thread until the peer closes, the processor returns false or the connection fails.
package rpc;

import processor.Processor;
import protocol.Protocol;
import transport.ServerTransport;
import transport.Transport;
import transport.TransportException;

public class RpcServer {
    public final ServerTransport serverTransport;
    public final Processor processor;

    public RpcServer(ServerTransport serverTransport, Processor processor) {
        this.serverTransport = serverTransport;
        this.processor = processor;
    }

    /** Opens the server transport here, then accepts on a thread of its own until stop(). */
    public void start() throws TransportException {
        serverTransport.open();
        // Returns at once, whereas TThreadPoolServer's serve() blocks its caller and runs
        // connections on a pool of worker threads.
        daemon(this::acceptAll);
    }

    public void stop() {
        serverTransport.close();
    }

    private void acceptAll() {
        try {
            Transport connection;
            while ((connection = serverTransport.accept()) != null) {
                Transport accepted = connection;
                daemon(() -> serve(accepted));
            }
        } catch (TransportException e) {
            // the listener failed; the connections already served go on
        }
    }

    private void serve(Transport connection) {
        Protocol protocol = new Protocol(connection);
        try {
            while (processor.process(protocol, protocol)) {
                // one call a turn
            }
        } catch (Exception e) {
            // the peer closed, or the connection failed: either way it is done
        } finally {
            connection.close();
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "RpcServer");
        thread.setDaemon(true);
        thread.start();
    }
}
