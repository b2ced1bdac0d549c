/*
 * Tests DiscoveryProcessor by serving it on an RpcServer and calling it as a client would. The
 * device manager is a dynamic proxy that answers three calls and records the services a caller
 * sends. It is served over an in-memory transport and over TCP on loopback, and it is called
 * through the device service client or through Thrift messages written by hand. Further tests
 * check that a throwing handler yields an error reply while the connection stays usable, that the
 * registrar answers only its own wire names, and that the endpoint filter calls reach a
 * DiscoveryHost. stop() shuts down the server each test started.
 */
package device.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.transport.MemoryTransportFactory;
import filter.FilterMap;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.junit.After;
import org.junit.Test;
import processor.Processor;
import protocol.Protocol;
import rpc.RpcServer;
import transport.SocketServerTransport;
import transport.SocketTransport;
import transport.Transport;

public class DiscoveryProcessorTest {
    private final MemoryTransportFactory memory = new MemoryTransportFactory();
    private RpcServer server;
    /**
     * Set inside the proxy when exchangeDeviceServices runs, so the test can check what the client
     * actually sent across.
     */
    private DeviceServices received;

    @After
    public void stop() {
        server.stop();
    }

    /** The device manager, as a peer's DeviceManager would answer. */
    private DeviceManager deviceManager() {
        // Every answer describes this one device, whose inet route has secure port 4001, which the
        // client side checks.
        Device local = device("local-uuid");
        Description dmgr = new Description("amzn.dmgr", "Device manager", 0, 0, 0, (short) 2);
        return (DeviceManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DeviceManager.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getFullDeviceInfo":
                            return local;
                        case "exchangeDeviceServices":
                            received = (DeviceServices) args[0];
                            // The reply carries the local device and the device manager's
                            // description as its only service.
                            return new DeviceServices(local, Collections.singletonList(dmgr));
                        case "getDescriptionBySid":
                            // Any other sid yields null, which the client then receives as an
                            // error of type 5, as checked below.
                            return dmgr.sid.equals(args[0]) ? dmgr : null;
                        default:
                            // Every other method throws, and the error-reply test uses this to
                            // make getDeviceServices fail.
                            throw new rpc.RpcException("Not served: " + method.getName());
                    }
                });
    }

    /**
     * Builds a device with one route, keyed inet, with secure port 4001; two devices built with
     * the same uuid are compared with deepEquals below.
     */
    private static Device device(String uuid) {
        Device device = new Device();
        device.uuid = uuid;
        AddressInfo route = new AddressInfo();
        route.setSecurePort(4001);
        device.putToRoutes("inet", route);
        return device;
    }

    /** Serves processor under a memory service id and connects to it. */
    private Protocol overMemory(Processor processor) throws Exception {
        // Kept in the field so that stop() can shut it down after the test.
        server = new RpcServer(memory.createServer("test-service", 0), processor);
        server.start();
        Transport connection = memory.createTransport("test-service", 5000);
        connection.open();
        return new Protocol(connection);
    }

    private void exchangesWithTheDeviceManager(Protocol protocol) throws Exception {
        // Calls made on this client pass through the processor to the proxy above.
        DeviceManager client = (DeviceManager) new DeviceServiceClient.ClientFactory().a(protocol);

        Device full = client.getFullDeviceInfo();
        assertEquals("local-uuid", full.uuid);
        assertEquals(4001, full.routes.get("inet").securePort);

        Description peerService = new Description("peer.svc", null, 0, 0, 0, (short) 1);
        DeviceServices local = client.exchangeDeviceServices(
                new DeviceServices(device("peer-uuid"), Collections.singletonList(peerService)), "inet");
        // received was set on the serving side, so these checks show the device and its service
        // list survived the round trip.
        assertTrue(received.device.deepEquals(device("peer-uuid")));
        assertEquals(Collections.singletonList(peerService), received.services);
        assertEquals("local-uuid", local.device.uuid);
        assertEquals("amzn.dmgr", local.services.get(0).sid);

        assertEquals((short) 2, client.getDescriptionBySid("amzn.dmgr").version);
        // An unknown sid makes the proxy return null, and the client surfaces that as an on.a_2 of
        // type 5 rather than returning a null description.
        try {
            client.getDescriptionBySid("unknown");
            fail();
        } catch (on.a_2 e) {
            assertEquals(5, e.type);
        }
    }

    @Test
    public void clientExchangesWithTheDeviceManagerOverMemory() throws Exception {
        exchangesWithTheDeviceManager(overMemory(new DiscoveryProcessor<>(deviceManager())));
    }

    @Test
    public void clientExchangesWithTheDeviceManagerOverTcp() throws Exception {
        // Port 0 lets the system pick a free port, which the client then reads from the listener's
        // server socket.
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        SocketServerTransport listener = new SocketServerTransport(loopback, 0);
        server = new RpcServer(listener, new DiscoveryProcessor<>(deviceManager()));
        server.start();
        Transport connection = new SocketTransport(loopback, listener.serverSocket.getLocalPort());
        connection.open();
        exchangesWithTheDeviceManager(new Protocol(connection));
    }

    @Test
    public void handlerThatThrowsAnswersWithAnErrorAndTheConnectionGoesOn() throws Exception {
        DeviceManager client = (DeviceManager) new DeviceServiceClient.ClientFactory().a(
                overMemory(new DiscoveryProcessor<>(deviceManager())));
        try {
            // getDeviceServices reaches the proxy's default branch, and that handler's message
            // travels back inside an error of type 6.
            client.getDeviceServices();
            fail();
        } catch (on.a_2 e) {
            assertEquals(6, e.type);
            assertTrue(e.getMessage().contains("Not served: getDeviceServices"));
        }
        // A later call on the same client still succeeds, so the error did not close the
        // connection.
        assertEquals("local-uuid", client.getFullDeviceInfo().uuid);
    }

    /**
     * Writes a call with one string field by hand, so the server receives exactly the method name
     * given, whether or not any client declares it. Type 1 is Thrift's call message type, and the
     * seqid comes back in the reply.
     */
    private static void call(Protocol protocol, String method, int seqid, TField field, String value) throws Exception {
        TProtocol wire = protocol.wire;
        wire.writeMessageBegin(new TMessage(method, (byte) 1, seqid));
        wire.writeStructBegin(new TStruct(method + "_args"));
        wire.writeFieldBegin(field);
        wire.writeString(value);
        wire.writeFieldEnd();
        wire.writeFieldStop();
        wire.writeStructEnd();
        wire.writeMessageEnd();
        protocol.transport.flush();
    }

    @Test
    public void registrarAnswersAKnownCallAndRejectsAnUnknownOne() throws Exception {
        // Every registrar method returns its first argument with a prefix, so the reply shows
        // which argument reached it.
        DeviceRegistry registrar = (DeviceRegistry) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DeviceRegistry.class}, (proxy, method, args) -> "app-of-" + args[0]);
        Protocol protocol = overMemory(new DiscoveryProcessor<>(registrar));

        // getAppId is one of the registrar's wire names. The reply is type 2 (a Thrift reply),
        // carries the same seqid 7, and holds the result in field 0, Thrift's success field.
        call(protocol, "getAppId", 7, new TField("sid", TType.STRING, (short) 1), "svc");
        TMessage reply = protocol.wire.readMessageBegin();
        assertEquals(2, reply.type);
        assertEquals(7, reply.seqid);
        protocol.wire.readStructBegin();
        assertEquals(0, protocol.wire.readFieldBegin().id);
        assertEquals("app-of-svc", protocol.wire.readString());
        protocol.wire.readFieldEnd();
        assertEquals(TType.STOP, protocol.wire.readFieldBegin().type);

        // getApplicationId is not served, so the answer is a Thrift exception message (type 3)
        // whose error type is 1.
        call(protocol, "getApplicationId", 8, new TField("sid", TType.STRING, (short) 1), "svc");
        assertEquals(3, protocol.readMessageBegin().type);
        assertEquals(1, on.a_2.a(protocol).type);
    }

    @Test
    public void endpointFilterIsAddedAndRemoved() throws Exception {
        Map<Map<String, String>, DeviceListener> filters = new HashMap<>();
        // Records added filters by their parameter map and removes them again on unregister, so
        // the final map shows whether both calls arrived.
        DiscoveryHost host = new DiscoveryHost() {
            @Override
            public void addFilterListener(Map<String, String> filter, DeviceListener callback) {
                filters.put(filter, callback);
            }

            @Override
            public void unregisterCallback(FilterMap filter, DeviceListener callback) {
                // Removal is keyed by the FilterMap's params, so the add and the remove must carry
                // equal maps.
                filters.remove(filter.params);
            }

            @Override
            public boolean refreshFilter(Map<String, String> filter, DeviceListener callback) {
                return false;
            }
        };
        Protocol protocol = overMemory(new DiscoveryProcessor<>(host));
        DeviceListener listener = new DeviceListener(device("app-uuid"), new Description("app.cb", null, 0, 0, 0, (short) 1));
        Map<String, String> filter = Collections.singletonMap("ServiceIdentifier", "amzn.endpoint");

        // The same message goes out under both names: add must store the listener, and remove must
        // take it out again, which leaves the map empty.
        for (String method : Arrays.asList("addServiceFilter", "removeServiceFilter")) {
            TProtocol wire = protocol.wire;
            wire.writeMessageBegin(new TMessage(method, (byte) 1, 1));
            wire.writeStructBegin(new TStruct(method + "_args"));
            wire.writeFieldBegin(new TField("filter", TType.MAP, (short) 1));
            wire.writeMapBegin(new TMap(TType.STRING, TType.STRING, 1));
            wire.writeString("ServiceIdentifier");
            wire.writeString("amzn.endpoint");
            wire.writeMapEnd();
            wire.writeFieldEnd();
            wire.writeFieldBegin(new TField("callback", TType.STRUCT, (short) 2));
            // The listener writes its own struct into field 2.
            listener.write(protocol);
            wire.writeFieldEnd();
            wire.writeFieldStop();
            wire.writeStructEnd();
            wire.writeMessageEnd();
            protocol.transport.flush();

            assertEquals(2, protocol.readMessageBegin().type);
            // The void reply is read to its end, so the next message starts at the right position
            // on the stream.
            new VoidResult(0).read(protocol);
            protocol.readMessageEnd();
            if (method.startsWith("add")) {
                assertEquals("app.cb", filters.get(filter).service.sid);
            }
        }
        assertTrue(filters.isEmpty());
    }
}
