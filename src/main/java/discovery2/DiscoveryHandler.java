/*
 * Contract for a discovery handler. It is configured with a manager, a service descriptor and a
 * callback object, then driven through start, stop, pause, resume, reset and refresh. It is also
 * told of device-entry changes, connection and activity state, and network events. The notifiers
 * report its label to listeners.
 */
package discovery2;

import adutil.ConfigurationException;
import adutil.NetworkEvent;
import discovery2.DeviceEntry;
import androidx.appcompat.widget.n_2;
import device.rpc.DiscoveryService;

public interface DiscoveryHandler {
    void configure(DiscoveryManager manager, DiscoveryService descriptor,
                   n_2 callback) throws ConfigurationException;

    void start();

    void stop();

    /** Stops the explorer itself, not only its search. */
    void stop(boolean immediate);

    void pause();

    void resume();

    void reset();

    void applyState(boolean connected);

    void onChange(DeviceEntry entry);

    void setConnected(n_2 callbacks, boolean connected);

    void setActive(boolean active);

    String getLabel();

    String getKey();

    void refresh();

    void onNetworkEvent(NetworkEvent event);
}
