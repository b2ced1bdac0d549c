/*
 * Delivers one service-removed notice to a listener that a service connection reaches. The
 * connection passes its bound object to invoke, which casts it to ServiceAddedCallback.Listener
 * and forwards the stored device, description and explorer id. When the connection cannot be made,
 * connectFail logs the session error and nothing is thrown to the caller.
 */
package discovery2;

import adutil.Log2;
import adutil.ServiceConnection;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.ServiceAddedCallback;
import remote.DiscoveryException;

/**
 * Sends one service-removed event; connection errors are only logged.
 */
public class ServiceRemovedHandler implements ServiceConnection.ResultHandler<Object> {
    public final Device device;
    public final Description description;
    public final String explorerId;

    public ServiceRemovedHandler(RegistrarService registrar, Device device, Description description, String explorerId) {
        this.device = device;
        this.description = description;
        this.explorerId = explorerId;
    }

    @Override
    public void invoke(Object o) throws Exception {
        ((ServiceAddedCallback.Listener) o).serviceRemoved(device, description, explorerId);
    }

    @Override
    public void connectFail(int sessionError) throws DiscoveryException {
        Log2.error("RegistrarService", "Failed to connect to service removed callback: " + sessionError, null);
    }
}
