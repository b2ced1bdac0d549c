/*
 * Receives each NetworkEvent through one callback method that the implementing class defines.
 */
package listener;

import adutil.NetworkEvent;

public interface NetworkEventListener {
    void onNetworkEvent(NetworkEvent event);
}
