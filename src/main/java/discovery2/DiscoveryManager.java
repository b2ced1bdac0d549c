/*
 * Keeps the shared device registry in step with what the explorers report, and drives the
 * explorers' lifecycle. deviceFound and deviceLost add or drop one explorer's source on a registry
 * entry. They copy or change entries under the registry lock and fire registrar callbacks only
 * after releasing it. serviceAdded and serviceLost change the registry's services and notify
 * listeners. start launches the connectivity verifier's two threads, resets the published records
 * and configures every explorer with one callback snapshot, and it has to run before
 * verifyDevices. search, stopSearch and setDiscoverable resolve explorer ids through the platform
 * transport map and collect the failed ids, and ServiceExchangeTask, run by the registrar on its
 * own thread, fetches a remote device's services and hands them to the records.
 */
package discovery2;

import adutil.AdUtils;
import adutil.DeviceUtil;
import adutil.Log2;
import app.discovery.DiscoveryUtil;
import connectivity.ConnectivityCache;
import connectivity.ConnectivityProber;
import connectivity.ConnectivityVerifier;
import connectivity.ConnectivityWorker;
import connectivity.DeviceKey;
import connectivity.ProbeThread;
import connectivity.VerificationResult;
import devicecache.DiscoveryCache;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceServices;
import device.rpc.ServiceAddedCallback;
import discovery.SetFactory;
import lombok.SneakyThrows;
import platform.core.PlatformCoreManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Coordinates the explorers and the device registry of the discovery stack.
 */
public class DiscoveryManager implements DiscoveryApi {

    /**
     * The owning registrar: its serviceTable becomes the registry below, and its callbackRegistry
     * and callback dispatch are used by start, reAnnounce and the removal paths.
     */
    public final RegistrarService registrar;
    /**
     * Shared with the registrar; every read or write of its entries in this class synchronizes on
     * this object.
     */
    public final DeviceRegistry registry;
    /**
     * Built together with this manager; start launches its prober and cache threads, and
     * verifyDevices refuses work until then.
     */
    public final ConnectivityVerifier connectivityVerifier;
    /**
     * Uuids whose service exchange is in progress; ServiceExchangeTask adds a uuid at the start of
     * a run and removes it at the end.
     */
    public final Set<String> servicesBeingExchanged;
    /**
     * Holds the published device records and the local configHash that reAnnounce compares
     * against.
     */
    public DiscoveryRecords records;
    /** Told when a device's services changed; the records, which pass it on to the endpoint filters. */
    public ServicesListener servicesListener;
    public final DiscoveryCache cache = new DiscoveryCache();

    /**
     * This depends on service.serviceTable being set before the call, since registry takes it
     * here; the dispatcher passed in is the one the records publish to.
     */
    public DiscoveryManager(
        RegistrarService service,
        EndpointDiscoveryService discovery
    ) {
        registrar = service;
        registry = service.serviceTable;
        connectivityVerifier = new ConnectivityVerifier(this);
        servicesBeingExchanged = SetFactory.newSet();
        records = new DiscoveryRecords(discovery);
        servicesListener = records;
    }

    /**
     * Unlike search and stopSearch, this returns the failed ids instead of throwing. Unknown ids
     * and any Throwable from resume or reset both count as failures, and the loop goes on with the
     * next id. The list is used as given, so null is not widened to all explorers.
     */
    public final Set<String> setDiscoverable(List<String> explorers, boolean enable) {
        final Set<String> failed = new HashSet<String>();
        for (String explore : explorers) {
            DiscoveryHandler explorer = getExplorer(explore);
            try {
                if (explorer != null) {
                    // enable resumes the explorer; false calls reset, which is not the stop that
                    // stopSearch uses.
                    if (enable) {
                        explorer.resume();
                    } else {
                        explorer.reset();
                    }
                } else {
                    failed.add(explore);
                }
            } catch (Throwable e) {
                Log2.debug("DiscoveryManager",
                        "Failed to mark discoverable for explorer, explore id=" + explore, e);
                failed.add(explore);
            }
        }

        return failed;
    }

    /**
     * Records that explorer sees device and returns true when the registry changed. Local-device
     * announcements are refused, a known device with the same cdsId is dealt with first, and then
     * the device's entry gains this explorer as a source. Only when that changed something are
     * transferred services re-added through serviceAdded.
     */
    public boolean deviceFound(DiscoveryHandler explorer, Device device){
        boolean updated = false;
        // Skip calling callback for announcements of local device
        if (DeviceUtil.isLocalDevice(device)) {
            Log2.error("DiscoveryManager", "Local device re-discovered again! This should not happen", null);
            return false;
        }

        // TRANSFER SERVICES
        // find new device by CdsId from devices in the registry.
        Device duplicate;
        // Stays null unless a type 5 duplicate is found; in that case it carries the duplicate's
        // services over to the new device.
        List<Description> transferList = null;

        List<Device> knownDevices;
        // Known devices are copied under the registry lock so the cdsId scan below runs without
        // holding it. The lock is released before deviceLost, which takes it again.
        synchronized (registry) {
            knownDevices = new ArrayList<Device>(registry.entries.size());
            for (Map.Entry<String, DeviceEntry> entry : registry.entries.entrySet()) {
                // Entries that toDevice turns into null are left out of the scan.
                Device known = registry.toDevice(entry, true);
                if (known != null) {
                    knownDevices.add(known);
                }
            }
        }
        String cdsId = device.cdsId;

        duplicate = null;
        // A null or empty cdsId skips the duplicate search entirely. Matching is case-insensitive
        // and stops at the first known device with the same cdsId.
        if (AdUtils.isNullOrEmpty(cdsId) == false && knownDevices.size() != 0) {
            for (Device known : knownDevices) {
                String knownCdsId = known.cdsId;
                if (!AdUtils.isNullOrEmpty(knownCdsId) && cdsId.equalsIgnoreCase(knownCdsId)) {
                    Log2.debug("WPDeviceUtil", new StringBuilder("Found CdsId in list:")
                            .append(DeviceUtil.describe(known))
                            .toString(), null);
                    duplicate = known;
                    break;
                }
            }
        }

        // Only a type 5 duplicate loses this explorer's source and has services carried over. Any
        // other duplicate is only logged, and both entries stay in the registry.
        if (duplicate != null) {
            // type 5 is a WhisperCast display
            if (duplicate.deviceType == 5) {
                Log2.info("DiscoveryManager",
                        "Found duplicate WhisperCast device - removing and transferring services",
                        null);
                // Services are read before deviceLost runs, so they are captured even though that
                // call fires removal callbacks for them.
                transferList = registry.getServices(duplicate.uuid);
                // This removes only this explorer's source from the duplicate, taking the registry
                // lock itself.
                deviceLost(explorer, duplicate);
            } else {
                Log2.debug("DiscoveryManager", new StringBuilder(
                        "Found CDS Duplicate that is not a WhisperCastDisplay! New Device=")
                        .append(DeviceUtil.describe(device))
                        .append(" duplicate=")
                        .append(DeviceUtil.describe(duplicate))
                        .toString(), null);
            }
        }

        // add device to device registry.
        synchronized (registry) {
            // An entry is created on first sighting. updated becomes true then, or when addSource
            // reports a change for this explorer.
            DeviceEntry entry = registry.entries.get(device.uuid);
            if (entry == null) {
                entry = new DeviceEntry(device, null);
                registry.entries.put(device.uuid, entry);
                updated = true;
            }
            // addSource runs for a new entry as well, so the first sighting also registers this
            // explorer as a source.
            updated |= entry.addSource(explorer, device);
        }

        Log2.info("DiscoveryManager", new StringBuilder("deviceFound(): uuid=")
                .append(DeviceUtil.describe(device))
                .append(" explorer=")
                .append(explorer.getLabel())
                .append(" updated=")
                .append(updated)
                .toString(), null);

        // With no registry change, transferList is dropped even when the duplicate was already
        // removed above.
        if (updated) {
            Objects.requireNonNull(registrar);
            if (transferList != null) {
                for (Description description : transferList) {
                    Log2.debug("DiscoveryManager", new StringBuilder("service transferred: device=")
                            .append(DeviceUtil.describe(device))
                            .append(", service=")
                            .append(description.sid)
                            .toString(), null);
                    // Each transferred service is stored under the new device and announced
                    // through the same path as a freshly found service.
                    serviceAdded(explorer, description, device);
                }
            }
        }

        return updated;
    }

    /**
     * Drops explorer's source from the device's entry and, when that changed the entry, reports
     * each of the device's services as removed. The entry itself stays in the map here even if no
     * source is left.
     */
    public void deviceLost(DiscoveryHandler source, Device device){
        // This method fires removal callbacks but never calls registry.removeService, so the
        // services themselves stay in the registry.
        List<Description> serviceList = registry.getServices(device.uuid);

        // remove device entry for this explorer from the registry
        boolean updated = false;
        synchronized (registry) {
            final String uuid = device.uuid;
            // An unknown uuid leaves updated false, so no callbacks are fired.
            if (registry.entries.containsKey(uuid)) {
                final DeviceEntry entries = registry.entries.get(uuid);
                // remove entry from device table
                updated = entries.removeSource(source);
            }
        }

        Log2.debug("DiscoveryManager", new StringBuilder("deviceLost(): uuid=")
                .append(DeviceUtil.describe(device))
                .append(" explorer=")
                .append(source.getLabel())
                .append(" updated=")
                .append(updated)
                .toString(), null);

        // Callbacks run after the registry lock is released.
        if (updated){
            if (serviceList != null) {
                for (Description description : serviceList) {
                    // invokeServiceRemovedCallback may still skip single listeners for each
                    // service.
                    registrar.invokeServiceRemovedCallback(source, description, device);
                }
            }
            Objects.requireNonNull(registrar);
        }
    }

    /**
     * Labels come out in the iteration order of the platform transport map.
     */
    public List<String> getExplorerIds() {
        Collection<DiscoveryHandler> explorers = getExplorers();
        List<String> explorerIds = new ArrayList<String>(explorers.size());
        for (DiscoveryHandler explorer : explorers) {
            explorerIds.add(explorer.getLabel());
        }
        return explorerIds;
    }

    public DiscoveryHandler getExplorer(String explorerId) {
        // Null or empty ids return null, which the callers count as a failure.
        if (AdUtils.isNullOrEmpty(explorerId)) {
            return null;
        }
        // Ids are looked up directly as keys of the platform transport map, so an unregistered id
        // also gives null.
        return PlatformCoreManager.getInstance().transports.get(explorerId);
    }

    public final List<String> resolveExplorerIds(final List<String> exploresIds) {
        // Null means every registered explorer. An empty list is kept, so the caller does nothing
        // and reports no failure.
        List<String> ids = exploresIds;
        if (ids == null) {
            ids = getExplorerIds();
        }
        return ids;
    }

    public Collection<DiscoveryHandler> getExplorers() {
        return PlatformCoreManager.getInstance().transports.values();
    }

    /**
     * Collects every transport whose key equals label; deviceFoundFromConnection passes a route
     * channel here.
     */
    public Set<DiscoveryHandler> getExplorersFor(String label) {
        Collection<DiscoveryHandler> transports = getExplorers();
        // A capacity of twice the transport count keeps the set from resizing even when every
        // transport matches, because the default load factor is 0.75.
        HashSet<DiscoveryHandler> result = new HashSet<DiscoveryHandler>(transports.size() * 2);
        for (DiscoveryHandler transport : transports) {
            // Matches on getKey, not getLabel. A null label throws NullPointerException.
            if(label.equals(transport.getKey())) {
                result.add(transport);
            }
        }
        return result;
    }

    /**
     * Takes the pending callback snapshot, republishes the records when the local configHash has
     * changed, and then hands the snapshot to every explorer.
     */
    public void reAnnounce(final boolean forceUpdate) {
        // The snapshot is taken once and shared by every explorer in the loop at the end.
        androidx.appcompat.widget.n_2 update = registrar.callbackRegistry.swapPending();
        Log2.debug("DiscoveryManager", "reAnnounceDiscoveryRecords() update=" + update, null);
        // Ensure device records (endpoint) have updated configHash
        DiscoveryRecords recs = records;
        String previousHash = recs.configHash;
        Device localDevice = DeviceUtil.getLocalDevice(false);
        // The stored hash is replaced before anything is announced, so the next call compares
        // against this hash whatever happens below.
        recs.configHash = localDevice.configHash;
        // Records are re-announced only when the local configHash differs from the one stored last
        // time.
        if (!AdUtils.areEqual(previousHash, recs.configHash)) {
            // tcomm is looked up by label and refreshed before the records are announced. If it is
            // absent, the announcement still happens.
            DiscoveryHandler tcomm = null;
            for (DiscoveryHandler handler : PlatformCoreManager.getInstance().transports.values()) {
                if ("tcomm".equals(handler.getLabel())) {
                    tcomm = handler;
                    break;
                }
            }
            if (tcomm != null) {
                tcomm.refresh();
            }
            // Lock order here is recs.lock outside endpoint.lock. Any other path taking both has
            // to use the same order, or the two threads can deadlock.
            synchronized (recs.lock) {
                EndpointDiscoveryService endpoint = recs.endpointService;
                synchronized (endpoint.lock) {
                    // The endpoint gets the current local device before the records are collected
                    // for it.
                    endpoint.localDevice = localDevice;
                }
                // recordSource is the records object itself, so collect returns only devices not
                // yet in publishedRecords; start clears that set.
                List<DiscoveryRecords.Record> changed = recs.recordSource.collect();
                // An empty result from collect skips the announcement.
                if (!changed.isEmpty()) {
                    recs.endpointService.updateServices(changed);
                }
            }
        }

        // Runs on every call, whether or not the hash changed. A failing explorer is logged and
        // does not stop the others.
        for (DiscoveryHandler explorer : getExplorers()) {
            try {
                explorer.setConnected(update, forceUpdate);
            } catch (Exception e) {
                DiscoveryHandler d = explorer;
                Log2.error("DiscoveryManager",
                        "Explorer " + (d != null ? d.getLabel() : "null") + " failed adding discovery record for " + update.b,
                        e);
            }
        }
    }

    /**
     * Stores desc under device in the registry, then notifies the ServiceAddedCallback listeners
     * through a ServiceAddedNotifier that carries the source explorer's label.
     */
    public void serviceAdded(DiscoveryHandler source, Description desc, Device device) {
        // register the service
        registry.addService(desc, device);

        // notify registered clients
        RegistrarService service = registrar;
        Objects.requireNonNull(service);
        // A service the local device may not access is still stored in the registry; only the
        // serviceAdded callback is skipped.
        if (DeviceUtil.isServiceAccessible(desc, DeviceUtil.getAccessLevel(device))) {
            service.invokeCallbacks(ServiceAddedCallback.class,
                    new ServiceAddedNotifier(service, device, desc, source.getLabel()));
        } else {
            Log2.debug("RegistrarService",
                    "Service :" + desc + ": from device :" + DeviceUtil.describe(device)
                    + " to be accessed from this device. Skipping serviceAdded callback", null);
        }
    }

    /**
     * Unlike deviceLost, this removes the service from the registry before any callback is fired.
     */
    public void serviceLost(DiscoveryHandler source, Description desc, Device device) {
        Log2.debug("DiscoveryManager", new StringBuilder("serviceLost: device=")
                .append(device.uuid)
                .append(", service=")
                .append(desc.sid)
                .append(", explorer=")
                .append(source.getLabel())
                .toString(), null);
        // remove from services cache
        if (registry.removeService(device.uuid, desc.sid)) {
            // Fires only when removeService reports the service was present, so a repeated loss
            // notifies once.
            registrar.invokeServiceRemovedCallback(source, desc, device);
        }
    }


    /**
     * Lombok's SneakyThrows lets checked exceptions from the calls below leave start without a
     * throws clause.
     */
    @SneakyThrows
    public void start() {
        // start the explorers
        Log2.debug("DiscoveryManager", "starting explorers", null);

        final ConnectivityVerifier verifier = connectivityVerifier;
        // A second call skips restarting the threads but still resets the records and reconfigures
        // every explorer below.
        if (verifier.started) {
            Log2.warn("ConnectivityVerifier", "Already started, don't start again", null);
        } else {
            ConnectivityProber prober = verifier.prober;
            // Each worker is created, assigned and started while holding its owner's monitor, so
            // other synchronized code sees the field together with the running thread.
            synchronized (prober) {
                // Each backoff is reset before the new thread is built with it, so a restart after
                // stopDiscovery begins from the reset state.
                prober.backoff.reset(1);
                (prober.thread = new ProbeThread(prober, prober.target, prober.backoff)).start();
            }
            ConnectivityCache cache = verifier.cache;
            synchronized (cache) {
                cache.backoff.reset(6);
                (cache.worker = new ConnectivityWorker(cache, cache.target, cache.backoff, cache.listener)).start();
            }
            // Set only after both threads have started. If either start throws, started stays
            // false.
            verifier.started = true;
        }

        DiscoveryRecords recs = records;
        Objects.requireNonNull(recs);
        Device localDevice = DeviceUtil.getLocalDevice(false);
        EndpointDiscoveryService endpoint = recs.endpointService;
        // The endpoint and configHash are refreshed here, so a later reAnnounce compares against
        // the hash that was current at start.
        synchronized (endpoint.lock) {
            endpoint.localDevice = localDevice;
        }
        recs.configHash = localDevice.configHash;
        synchronized (recs.lock) {
            // Cleared on every call, including repeated ones.
            recs.publishedRecords.clear();
        }

        final List<DiscoveryHandler> explorersToRemove = new ArrayList<DiscoveryHandler>();

        final androidx.appcompat.widget.n_2 update = registrar.callbackRegistry.swapPending();
        Log2.debug("DiscoveryManager", "update=" + update, null);


        // start the explorers
        for (DiscoveryHandler explorer : getExplorers()) {
            // Every explorer receives the same callback snapshot taken just above.
            explorer.configure(this, registrar, update);
        }
        PlatformCoreManager manager = PlatformCoreManager.getInstance();
        for (DiscoveryHandler explorer : explorersToRemove) {
            String label = explorer.getLabel();
            manager.transports.remove(label).applyState(false);
        }
    }

    /**
     * Resolves the ids (null means all), calls setActive with enable on each explorer, and throws
     * one IllegalStateException listing every id that was unknown or whose explorer threw.
     */
    public void search(List<String> explorers, boolean enable) throws IllegalStateException {
        Set<String> failed = new HashSet<String>();
        explorers = resolveExplorerIds(explorers);
        for (String explorer : explorers) {
            DiscoveryHandler e = getExplorer(explorer);
            try {
                if (e != null) {
                    e.setActive(enable);
                } else {
                    failed.add(explorer);
                }
            } catch (Throwable ex) {
                Log2.debug("DiscoveryManager", new StringBuilder("Fail to search on explorer, explorer id=")
                                .append(e.getLabel())
                                .toString(),
                        null);
                failed.add(e.getLabel());
            }
        }
        checkFailures(failed, "Start search");
    }

    /**
     * Same shape as search, but each explorer is stopped; any failure ends in one
     * IllegalStateException from checkFailures.
     */
    public void stopSearch(List<String> explorers) throws IllegalStateException {
        Set<String> failed = new HashSet<String>();
        explorers = resolveExplorerIds(explorers);
        for (String explore : explorers) {
            DiscoveryHandler explorer = getExplorer(explore);
            try {
                if (explorer != null) {
                    explorer.stop();
                } else {
                    failed.add(explore);
                }
            } catch (Throwable e) {
                Log2.debug("DiscoveryManager",
                        "Failed to mark discoverable for explorer, explore id=" + explore, e);
                failed.add(explore);
            }
        }

        checkFailures(failed, "Stop search");
    }

    public final void checkFailures(Set<String> failed, String intent) {
        // An empty set returns normally. Otherwise all ids go into one exception, for example
        // "Start search failed on explorers, explorers ids=[a, b]".
        if (failed.isEmpty() == false) {
            final StringBuilder msg = new StringBuilder().append(intent);
            msg.append(" failed on explorers, explorers ids=").append(failed);
            throw new IllegalStateException(msg.toString());
        }
    }

    // verifies a set of devices
    public void verifyDevices(final List<Device> devices) {
        // The started flag is set by start and cleared by the registrar's stopDiscovery.
        ConnectivityVerifier v = connectivityVerifier;
        // Throws if start has not yet started the verifier.
        if (!v.started) {
            throw new IllegalStateException("Can't check devices before validator is started");
        }

        // Null and empty lists only log. Pending work and cached results are then left untouched.
        if (devices == null || devices.isEmpty()) {
            Log2.info("ConnectivityVerifier", "No devices to verifiy, return", null);
        } else {
            synchronized (v.cache) {
                // Pending keys are replaced by this call's devices, not merged with earlier ones.
                Set<DeviceKey> keys = v.cache.keysOf(devices);
                v.cache.pending.clear();
                v.cache.pending.addAll(keys);
            }

            // Expired results are dropped in a separate locked section, so another thread may use
            // the cache between the two sections.
            synchronized (v.cache) {
                final Map<DeviceKey, VerificationResult> results = v.cache.results;
                // Removing through the iterator keeps the walk valid; calling results.remove
                // inside the loop would break it for the standard map types.
                final Iterator<Map.Entry<DeviceKey, VerificationResult>> it = results.entrySet().iterator();
                while (it.hasNext()) {
                    VerificationResult r = it.next().getValue();
                    if (r.isExpired()) {
                        it.remove();
                    }
                }
            }

            // Prober pending work is emptied only after the cache has been updated.
            synchronized (v.prober) {
                v.prober.pending.clear();
            }
        }
    }

    /**
     * Fetches one remote device's services. A hash-based sync is tried first and a full exchange
     * when that gives null; any result goes to the records together with the matching
     * TransportExplorer.
     */
    public class ServiceExchangeTask implements Runnable {
        public final DiscoveryHandler transport;
        public final Device device;
        public final String uuid;
        public final String groupId;

        /**
         * uuid goes to the hash sync as given, and groupId goes both to the full exchange and to
         * the explorer search; deviceFoundFromConnection passes the connection id and the route
         * channel.
         */
        ServiceExchangeTask(Device device, DiscoveryHandler transport,
                            String uuid, String groupId) {
            this.transport = transport;
            this.device = device;
            this.uuid = uuid;
            this.groupId = groupId;
        }

        @Override
        public void run() {
            // The set guards each device: add returns false when another run already holds this
            // uuid, so at most one exchange per device runs at a time.
            boolean isAdded = servicesBeingExchanged.add(device.uuid);
            if (!isAdded) {
                Log2.info("DiscoveryManager",
                        new StringBuilder("Services already being exchanged for :").append(device.uuid).toString(),
                        null);
                return;
            }

            try {
                DeviceServices services;
                services = DiscoveryUtil.syncServicesByHash(device, uuid, registry,
                        DiscoveryManager.this, transport, false);
                // fall back to a full service exchange
                if (services==null) {
                    services = DiscoveryUtil.exchangeServices(
                            device, DiscoveryManager.this, groupId,
                            transport,
                            registry);
                }
                if (services != null) {
                    DiscoveryRecords recs = records;

                    TransportExplorer te = null;
                    for (DiscoveryHandler handler : getExplorers()) {
                        // The first TransportExplorer whose key equals groupId is used; if none
                        // matches, te stays null and is passed on as null.
                        if (handler instanceof TransportExplorer && handler.getKey().equals(groupId)) {
                            te = (TransportExplorer) handler;
                            break;
                        }
                    }
                    // applyServices publishes at once: it replaces the cached list and sends one
                    // change record to the endpoint.
                    recs.applyServices(te, services);
                }
            } finally {
                // Released in finally so a throwing exchange does not leave the uuid held, which
                // would make every later task for that device return early.
                servicesBeingExchanged.remove(device.uuid);
            }
        }
    }
}
