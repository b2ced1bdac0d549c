/*
 * Carries one added service, meaning its device, description and service type, to a callback
 * connection. invoke casts the connected object to ServiceAddedCallback.Listener and calls
 * onServiceAdded with the three stored values; any other object type makes the cast throw. A
 * failed connection is only logged with its session error.
 */
package discovery2;

import adutil.ServiceConnection;
import adutil.Log2;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.ServiceAddedCallback;
import remote.DiscoveryException;

public class ServiceAddedNotifier implements ServiceConnection.ResultHandler<Object> {
    public final Device device;
    public final Description description;
    public final String serviceType;

    public ServiceAddedNotifier(RegistrarService registrar, Device device, Description description, String serviceType) {
        this.device = device;
        this.description = description;
        this.serviceType = serviceType;
    }

    @Override
    public void invoke(Object o) throws Exception {
        ((ServiceAddedCallback.Listener)o).onServiceAdded(device, description, serviceType);
    }

    @Override
    public void connectFail(int sessionError) throws DiscoveryException {
        Log2.error("RegistrarService", "Failed to connect to service added callback: " + sessionError, null);
    }
}
