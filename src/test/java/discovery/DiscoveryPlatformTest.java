/*
 * Runs real discovery platforms end to end. Each test starts a local PlatformCoreManager, and some
 * also start a peer that is loaded through PeerLoader and launched by reflection, so that its
 * static state stays separate from the local one. Callbacks handed out by the registrar are served
 * in process over a memory transport. Because discovery and connection work run on other threads,
 * await polls conditions for up to 30 seconds. tearDown stops the peer first, then the local
 * platform if it is still started.
 */
package discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import adutil.DeviceUtil;
import adutil.ServiceConnection;
import app.transport.MemoryTransportFactory;
import channel.Channel;
import device.rpc.Description;
import device.rpc.Device;
import device.rpc.DeviceListener;
import device.rpc.ServiceAddedCallback;
import device.rpc.ServiceEntry;
import device.rpc.ServiceUpdateCallback;
import discovery2.CallbackConnectionCache;
import discovery2.EndpointDiscoveryService;
import discovery2.RegistrarService;
import platform.core.AppPlatformConfig;
import platform.core.CacheService;
import platform.core.PlatformCoreManager;
import rpc.RpcServer;
import transport.TransportException;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two devices on 127.0.0.1: this one, and a peer whose platform runs in a class loader of its own (each device has
 * its own platform singletons). The peer announces its device manager and a further service over mDNS.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPlatformTest {
    /**
     * Both platforms bind here, so the peer's routes and mDNS records carry this address.
     */
    static final String BIND = "127.0.0.1";
    private PlatformCoreManager platform;
    private Runnable peerStop;

    /** A further service of the peer, with its own port. */
    public static class MediaService extends CacheService {
        @Override
        public Description createService() {
            // Gives the peer a service besides its device manager. port is set together with
            // isSet[2], and the discovery test expects 4242 to show up in the local service table.
            Description description = new Description("test.media", "Media", 0, 0, 0, (short) 1);
            description.port = 4242;
            description.isSet[2] = true;
            return description;
        }
    }

    /** Runs inside the peer's class loader: starts its platform, hands back how to stop it. */
    public static class Peer {
        /**
         * The parameters are Object and String so that the call from the test's loader needs no
         * type defined by the peer's loader; the cast to Context happens inside.
         */
        public static Runnable start(Object context, String bind, String name) throws Exception {
            AppPlatformConfig config = new AppPlatformConfig((Context) context, bind, name, 0);
            config.cacheServices.put("test.media", new MediaService());
            PlatformCoreManager peer = new PlatformCoreManager();
            peer.initialize(config);
            peer.start();
            // The stop handle is a Runnable, a JDK type both loaders share, so the test can run it
            // across the loader boundary.
            return peer::stop;
        }
    }

    /** Loads the app's and tests' own classes again, so the peer's statics are its own. */
    static class PeerLoader extends ClassLoader {
        PeerLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // The per-name lock means two threads that ask for the same class define it only once,
            // since defining a name twice in one loader fails.
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                // Only classes found under the app's target directory are defined again here;
                // JUnit classes and everything else come from the parent, so both sides share
                // them.
                if (url == null || !url.getPath().contains("/app/target/") || name.startsWith("org.junit")) {
                    return getParent().loadClass(name);
                }
                try (InputStream in = url.openStream()) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }

    private Runnable startPeer(String name) throws Exception {
        // Peer itself is loaded through PeerLoader, so every app class it touches also resolves in
        // the peer's loader.
        Class<?> peer = new PeerLoader(getClass().getClassLoader()).loadClass(Peer.class.getName());
        return (Runnable) peer.getMethod("start", Object.class, String.class, String.class)
                .invoke(null, RuntimeEnvironment.getApplication(), BIND, name);
    }

    private RegistrarService startPlatform() throws Exception {
        platform = new PlatformCoreManager();
        platform.initialize(new AppPlatformConfig(RuntimeEnvironment.getApplication(), BIND, "Phone", 0));
        platform.start();
        return platform.getRegistrar();
    }

    /** A callback of this app, served in process under the sid the registrar gives it. */
    private DeviceListener serveCallback(RegistrarService registrar, processor.Processor processor) throws Exception {
        // The registrar assigns the sid. With a processor, the callback is served on a memory
        // server under that sid so the registrar's calls reach it; null leaves it unserved.
        DeviceListener callback = registrar.registerCallback("test", "cache", 0, (short) 1, 0);
        if (processor != null) {
            new RpcServer(new MemoryTransportFactory().createServer(callback.service.sid, 0), processor).start();
        }
        return callback;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks every 50 ms and fails once 30 seconds pass without the condition holding.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @After
    public void tearDown() {
        if (peerStop != null) {
            // The handle is null when a test has already stopped the peer itself.
            peerStop.run();
        }
        if (platform != null && platform.started) {
            platform.stop();
        }
    }

    @Test
    public void discoversPeerWithItsServicesAndLosesItWhenItStops() throws Exception {
        RegistrarService registrar = startPlatform();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        Map<String, Device> found = new HashMap<>();
        DeviceListener callback = serveCallback(registrar, new ServiceAddedCallback.Processor(new ServiceAddedCallback.Listener() {
            @Override
            public void onServiceAdded(Device device, Description description, String explorerId) {
                // The key is the sid plus the friendly name, for example "test.media TV1", which
                // is the form the lookup below uses.
                found.put(description.sid + " " + device.friendlyName, device);
                events.add("added " + description.sid + " " + device.friendlyName + " " + explorerId);
            }

            @Override
            public void serviceRemoved(Device device, Description description, String explorerId) {
                events.add("removed " + description.sid + " " + device.friendlyName);
            }

            @Override
            public void onDiscoveryComplete(String explorerId) {
            }

            @Override
            public void onDiscoveryStopped(String explorerId) {
            }
        }));
        // The listener is registered only after the callback is served, so the first added events
        // have somewhere to go.
        registrar.addRegistrarListener(callback);

        peerStop = startPeer("TV1");
        // Both the further service and the device manager must arrive through the mdns explorer.
        await(() -> events.contains("added test.media TV1 mdns") && events.contains("added amzn.dmgr TV1 mdns"));
        Device tv = found.get("test.media TV1");
        assertEquals(BIND, tv.routes.get("inet").ipv4);
        // The port set in MediaService must reach the local service table through discovery.
        assertEquals(4242, registrar.serviceTable.getService(tv.uuid, "test.media").port);
        assertFalse("local-only services stay on the peer", events.toString().contains("amzn.reg"));
        // The peer's own exchange may tell of it first; its loss comes by mDNS, once this explorer has resolved it too
        MdnsDeviceResolver resolver = ((JmdnsManager) platform.transports.get("mdns")).state.serviceManager;
        await(() -> {
            ServiceRecord record = resolver.discoveryStore.findRecord("amzn.dmgr", tv.uuid);
            return record != null && record.complete;
        });

        peerStop.run();
        peerStop = null;
        // The device leaves the table first. The removed event is awaited separately because the
        // callback runs on another thread.
        await(() -> registrar.serviceTable.getDevice(tv.uuid, true) == null);
        await(() -> events.contains("removed test.media TV1"));
        assertNull(registrar.serviceTable.getDevice(tv.uuid, true));
    }

    @Test
    public void filteredSearchFindsOnlyMatchingServicesAndEndsAfterItsTime() throws Exception {
        RegistrarService registrar = startPlatform();
        peerStop = startPeer("TV");
        await(() -> registrar.serviceTable.listDevicesFor("test.media").size() == 1);

        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        DeviceListener callback = serveCallback(registrar, new ServiceUpdateCallback.Processor(new ServiceUpdateCallback.Listener() {
            @Override
            public boolean onServicesUpdate(String filterId, List<ServiceEntry> services) {
                for (ServiceEntry entry : services) {
                    events.add(filterId + " " + entry.description.sid + " " + entry.device.friendlyName);
                }
                return true;
            }

            @Override
            public boolean onRefreshComplete(String filterId) {
                events.add(filterId + " complete");
                return true;
            }
        }));
        // A one-second search time lets the complete event arrive well within the ten-second polls
        // below.
        EndpointDiscoveryService.searchTimeoutMillis = 1000;
        Map<String, String> filter = new HashMap<>();
        filter.put("ServiceName", "test.media");
        filter.put("FilterId", "f1");
        filter.put("TimedSearch", "true");
        // TimedSearch is meant to end the search after searchTimeoutMillis with a refresh-complete
        // call, and that call is what ends the loop below.
        registrar.serviceDispatcher.addFilterListener(filter, callback);

        // The first update must name the peer's matching service and not its device manager.
        assertEquals("f1 test.media TV", events.poll(10, TimeUnit.SECONDS));
        String event;
        // Every update before completion must repeat the same entry; if a 10-second poll runs out,
        // it returns null and the final assert fails.
        while ((event = events.poll(10, TimeUnit.SECONDS)) != null && !event.equals("f1 complete")) {
            assertEquals("updates name only the matching service", "f1 test.media TV", event);
        }
        assertEquals("f1 complete", event);
    }

    @Test
    public void callbackThatCannotBeReachedIsRetriedAndDropped() throws Exception {
        RegistrarService registrar = startPlatform();
        // This callback is not served, so every attempt to reach it fails.
        DeviceListener callback = serveCallback(registrar, null);
        Map<String, String> filter = new HashMap<>();
        filter.put("ServiceName", "test.media");
        // Held, the cache's lock keeps the failed callback from being dropped before it is seen registered
        registrar.callbackConnections.lock.writeLock().lock();
        try {
            registrar.serviceDispatcher.addFilterListener(filter, callback);
            assertNotNull(registrar.callbackConnections.getConnection(callback));
        } finally {
            registrar.callbackConnections.lock.writeLock().unlock();
        }

        // Once the lock is released, the retries run out and the cache drops the connection.
        await(() -> registrar.callbackConnections.getConnection(callback) == null);
    }

    @Test
    public void discoveryCallbackKeepsTheRetriedConnectionAndStopsAfterThreeRefusals() throws Exception {
        RegistrarService registrar = startPlatform();
        DeviceListener callback = serveCallback(registrar, new ServiceUpdateCallback.Processor(null));
        CallbackConnectionCache cache = registrar.callbackConnections;
        // Registering gives the cache a connection for this callback, which the test then rewires.
        cache.addCallbackConnection(callback, new ServiceUpdateCallback.Provider.Default(), ServiceUpdateCallback.class);
        CallbackConnectionCache.CallbackConnection connection = cache.getConnection(callback);
        // The first connect fails (no such callback), the retry reaches the served one
        DeviceListener unserved = new DeviceListener(callback);
        unserved.service = new Description("wlink_cb_unserved", null, 0, 0, 0, (short) 1);
        connection.client = new ServiceConnection<>(unserved, new ServiceUpdateCallback.Provider.Default());
        AtomicInteger calls = new AtomicInteger();
        Thread task = new Thread(cache.new DiscoveryCallbackTask(callback, new ServiceConnection.ClientHandler<ServiceUpdateCallback.Listener>() {
            @Override
            public boolean invoke(ServiceUpdateCallback.Listener client) {
                calls.incrementAndGet();
                // Returning false counts as a refusal, and the task must give up after three, as
                // the count below checks.
                return false;
            }

            @Override
            public void connectFail(int reason) {
            }
        }, connection));
        task.start();
        // join waits at most 10 seconds; a task still alive after that fails the first assert.
        task.join(10000);

        assertFalse("a refusing callback is not called for ever", task.isAlive());
        assertEquals(3, calls.get());
        // After the retry, the connection holds the client that reached the served callback, not
        // the one that failed.
        assertNotNull("the connection keeps the client that connected", connection.client.client);
    }

    @Test
    public void removingAnAppsCallbacksLeavesOtherApps() throws Exception {
        RegistrarService registrar = startPlatform();
        String app = registrar.registerCallback("app", "cache", 0, (short) 1, 0).service.sid;
        String other = registrar.registerCallback("my_app", "cache", 0, (short) 1, 0).service.sid;

        // my_app contains app, so this checks that removal does not match by substring. After both
        // calls, including the one with an empty name, the other app's record and the device
        // manager's record remain.
        registrar.whisperlinkConsumerInit("app");
        registrar.whisperlinkConsumerInit("");
        assertFalse(registrar.serviceRecords.containsKey(app));
        assertTrue(registrar.serviceRecords.containsKey(other));
        assertTrue(registrar.serviceRecords.containsKey("amzn.dmgr"));
    }

    @Test
    public void registrarCopesWithAnUnavailableChannelAndAMissingLocalRecord() throws Exception {
        RegistrarService registrar = startPlatform();
        // A memory channel is added so that one of the two listed channels exists; gone has no
        // channel.
        platform.channels.put("memory", new Channel("memory", new MemoryTransportFactory()));
        Description service = new Description("test.channels", null, 0, 0, 0, (short) 1);
        registrar.storeServiceRecord(Arrays.asList("memory", "gone"), service, "test");
        assertNotNull("the available channel is used", registrar.getInternalTransport("test.channels"));
        // With no channels listed, the record has no transport and the lookup throws
        // TransportException.
        registrar.storeServiceRecord(Collections.emptyList(), service, "test");
        try {
            registrar.getInternalTransport("test.channels");
            fail();
        } catch (TransportException expected) {
        }

        // Clearing the cache without the local device's entry must not fail, and it leaves no
        // services to list.
        registrar.serviceTable.entries.remove(DeviceUtil.getLocalDeviceUuid());
        registrar.clearDiscoveredCache();
        assertTrue(registrar.listDeviceServices().isEmpty());
    }

    @Test
    public void platformStartsAndStopsCleanly() throws Exception {
        RegistrarService registrar = startPlatform();
        JmdnsManager mdns = (JmdnsManager) platform.transports.get("mdns");
        await(() -> mdns.started);
        assertTrue(registrar.discoveryManager.connectivityVerifier.started);
        // The port is read before stopping, so the test can bind it afterwards; that bind succeeds
        // only if the platform released the port.
        int port = ((AppPlatformConfig) platform.config).port;

        platform.stop();
        await(() -> !mdns.started);
        assertFalse(registrar.discoveryManager.connectivityVerifier.started);
        // The prober's thread must have ended, not just had its started flag dropped.
        assertFalse(registrar.discoveryManager.connectivityVerifier.prober.thread.isAlive());
        try (ServerSocket socket = new ServerSocket(port, 1, java.net.InetAddress.getByName(BIND))) {
            assertEquals(port, socket.getLocalPort());
        }
    }

    @Test
    public void serviceNamesCarryServiceDeviceHashAndSequence() {
        // The service id, uuid, hash and sequence must survive a round trip through the name. A
        // non-numeric sequence, or a name without these parts, gives null.
        ServiceRecord record = ServiceRecord.fromServiceName(ServiceRecord.toServiceName("amzn.dmgr", "u-1", "ab12", 7));
        assertEquals("amzn.dmgr", record.getServiceId());
        assertEquals("u-1", record.getUuid());
        assertEquals("ab12", record.getHash());
        assertEquals(7, record.sequence);
        assertNull(ServiceRecord.fromServiceName("amzn.dmgr_u-1_ab12_x"));
        assertNull(ServiceRecord.fromServiceName("Some Printer"));
    }
}
