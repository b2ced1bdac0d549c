// Stand-in for the SDK's obfuscated Thrift runtime: the protocol (TProtocol), one letter a call, encoded by
// libthrift's TBinaryProtocol over the SDK's transport.
package pn;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import on.e_2;
import protocol.ProtocolException;
import transport.Transport;
import transport.TransportException;

public class i_2 {
    /** The transport; {@code a.c()} flushes it. */
    public final Transport a;
    /** libthrift's binary protocol, reading and writing through {@link #a}. */
    public final TProtocol wire;

    public i_2(Transport transport) {
        a = transport;
        wire = new TBinaryProtocol(new Wire(transport));
    }

    public interface Call {
        void run() throws TException;
    }

    public interface Read<T> {
        T run() throws TException;
    }

    /** Runs a libthrift call, turning its exceptions into the SDK's. */
    public void run(Call call) throws e_2 {
        try {
            call.run();
        } catch (TException e) {
            throw failure(e);
        }
    }

    public <T> T get(Read<T> call) throws e_2 {
        try {
            return call.run();
        } catch (TException e) {
            throw failure(e);
        }
    }

    private static e_2 failure(TException e) {
        if (e.getCause() instanceof e_2) {
            // the SDK transport's own exception, passed through libthrift
            return (e_2) e.getCause();
        }
        if (e instanceof TTransportException) {
            return new TransportException(((TTransportException) e).getType(), e.getMessage(), e);
        }
        if (e instanceof TProtocolException) {
            return new ProtocolException(e.getMessage(), e);
        }
        return new e_2(e.getMessage(), e);
    }

    // writes

    public void G(h_2 message) throws e_2 {
        run(() -> wire.writeMessageBegin(new TMessage(message.a, message.b, message.c)));
    }

    public void H() throws e_2 {
        run(wire::writeMessageEnd);
    }

    public void J(wh.a_2 struct) throws e_2 {
        run(() -> wire.writeStructBegin(new TStruct(struct.a)));
    }

    public void K() throws e_2 {
        run(wire::writeStructEnd);
    }

    public void w(d_2 field) throws e_2 {
        run(() -> wire.writeFieldBegin(new TField(field.c, field.a, field.b)));
    }

    public void x() throws e_2 {
        run(wire::writeFieldEnd);
    }

    public void y() throws e_2 {
        run(wire::writeFieldStop);
    }

    public void z(short value) throws e_2 {
        run(() -> wire.writeI16(value));
    }

    public void A(int value) throws e_2 {
        run(() -> wire.writeI32(value));
    }

    public void C(f_2 list) throws e_2 {
        run(() -> wire.writeListBegin(new TList(list.a, list.b)));
    }

    public void D() throws e_2 {
        run(wire::writeListEnd);
    }

    public void E(g_2 map) throws e_2 {
        run(() -> wire.writeMapBegin(new TMap(map.a, map.b, map.c)));
    }

    public void F() throws e_2 {
        run(wire::writeMapEnd);
    }

    public void I(String value) throws e_2 {
        run(() -> wire.writeString(value));
    }

    public void v(boolean value) throws e_2 {
        run(() -> wire.writeBool(value));
    }

    // reads

    public h_2 o() throws e_2 {
        TMessage message = get(wire::readMessageBegin);
        return new h_2(message.name, message.type, message.seqid);
    }

    public void p() throws e_2 {
        run(wire::readMessageEnd);
    }

    public void t() throws e_2 {
        run(wire::readStructBegin);
    }

    public void u() throws e_2 {
        run(wire::readStructEnd);
    }

    public d_2 f() throws e_2 {
        TField field = get(wire::readFieldBegin);
        return new d_2(field.name, field.type, field.id);
    }

    public void g() throws e_2 {
        run(wire::readFieldEnd);
    }

    public f_2 k() throws e_2 {
        TList list = get(wire::readListBegin);
        return new f_2(list.elemType, list.size, 0);
    }

    public void l() throws e_2 {
        run(wire::readListEnd);
    }

    public g_2 m() throws e_2 {
        TMap map = get(wire::readMapBegin);
        return new g_2(map.keyType, map.valueType, map.size);
    }

    public void n() throws e_2 {
        run(wire::readMapEnd);
    }

    public String s() throws e_2 {
        return get(wire::readString);
    }

    public int i() throws e_2 {
        return get(wire::readI32);
    }

    public short h() throws e_2 {
        return get(wire::readI16);
    }

    public boolean c() throws e_2 {
        return get(wire::readBool);
    }

    /** libthrift's view of the SDK's transport. */
    private static final class Wire extends TTransport {
        private final Transport transport;
        private final TConfiguration configuration = new TConfiguration();

        Wire(Transport transport) {
            this.transport = transport;
        }

        @Override
        public boolean isOpen() {
            return transport.isOpen();
        }

        @Override
        public void open() throws TTransportException {
            try {
                transport.open();
            } catch (TransportException e) {
                throw wrap(e);
            }
        }

        @Override
        public void close() {
            transport.close();
        }

        @Override
        public int read(byte[] buf, int off, int len) throws TTransportException {
            try {
                return transport.read(buf, off, len);
            } catch (TransportException e) {
                throw wrap(e);
            }
        }

        @Override
        public void write(byte[] buf, int off, int len) throws TTransportException {
            try {
                transport.write(buf, off, len);
            } catch (TransportException e) {
                throw wrap(e);
            }
        }

        @Override
        public void flush() throws TTransportException {
            try {
                transport.flush();
            } catch (TransportException e) {
                throw wrap(e);
            }
        }

        @Override
        public TConfiguration getConfiguration() {
            return configuration;
        }

        /**
         * Left empty, so the known message size is never tracked, unlike libthrift's endpoint
         * transports such as TSocket.
         */
        @Override
        public void updateKnownMessageSize(long size) {
        }

        /**
         * Left empty, so TBinaryProtocol's checks before reading a string or container never fail
         * here, while libthrift's endpoint transports throw once the bytes asked for exceed what
         * is left of TConfiguration's maximum message size.
         */
        @Override
        public void checkReadBytesAvailable(long numBytes) {
        }

        private static TTransportException wrap(TransportException e) {
            return new TTransportException(e.reason, e.getMessage(), e);
        }
    }
}
