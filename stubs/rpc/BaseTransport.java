// Stand-in for the SDK's renamed Thrift runtime: a transport over a pair of streams (TIOStreamTransport).
package rpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import transport.Transport;
import transport.TransportException;

public abstract class BaseTransport extends Transport {
    public InputStream inputStream;
    public OutputStream outputStream;

    @Override
    public int read(byte[] buffer, int offset, int length) throws TransportException {
        try {
            // End of stream comes back as -1 here and a null stream throws NullPointerException,
            // where TIOStreamTransport throws a TTransportException for both.
            return inputStream.read(buffer, offset, length);
        } catch (IOException e) {
            throw new TransportException(0, "Error reading", e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws TransportException {
        try {
            outputStream.write(buffer, offset, length);
        } catch (IOException e) {
            throw new TransportException(0, "Error writing", e);
        }
    }

    @Override
    public void flush() throws TransportException {
        try {
            outputStream.flush();
        } catch (IOException e) {
            throw new TransportException(0, "Error flushing", e);
        }
    }

    @Override
    public void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ignored) {
            // the streams are given up either way
        }
    }
}
