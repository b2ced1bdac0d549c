// Stand-in for the SDK's renamed Thrift runtime: one end of a byte connection (TTransport).
package transport;

public abstract class Transport {
    public abstract boolean isOpen();

    public abstract void open() throws TransportException;

    public abstract void close();

    /** Returns the bytes read, at least 1, or -1 once the peer has closed. */
    public abstract int read(byte[] buffer, int offset, int length) throws TransportException;

    public abstract void write(byte[] buffer, int offset, int length) throws TransportException;

    public void flush() throws TransportException {
    }

    /** The app a connection comes from; these transports carry none. */
    public String getAppId() {
        return null;
    }

    /** flush, under its obfuscated name. */
    public final void c() throws TransportException {
        flush();
    }
}
