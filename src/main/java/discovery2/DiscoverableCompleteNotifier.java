package discovery2;

import adutil.CallbackSupport;
import adutil.Log2;
import device.rpc.ServiceAddedCallback;
import remote.DiscoveryException;

/**
 * Tells a ServiceAddedCallback listener that discovery finished for the handler's label. The
 * registrar argument is not kept, and errors are only logged.
 */
public class DiscoverableCompleteNotifier implements CallbackSupport.CallbackListener {
    public final DiscoveryHandler handler;

    public DiscoverableCompleteNotifier(RegistrarService registrar, DiscoveryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void invoke(Object o) throws DiscoveryException {
        ((ServiceAddedCallback.Listener)o).onDiscoveryComplete(handler.getLabel());
    }

    @Override
    public void onError(int sessionError) throws DiscoveryException {
        Log2.error("RegistrarService", "Failed to connect to discoverable complete callback: " + sessionError, null);
    }
}
