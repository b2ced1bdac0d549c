// Stand-in for the SDK's renamed Thrift runtime: the listening end that hands out connections (TServerTransport).
package transport;

public abstract class ServerTransport {
    public abstract void open() throws TransportException;

    /** Waits for the next connection, opened; null once closed. */
    public abstract Transport accept() throws TransportException;

    public abstract void close();

    public void shutdown() {
        close();
    }
}
