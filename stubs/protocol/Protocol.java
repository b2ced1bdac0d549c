// Stand-in for the SDK's renamed Thrift runtime: the protocol under its readable names (TProtocol, binary
// encoding); the same object serves the structs' read(pn.i_2) and write(pn.i_2).
package protocol;

import message.MessageInfo;
import on.e_2;
import pn.d_2;
import pn.f_2;
import pn.h_2;
import transport.Transport;

public class Protocol extends pn.i_2 {
    public final Transport transport;

    public Protocol(Transport transport) {
        super(transport);
        this.transport = transport;
    }

    public Transport getTransport() {
        return transport;
    }

    public MessageHeader readMessageBegin() throws e_2 {
        h_2 message = o();
        return new MessageHeader(message.a, message.b, message.c);
    }

    public void readMessageEnd() throws e_2 {
        p();
    }

    public void readStructBegin() throws e_2 {
        t();
    }

    public void readStructEnd() throws e_2 {
        u();
    }

    public FieldHeader readFieldBegin() throws e_2 {
        d_2 field = f();
        return new FieldHeader(field.a, field.b);
    }

    public void readFieldEnd() throws e_2 {
        g();
    }

    public ListHeader readListBegin() throws e_2 {
        f_2 list = k();
        return new ListHeader(list.a, list.b, list.c);
    }

    public void readListEnd() throws e_2 {
        l();
    }

    public MapHeader readMapBegin() throws e_2 {
        // Keeps only the size, though Thrift's TMap also carries the key and value types.
        return new MapHeader(m().c);
    }

    public void readMapEnd() throws e_2 {
        n();
    }

    public boolean readBool() throws e_2 {
        return c();
    }

    public String readString() throws e_2 {
        return s();
    }

    public void writeMessageBegin(MessageHeader message) throws e_2 {
        G(new h_2(message.name, message.type, message.seqid));
    }

    public void writeMessageEnd() throws e_2 {
        H();
    }

    public void writeStructBegin(MessageInfo struct) throws e_2 {
        J(struct);
    }

    public void writeStructEnd() throws e_2 {
        K();
    }

    public void writeFieldBegin(d_2 field) throws e_2 {
        w(field);
    }

    public void writeFieldEnd() throws e_2 {
        x();
    }

    public void writeFieldStop() throws e_2 {
        y();
    }

    public void writeListBegin(ListHeader list) throws e_2 {
        C(new f_2(list.elemType, list.size, list.extra));
    }

    public void writeListEnd() throws e_2 {
        D();
    }

    public void writeString(String value) throws e_2 {
        I(value);
    }

    public void writeBool(boolean value) throws e_2 {
        v(value);
    }
}
