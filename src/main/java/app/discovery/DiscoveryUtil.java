/*
 * Static helpers that keep a DiscoveryManager's view of remote devices and their services in step
 * with what discovery learns. handleDevicesLost walks the registrar's known devices and reports
 * lost those tied to the handler's route. exchangeServices swaps service lists with a remote
 * device over RPC. syncServicesByHash loads a service list stored under a hash instead. Both
 * compare the new list with the DeviceRegistry's current list for the device, report each dropped
 * service as lost and each new-list service as added, then return the result. handleServicesFound
 * replays the registry's list when there is nothing to compare.
 */
package app.discovery;

import android.database.Cursor;

import adutil.AdUtils;
import adutil.CacheKey;
import adutil.DeviceUtil;
import adutil.Log2;
import adutil.ServiceCache;
import adutil.ServiceHashes;

import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceManager;
import device.DeviceServiceIface;
import device.rpc.DeviceServices;
import device.rpc.AddressInfo;
import device.rpc.DiscoveryService;

import discovery2.DeviceRegistry;
import discovery2.DiscoveryApi;
import discovery2.DiscoveryHandler;
import discovery2.DiscoveryManager;

import platform.core.PlatformCoreManager;
import platform.core.ServiceProvider;

import framework.ServiceChannel;
import services.ServiceLocator;

import storage.HashStore;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import codec.DeserializeException;

/**
 * Static helpers that turn discovery results into found, lost and added events. Each api argument
 * must be a DiscoveryManager, or the cast throws.
 */
public class DiscoveryUtil {

    /**
     * Reports deviceLost for each non-local device the registrar knows that has a route matching
     * this handler's label; it never reports devices as found.
     */
    public static void handleDevicesLost(DiscoveryHandler handler, DiscoveryApi api, DiscoveryService registrar) {
        List<Device> knownDevices;
        try {
            knownDevices = registrar.listDevices(null);
        } catch (Exception e) {
            Log2.error("DiscoveryUtil", "Exception when getting known devices from registrar", e);
            knownDevices = null;
        }
        // Both a failed lookup and an empty list end here with no events sent.
        if (knownDevices == null || knownDevices.isEmpty()) {
            Log2.debug("DiscoveryUtil", "No known devices present. Not handling devices lost.", null);
            return;
        }
        for (Device device : knownDevices) {
            // The local device is never reported lost, whatever its routes.
            if (DeviceUtil.isLocalDevice(device)) {
                continue;
            }
            String label = handler.getLabel();
            // Only devices reachable over this handler's route are reported as lost.
            boolean reachable = false;
            // An "mdns" handler needs an "inet" route. A "tcomm" handler needs a "cloud" route
            // whose uri is non-empty. With any other label, reachable stays false and nothing is
            // reported.
            if ("mdns".equals(label)) {
                if (device != null) {
                    Map<String, AddressInfo> routes = device.routes;
                    reachable = routes != null && routes.containsKey("inet");
                }
            } else if ("tcomm".equals(label)) {
                if (device != null) {
                    Map<String, AddressInfo> routes = device.routes;
                    reachable = routes != null && routes.containsKey("cloud")
                            && !AdUtils.isNullOrEmpty(device.routes.get("cloud").uri);
                }
            }
            if (reachable) {
                ((DiscoveryManager) api).deviceLost(handler, device);
            }
        }
    }

    /**
     * Reports the device found, then tries up to three times to swap service lists with it. On
     * success it reconciles the registry and reports service changes, then returns the remote
     * reply. If all three attempts fail it reports the device lost and returns null.
     */
    public static DeviceServices exchangeServices(Device device, DiscoveryApi api, String routeId, DiscoveryHandler handler, DeviceRegistry registry) {
        DiscoveryManager manager = (DiscoveryManager) api;
        manager.deviceFound(handler, device);
        // Captured before any exchange, because putServices below overwrites the registry entry
        // that this snapshot is diffed against.
        List<Description> knownServices = registry.getServices(device.uuid);

        // An exception or a null reply falls through to the next attempt; only a non-null reply
        // returns from the loop.
        for (int attempt = 0; attempt < 3; attempt++) {
            Log2.debug("DiscoveryUtil", "Exchange services Attempt: " + attempt, null);
            handler.getLabel();
            ServiceCache<DeviceManager, DeviceServiceIface> cache = null;
            DeviceServices exchanged;
            try {
                cache = DeviceUtil.getServiceCache(device);
                String key = handler.getKey();
                CacheKey.Params params = new CacheKey.Params();
                params.name = "FILTERED_CHANNELS";
                // The cached FILTERED_CHANNELS entry is looked up by the device's route under the
                // handler's key, so each route gets its own client.
                params.route = device.routes.get(key);
                CacheKey cacheKey = new CacheKey(params, null);
                Object cached;
                synchronized (cache) {
                    cached = cache.get(cacheKey, 0);
                }

                DeviceManager service = (DeviceManager) cached;
                Device localDevice = DeviceUtil.getLocalDevice(false);
                Map<String, AddressInfo> localRoutes = localDevice.routes;
                // The local device is sent without its cloud route.
                if (localRoutes.containsKey("cloud")) {
                    Log2.debug("DiscoveryUtil", "Stripping Tcomm Route", null);
                    localRoutes.remove("cloud");
                    localDevice.routes = localRoutes;
                } else {
                    Log2.debug("DiscoveryUtil", "No Tcomm Route to Strip", null);
                }

                // Sends the local device, minus its cloud route, together with every service in
                // the local registrar, and names the handler's label as the channel.
                exchanged = service.exchangeDeviceServices(new DeviceServices(localDevice, PlatformCoreManager.getInstance().getRegistrar().listServices()), handler.getLabel());
                if (exchanged != null) {
                    Device remoteDevice = exchanged.device;
                    // The reply's routes are replaced with the single routeId route taken from the
                    // discovered device.
                    remoteDevice.routes = null;
                    remoteDevice.putToRoutes(routeId, device.routes.get(routeId));
                }
            } catch (Exception e) {
                Log2.error("DiscoveryUtil", "Failed to obtain device information for :" + device.uuid + ". Adding to failed devices list", e);
                exchanged = null;
            } finally {
                // Runs on success and failure alike, so each attempt starts with an emptied cache.
                if (cache != null) {
                    cache.clear();
                }
                handler.getLabel();
            }

            if (exchanged != null) {
                DeviceRegistry.putServices(device.uuid, exchanged.services);
                List<Description> remoteServices = exchanged.services;
                // Services known before but missing from the reply are reported lost. For example,
                // known {A, B} and reply {B, C} gives lost A, then added B and C.
                HashSet<Description> toRemove = new HashSet<>();
                if (knownServices != null && !knownServices.isEmpty()) {
                    toRemove.addAll(knownServices);
                    if (remoteServices != null && !remoteServices.isEmpty()) {
                        toRemove.removeAll(remoteServices);
                    }
                    Log2.debug("DiscoveryUtil", "toRemove size=" + toRemove.size(), null);
                    for (Description removed : toRemove) {
                        manager.serviceLost(handler, removed, device);
                    }
                }
                // Every service in the reply is reported added, including ones that were already
                // known.
                if (remoteServices != null && !remoteServices.isEmpty()) {
                    for (Description added : remoteServices) {
                        manager.serviceAdded(handler, added, device);
                    }
                }
                Log2.info("DiscoveryUtil",
                        String.format("Succeed in exchanging services. Remote device: %s; Remote Service: %s",
                        DeviceUtil.describe(device), exchanged.services), null);
                return exchanged;
            }
        }

        // Reached only after all three attempts produced no reply.
        Log2.info("DiscoveryUtil", String.format("Failed in exchanging services. Remote device: %s", DeviceUtil.describe(device)), null);
        manager.deviceLost(handler, device);
        return null;
    }

    /**
     * Reports every registered service as added when deviceFound returns true or force is set;
     * otherwise it only logs. It always returns device.uuid.
     */
    public static String handleServicesFound(Device device, DeviceRegistry registry, DiscoveryApi api, DiscoveryHandler handler, boolean force) {
        DiscoveryManager manager = (DiscoveryManager) api;
        if (manager.deviceFound(handler, device) || force) {
            List<Description> services = registry.getServices(device.uuid);
            StringBuilder message = new StringBuilder();
            message.append("Device found with known services. Services Count: ");
            message.append(services.size());
            Log2.info("DiscoveryUtil", message.toString(), null);
            Iterator<Description> iterator = services.iterator();

            while (iterator.hasNext()) {
                Description service = iterator.next();
                manager.serviceAdded(handler, service, device);
            }
        } else {
            StringBuilder message = new StringBuilder();
            message.append("Device found did not have new information. Skipping service found update for :");
            message.append(device.uuid);
            Log2.info("DiscoveryUtil", message.toString(), null);
        }

        return device.uuid;
    }

    /**
     * Looks up the service list stored under the hash and reconciles the device against it without
     * contacting the device. Returns null when no usable list is found, and otherwise a
     * DeviceServices holding the hashed list.
     */
    public static DeviceServices syncServicesByHash(Device device, String hash, DeviceRegistry registry, DiscoveryApi api, DiscoveryHandler handler, boolean force) {
        List<Description> hashedServices;
        // A null or empty hash skips the store and leads straight to the null return below.
        if (AdUtils.isNullOrEmpty(hash)) {
            hashedServices = Collections.emptyList();
        } else {
            ServiceLocator locator = PlatformCoreManager.getInstance();
            if (locator != null) {
                ServiceChannel channel = locator.find(ServiceProvider.class).getChannel();
                if (channel != null) {
                    HashStore store = (HashStore) channel;
                    hashedServices = Collections.emptyList();
                    Cursor cursor = null;
                    try {
                        // Reads the first row of "hashservices" matching the hash; column 1 holds
                        // the serialized service list.
                        cursor = store.database.query("hashservices", HashStore.COLUMNS, "hash=?", new String[]{hash}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            byte[] blob = cursor.getBlob(1);
                            if (blob != null && blob.length != 0) {
                                try {
                                    hashedServices = ServiceHashes.deserialize(blob);
                                } catch (DeserializeException e) {
                                    Log2.error("AndroidHashServicesProvider", "Failed to de-serialize services hash data", e);
                                    // An unreadable blob leaves the list empty, so the method
                                    // returns null below; the stored entry for this hash is also
                                    // removed.
                                    store.removeHash(hash);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log2.error("AndroidHashServicesProvider", "Fail to query database", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    if (hashedServices == null) {
                        hashedServices = Collections.emptyList();
                    }
                } else {
                    hashedServices = Collections.emptyList();
                }
            } else {
                hashedServices = Collections.emptyList();
            }
        }

        // A missing locator, channel, row or blob all end here: a warning, no events, and null.
        if (hashedServices.isEmpty()) {
            StringBuilder message = new StringBuilder();
            message.append("Service hash not present in database for Device: ");
            message.append(DeviceUtil.describe(device));
            Log2.warn("DiscoveryUtil", message.toString(), null);
            return null;
        }

        List<Description> knownServices = registry.getServices(device.uuid);
        if (knownServices == null) {
            Log2.error("DiscoveryStore", "Invalid input null services, can't sort", null);
        } else {
            // List.equals compares element by element in order, so the registry list is sorted
            // with SORT_ORDER before it is compared with the hashed list.
            Collections.sort(knownServices, DeviceRegistry.SORT_ORDER);
        }

        // Identical lists replay the registry through handleServicesFound, which reports services
        // only when deviceFound returns true or force is set.
        if (knownServices.equals(hashedServices)) {
            handleServicesFound(device, registry, api, handler, force);
        } else {
            DiscoveryManager manager = (DiscoveryManager) api;
            manager.deviceFound(handler, device);
            // Known services absent from the hashed list are reported lost, as in
            // exchangeServices; deviceFound here is reported whatever it returns.
            HashSet<Description> toRemove = new HashSet<>();
            if (!knownServices.isEmpty()) {
                toRemove.addAll(knownServices);
                toRemove.removeAll(hashedServices);
                StringBuilder message = new StringBuilder();
                message.append("Remove Service Size: ");
                message.append(toRemove.size());
                Log2.debug("DiscoveryUtil", message.toString(), null);
                Iterator<Description> removedIterator = toRemove.iterator();

                while (removedIterator.hasNext()) {
                    Description removed = removedIterator.next();
                    manager.serviceLost(handler, removed, device);
                }
            }

            // All hashed services are reported added, not just the new ones.
            Iterator<Description> addedIterator = hashedServices.iterator();

            while (addedIterator.hasNext()) {
                Description added = addedIterator.next();
                manager.serviceAdded(handler, added, device);
            }
        }

        return new DeviceServices(device, hashedServices);
    }
}
