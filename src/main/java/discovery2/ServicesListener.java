/*
 * A callback with one method, given the reporting explorer and the device's current services.
 */
package discovery2;

import device.rpc.DeviceServices;

/**
 * Told when the services of a device that an explorer found have changed.
 */
public interface ServicesListener {
    void onServicesUpdated(DiscoveryHandler explorer, DeviceServices services);
}
