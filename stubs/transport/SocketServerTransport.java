// Stand-in for the SDK's renamed Thrift runtime: a TCP listener (TServerSocket) on the address its caller gives.
package transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServerTransport extends ServerTransport {
    public ServerSocket serverSocket;
    private final String host;
    private final int port;

    /** port 0 takes a free one; serverSocket.getLocalPort() tells it once open. */
    public SocketServerTransport(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void open() throws TransportException {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(host, port));
        } catch (IOException e) {
            throw new TransportException(1, "Cannot listen on " + host + ":" + port, e);
        }
    }

    @Override
    public Transport accept() throws TransportException {
        try {
            Socket socket = serverSocket.accept();
            return new SocketTransport(socket);
        } catch (IOException e) {
            // A listener closed while waiting gives null here, while Thrift's TServerSocket throws
            // a TTransportException for any failed accept.
            if (serverSocket.isClosed()) {
                return null;
            }
            throw new TransportException(0, "Accept failed", e);
        }
    }

    @Override
    public void close() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
            // closed either way
        }
    }
}
