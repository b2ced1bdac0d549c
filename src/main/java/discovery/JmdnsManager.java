/*
 * Adapts the platform's discovery lifecycle to jmDNS. Each lifecycle callback, such as configure,
 * setActive, stop, reset, refresh and the network and connection changes, only posts a task to one
 * single-thread executor. The tasks then work on ManagerState, which holds the JmDNS instance, the
 * listener, the multicast lock and the announced services. The executor runs tasks one at a time
 * in posting order, so a stop posted after a start always runs after it. ManagerState's methods
 * dereference jmdns or serviceManager without checks, so they need both to be set.
 */
package discovery;

import android.content.Context;
import android.net.wifi.WifiManager;

import adutil.ConfigurationException;
import adutil.DeviceUtil;
import adutil.Log2;
import adutil.NetworkEvent;
import adutil.ServiceHashes;
import adutil.ThreadUtils;
import androidx.appcompat.widget.n_2;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceServices;
import device.rpc.DiscoveryService;
import discovery2.DeviceEntry;
import discovery2.DeviceRegistry;
import discovery2.DiscoveryApi;
import discovery2.DiscoveryManager;
import discovery2.NoOpListener;
import parsing.MdnsServiceParser;
import platform.core.PlatformCoreManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * The mDNS explorer ("mdns" on the "inet" transport). It announces the local device manager and finds those of
 * other devices. Every call is a task on one thread, since the tasks read started and state without locks.
 */
public class JmdnsManager extends NoOpListener {
    /** The mDNS service type devices announce their device manager under. */
    public static final String SERVICE_TYPE = "_dmgr._tcp.local.";

    /**
     * Volatile, so a change made on one thread is seen by any other thread that reads it.
     */
    public volatile boolean started;
    public final ManagerState state;
    /**
     * One thread, so queued tasks never overlap and they run in the order they were posted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadUtils.NamedThreadFactory("JmdnsManager"));

    public JmdnsManager(Context context) {
        this.state = new ManagerState(context, this);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void configure(DiscoveryManager manager, DiscoveryService descriptor, n_2 callback) throws ConfigurationException {
        // The resolver is created on the first configure only and kept across later ones. It is
        // set on the caller's thread, before the start task is queued.
        if (state.serviceManager == null) {
            state.serviceManager = new MdnsDeviceResolver(this, this, manager);
        }
        post(new StartDiscoveryTask(this, manager, descriptor));
    }

    @Override
    public void setActive(boolean active) {
        // true queues a search and false a StopSearchTask; either waits behind any earlier task.
        post(active ? new SearchTask(this) : new StopSearchTask(this));
    }

    @Override
    public void stop() {
        post(new StopSearchTask(this));
    }

    @Override
    public void stop(boolean immediate) {
        // This posts StopDiscoveryTask rather than the StopSearchTask that stop() posts, and
        // immediate is not looked at.
        post(new StopDiscoveryTask(this));
    }

    @Override
    public void resume() {
        // Re-announces the local description; setConnected queues the same task.
        post(new AddDiscoveryRecordTask(this, DeviceUtil.getLocalDescription()));
    }

    @Override
    public void reset() {
        // Posted in this order, so the resolver's store and the announcement map are cleared
        // before the resolver's per-device lists are.
        post(new ClearDiscoveredCacheTask(this));
        post(new ClearCacheForDiscoveryManagerTask(this));
    }

    @Override
    public void refresh() {
        post(new ResetSearchTask(this, DeviceUtil.getLocalDevice(false)));
    }

    @Override
    public void setConnected(n_2 update, boolean force) {
        post(new AddDiscoveryRecordTask(this, DeviceUtil.getLocalDescription()));
    }

    @Override
    public void applyState(boolean connected) {
        // Only a loss of connection has an effect; connected = true posts nothing.
        if (!connected) {
            post(new StopDiscoveryTask(this));
        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // A network event that still has the local network connected posts nothing.
        if (!event.localNetworkConnected) {
            post(new StopDiscoveryTask(this));
        }
    }

    @Override
    public void onChange(DeviceEntry entry) {
    }

    @Override
    public String getLabel() {
        return "mdns";
    }

    @Override
    public String getKey() {
        return "inet";
    }

    /** What the tasks work on; jmdns exists only between StartDiscoveryTask and StopDiscoveryTask. */
    public static class ManagerState {
        public final Context context;
        public final JmdnsManager handler;
        /**
         * configure sets this on the caller's thread, not in a task, and nothing here resets it.
         */
        public MdnsDeviceResolver serviceManager;
        public JmdnsServiceListener serviceListener;
        public JmDNS jmdns;
        public WifiManager.MulticastLock multicastLock;
        public DiscoveryApi config;
        public DeviceRegistry deviceRegistry;
        public DiscoveryService discoveryService;
        /**
         * Each search sets lastSearch and currentSearch to the local device, and searchTime to
         * when the search began.
         */
        public Device lastSearch;
        public Device currentSearch;
        public Date searchTime;
        /** The announced service info by service id, and the announcement count. */
        public final Map<String, ServiceInfo> announced = new HashMap<>();
        /**
         * This only grows, because each announcement takes the next value, so each new name
         * differs from the one before even when the sid and hash repeat.
         */
        public int sequence;

        public ManagerState(Context context, JmdnsManager handler) {
            this.context = context;
            this.handler = handler;
        }

        public void search() {
            // Removing before adding keeps a repeated search from leaving the listener registered
            // twice.
            jmdns.removeServiceListener(SERVICE_TYPE, serviceListener);
            jmdns.addServiceListener(SERVICE_TYPE, serviceListener);
            lastSearch = DeviceUtil.getLocalDevice(false);
            currentSearch = lastSearch;
            searchTime = new Date();
        }

        public void cancelSearch() {
            jmdns.removeServiceListener(SERVICE_TYPE, serviceListener);
        }

        /**
         * Announces the description on the local device's inet port, named after the device and the hash of the
         * services it offers. An earlier announcement of the same service is withdrawn first.
         */
        public void addDiscoveryRecord(Description description) {
            Device device = DeviceUtil.getLocalDevice(true);
            // The hash covers the services the registrar lists now, so peers see a new name
            // whenever the offered services change.
            DeviceServices services = new DeviceServices(device, PlatformCoreManager.getInstance().getRegistrar().serviceTable.listServices());
            // For sid "svc", uuid "U1", hash "H" and sequence going from 4 to 5, the name is
            // "svc_U1_H_5".
            String name = ServiceRecord.toServiceName(description.sid, device.uuid, ServiceHashes.hash(services.services), ++sequence);
            Map<String, String> txt = new HashMap<>();
            txt.put(MdnsServiceParser.DISCOVERY_VERSION, "1");
            txt.put("u", device.uuid);
            txt.put("n", device.friendlyName);
            txt.put("t", String.valueOf(device.deviceType));
            txt.put("pv", String.valueOf(device.protocolVersion));
            // The local device must have an "inet" route here, because both port lookups
            // dereference it without a check.
            txt.put("sp", String.valueOf(device.routes.get("inet").securePort));
            txt.put("i", description.sid);
            txt.put("a", String.valueOf(description.accessLevel));
            txt.put("v", String.valueOf(description.version));
            txt.put("s", String.valueOf(description.security));
            txt.put("f", String.valueOf(description.port));
            txt.put("mv", String.valueOf(description.minSupportedVersion));
            txt.put("sn", description.friendlyName);
            // String.valueOf never returns null, so only the entries copied straight from string
            // fields can be dropped here.
            txt.values().removeIf(value -> value == null);
            ServiceInfo info = ServiceInfo.create(SERVICE_TYPE, name, device.routes.get("inet").unsecurePort, 0, 0, txt);
            try {
                // The old info leaves the map before it is unregistered, so if registerService
                // then throws, this sid is left with nothing announced and nothing recorded.
                ServiceInfo old = announced.remove(description.sid);
                if (old != null) {
                    jmdns.unregisterService(old);
                }
                jmdns.registerService(info);
                announced.put(description.sid, info);
                Log2.info("JmdnsManager", "Announced " + name, null);
            } catch (IOException e) {
                Log2.error("JmdnsManager", "Failed to announce " + name, e);
            }
        }

        public void clearDiscoveredCache() {
            // Drops the seen records and forgets the announced infos without unregistering them
            // from jmdns.
            serviceManager.discoveryStore.clear();
            announced.clear();
        }

        /** Forgets the service lists reported to DiscoveryManager, so the next sighting reports them again. */
        public void clearCacheForDiscoveryManager() {
            serviceManager.devicesById.clear();
        }

        public void releaseLock() {
            // release is called only on a held lock. The field is nulled either way, so a second
            // call does nothing.
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
            }
            multicastLock = null;
        }
    }
}
