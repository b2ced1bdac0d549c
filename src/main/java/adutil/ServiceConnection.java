/*
 * Holds at most one client to a local callback service. connect reuses that client while its
 * transport is open; otherwise it asks the registrar for the internal transport registered under
 * the callback's sid, opens it and builds a client through the factory. close drops both, so the
 * next connect starts over. Both methods share the instance lock, so a connect and a close never
 * interleave.
 */
package adutil;

import device.rpc.DeviceListener;
import discovery2.RegistrarService;
import platform.core.PlatformCoreManager;
import protocol.Protocol;
import rpc.RpcClient;
import rpc.RpcClientFactory;
import rpc.RpcException;
import transport.Transport;
import transport.TransportException;

/**
 * A connection to a callback service on this device, through the registrar's internal transport for its sid;
 * connect hands back the client the factory makes, as the callback's interface N.
 */
public class ServiceConnection<N, T extends RpcClient> {
    /** What to do with a connected callback, and what to do when it cannot be reached. */
    public interface ResultHandler<N> {
        void invoke(N client) throws Exception;

        void connectFail(int reason) throws RpcException;
    }

    /** As ResultHandler, for calls that answer whether they were taken. */
    public interface ClientHandler<N> {
        boolean invoke(N client) throws Exception;

        void connectFail(int reason) throws RpcException;
    }

    public final DeviceListener callback;
    public final RpcClientFactory<T> factory;
    public Transport transport;
    public N client;

    public ServiceConnection(DeviceListener callback, RpcClientFactory<T> factory) {
        this.callback = callback;
        this.factory = factory;
    }

    /** The open connection's client, or a new one; a callback nobody serves fails with reason 1. */
    @SuppressWarnings("unchecked")
    public synchronized N connect(int timeoutMs) throws RpcException {
        // A client whose transport has closed is replaced, not reused. transport is non-null
        // whenever client is set, because transport is assigned first and close clears both.
        if (client != null && transport.isOpen()) {
            return client;
        }
        RegistrarService registrar = PlatformCoreManager.getInstance().getRegistrar();
        Transport opened = registrar.getInternalTransport(callback.service.sid);
        if (opened == null) {
            throw new TransportException(1, "Callback is not registered: " + callback.service.sid);
        }
        opened.open();
        transport = opened;
        // The cast to N is unchecked, so a factory whose client does not implement N fails only
        // where the caller uses the result.
        client = (N) factory.getClient(new Protocol(opened));
        return client;
    }

    public synchronized void close() {
        if (transport != null) {
            transport.close();
        }
        transport = null;
        client = null;
    }
}
