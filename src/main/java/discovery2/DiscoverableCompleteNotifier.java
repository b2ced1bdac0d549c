/*
 * Handler for a callback connection that tells a ServiceAddedCallback listener that discovery has
 * completed. invoke casts the connected object to ServiceAddedCallback.Listener and passes the
 * handler's label as the name. A failed connection is only logged with its session error.
 */
package discovery2;

import adutil.ServiceConnection;
import adutil.Log2;
import device.rpc.ServiceAddedCallback;
import remote.DiscoveryException;

public class DiscoverableCompleteNotifier implements ServiceConnection.ResultHandler<Object> {
    public final DiscoveryHandler handler;

    public DiscoverableCompleteNotifier(RegistrarService registrar, DiscoveryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void invoke(Object o) throws Exception {
        ((ServiceAddedCallback.Listener)o).onDiscoveryComplete(handler.getLabel());
    }

    @Override
    public void connectFail(int sessionError) throws DiscoveryException {
        Log2.error("RegistrarService", "Failed to connect to discoverable complete callback: " + sessionError, null);
    }
}
