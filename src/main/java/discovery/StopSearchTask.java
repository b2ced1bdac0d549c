/*
 * Runnable that cancels the current search and then announces its end. The registrar's dispatcher
 * gets onSearchComplete with the handler's label, and ServiceAddedCallback callbacks are invoked
 * through a DiscoverableStopNotifier. When the manager has not started it only logs an error.
 */
package discovery;

import device.rpc.ServiceAddedCallback;

import discovery2.DiscoverableStopNotifier;
import discovery2.DiscoveryApi;
import discovery2.DiscoveryHandler;
import discovery2.DiscoveryManager;
import discovery2.RegistrarService;

import adutil.Log2;

public class StopSearchTask implements Runnable {
    public final JmdnsManager manager;

    public StopSearchTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Log2.error("JmdnsManager", "Out of Order stopSearch call. This should not happen" , null);
            return;
        }
        JmdnsManager.ManagerState state = manager.state;
        state.cancelSearch();
        DiscoveryApi config = state.config;
        DiscoveryHandler handler = state.handler;
        // The cast requires config to be a DiscoveryManager.
        RegistrarService registrar = ((DiscoveryManager) config).registrar;
        registrar.serviceDispatcher.onSearchComplete(handler.getLabel());
        registrar.invokeCallbacks(ServiceAddedCallback.class, new DiscoverableStopNotifier(registrar, handler));
    }
}
