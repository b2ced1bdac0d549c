// Stand-in for the SDK's renamed Thrift runtime: a TCP connection (TSocket); host and port are the caller's.
package transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import rpc.BaseTransport;

public class SocketTransport extends BaseTransport {
    public final Socket socket;
    private final String host;
    private final int port;

    public SocketTransport(String host, int port) {
        this.socket = new Socket();
        this.host = host;
        this.port = port;
    }

    /** An accepted connection, open already. */
    public SocketTransport(Socket accepted) throws IOException {
        this.socket = accepted;
        this.host = null;
        this.port = accepted.getPort();
        streams();
    }

    private void streams() throws IOException {
        // Only Nagle's delay is turned off here, while Thrift's TSocket also sets keep-alive,
        // linger and its read timeout on each socket.
        socket.setTcpNoDelay(true);
        inputStream = new BufferedInputStream(socket.getInputStream());
        outputStream = new BufferedOutputStream(socket.getOutputStream());
    }

    @Override
    public boolean isOpen() {
        return socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void open() throws TransportException {
        // Thrift's TSocket also refuses an empty host or a port out of range (not open) before
        // connecting, and this stub does not.
        if (isOpen()) {
            throw new TransportException(2, "Socket already connected");
        }
        try {
            socket.connect(new InetSocketAddress(host, port));
            streams();
        } catch (IOException e) {
            close();
            throw new TransportException(1, "Cannot connect to " + host + ":" + port, e);
        }
    }

    @Override
    public void close() {
        super.close();
        try {
            socket.close();
        } catch (IOException ignored) {
            // closed either way
        }
    }
}
