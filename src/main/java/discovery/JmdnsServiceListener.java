/*
 * Receives jmDNS events for the device manager type. For serviceAdded, the resolver first checks
 * the name: a Device back is reported straight to the discovery manager, while null queues a
 * ResolveServiceTask on the manager's thread. serviceResolved hands the event to the resolver.
 * serviceRemoved undoes a sighting in the store, in the resolver's device map and with the
 * discovery manager.
 */
package discovery;

import adutil.Log2;
import app.discovery.DiscoveryUtil;
import device.rpc.Device;
import discovery2.DiscoveryApi;
import discovery2.DiscoveryHandler;
import discovery2.DiscoveryManager;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

/**
 * Hands jmDNS's events on the device manager service type to the resolver and the discovery manager.
 */
public class JmdnsServiceListener implements ServiceListener {
    public final DiscoveryHandler handler;
    public final MdnsDeviceResolver resolver;
    public final DiscoveryApi config;

    public JmdnsServiceListener(DiscoveryHandler handler, MdnsDeviceResolver resolver, DiscoveryApi config) {
        this.handler = handler;
        this.resolver = resolver;
        this.config = config;
    }

    /** A known device with unchanged services is reported at once; any other is resolved first. */
    @Override
    public void serviceAdded(ServiceEvent event) {
        Device device;
        try {
            device = resolver.processServiceAdded(event.getName());
        } catch (IllegalArgumentException e) {
            Log2.debug("JmdnsServiceListener", e.getMessage(), null);
            return;
        }
        if (device != null) {
            DiscoveryUtil.handleServicesFound(device, resolver.deviceRegistry, config, handler, false);
        } else {
            // Resolution is queued on the JmdnsManager thread instead of running inside this jmDNS
            // callback.
            resolver.manager.post(new ResolveServiceTask(resolver.manager, event.getType(), event.getName(), ""));
        }
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        resolver.populateDevice(event);
    }

    /** The device whose announcement went away is lost to this explorer. */
    @Override
    public void serviceRemoved(ServiceEvent event) {
        ServiceRecord record = resolver.discoveryStore.getRecord(event.getName());
        if (record == null) {
            return;
        }
        // The device is looked up before the record is dropped. A device the registry no longer
        // returns is not reported lost, but its record and device entry are still removed.
        Device device = resolver.deviceRegistry.getDevice(record.getUuid(), false);
        if (device != null) {
            ((DiscoveryManager) config).deviceLost(handler, device);
        }
        // Takes the store's lock, as DiscoveryStore's own methods do, because records is changed
        // directly here.
        synchronized (resolver.discoveryStore) {
            resolver.discoveryStore.records.remove(record.getServiceName());
        }
        resolver.devicesById.remove(record.getUuid());
    }
}
