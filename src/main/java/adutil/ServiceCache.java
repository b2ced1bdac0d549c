/*
 * Each get opens a new plain TCP transport and writes serviceId as the first string, so the remote
 * end knows which service is wanted. It then wraps the protocol in a client; nothing is reused
 * between gets.
 */
package adutil;

import device.rpc.DeviceServiceClient;
import protocol.Protocol;
import transport.SocketTransport;
import transport.Transport;

import java.util.ArrayList;
import java.util.List;

/**
 * Clients of a remote device's device manager: each get connects over TCP to the key's route, names the
 * service, and hands back a client; clear closes them all.
 */
public class ServiceCache<I, C> {
    public final String serviceId;
    public final List<Transport> opened = new ArrayList<>();

    public ServiceCache(String serviceId) {
        this.serviceId = serviceId;
    }

    public Object get(CacheKey key, int timeout) throws on.e_2 {
        SocketTransport transport = new SocketTransport(key.params.route.ipv4, key.params.route.unsecurePort);
        transport.open();
        // The transport is recorded as soon as it opens, so clear closes it even if a later step
        // throws; the list grows with every get until clear.
        opened.add(transport);
        Protocol protocol = new Protocol(transport);
        protocol.writeString(serviceId);
        transport.flush();
        return new DeviceServiceClient.ClientFactory().a(protocol);
    }

    public void clear() {
        for (Transport transport : opened) {
            transport.close();
        }
        opened.clear();
    }
}
