/*
 * Runs the core platform as the singleton PlatformManager. initialize builds the worker pool,
 * context, channels and channel factories, then the system service groups with the registrar, then
 * merges discovery handlers and creates up to one secure and one insecure router per factory.
 * start launches the groups and hands each router to a RouterServeTask, and stop undoes this after
 * clearing the started flag. The registrar is found by service id in the default group and is
 * reached by routers, findChannel and network events, so initialize must run before them.
 * onNetworkEvent notifies factories, listeners and explorers, then purges cached entries of
 * transports judged lost.
 */
package platform.core;

import adutil.DeviceUtil;
import adutil.Log2;
import adutil.NetworkEvent;
import adutil.StringUtil;
import adutil.WorkerPool;

import channel.Channel;
import channel.ChannelFactory;
import channel.ChannelServerTransport;
import channel.SecureTransportFeature;

import device.rpc.Description;

import devicecache.ConnectionCache;
import devicecache.ConnectionInfo;
import devicecache.ConnectionKey;
import devicecache.DiscoveryCache;
import devicecache.ServiceEntry;
import devicecache.ServiceEntryCache;

import discovery2.DeviceManagerService;
import discovery2.DiscoveryHandler;
import discovery2.DiscoveryManager;
import discovery2.DiscoveryRecords;
import discovery2.HandlerProvider;
import discovery2.RegistrarService;
import discovery2.ThreadPoolRouter;

import event.EventManager;

import framework.BasePlatformConfig;
import framework.PlatformContext;
import framework.PlatformManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import listener.NetworkEventListener;

import service.AbstractService;

import transport.ServerTransport;
import transport.SocketServerTransport;
import transport.TransportException;

/**
 * Platform Manager to manage the current Platform
 */
public class PlatformCoreManager extends PlatformManager {

    /** The list of customized system services. */
    public List<ServiceGroup> systemServiceGroups = new LinkedList<>();
    /** the ServiceGroup to keep the cache services */
    public ServiceGroup systemServices;

    /** Discovery handlers offered by the platform, keyed by label. */
    public Map<String, DiscoveryHandler> transports;

    /**
     * Sized to 100 or 300 threads in initialize; it runs each RouterServeTask and is also handed
     * to every ThreadPoolRouter.
     */
    public WorkerPool externalPool;

    /**
     * Filled by loadRouters with at most two routers per channel factory; start and stop iterate
     * it, so both need initialize to have run.
     */
    public ArrayList<ThreadPoolRouter> routers;

    /**
     * Guards start against a repeat call and is read by RouterServeTask before each serve attempt;
     * stop clears it so those tasks stop retrying.
     */
    public volatile boolean started;

    public PlatformConfig<?> config;

    public static final int INITIAL_STATE = 0x0;

    /**
     * Casts the base singleton, so it only works once that instance is a PlatformCoreManager;
     * otherwise the cast throws ClassCastException.
     */
    public static synchronized PlatformCoreManager getInstance() {
        return (PlatformCoreManager) PlatformManager.instance;
    }

    @Override
    public synchronized <T extends PlatformContext<?>> void initialize(final BasePlatformConfig<T> conf) {
        // The cast requires a PlatformConfig; any other BasePlatformConfig throws
        // ClassCastException here, before anything is built.
        config = (PlatformConfig<?>) conf;
        externalPool = new WorkerPool("ExternalConnectionPool");

        // The pool gets 300 threads when the platform name equals this fixed value, and 100
        // otherwise.
        if ("77646f5a4f3166637627abe998e7a1470fe72d8b430f067dafa86263f1f23f94".equals(
                config.getPlatformName())) {
            Log2.info("PlatformCoreManager", "Creating externalConnectionPool with 300 threads.", null);
            externalPool.initialize(300, null, true);
        } else {
            externalPool.initialize(100, null, true);
        }

        this.configuration = conf;

        // Config callbacks run in a fixed order: beforeSetup, createContext, setupEnvironment,
        // afterSetup, then channels and channel factories built from the new context.
        conf.beforeSetup();
        final T context = conf.createContext();
        this.context = context;

        conf.setupEnvironment();
        conf.afterSetup();
        this.channels = conf.createChannels(context);
        this.channelFactories = conf.createChannelFactories(context);

        /* Now define core system services using the network layer */
        loadSystemServices();

        // System services are loaded first because createRouter, reached through loadRouters
        // below, fetches the registrar they create. The config's own map receives the provider
        // handlers, so a handler whose label matches an existing key replaces that entry.
        transports = config.getChannels();
        for (Iterator iterator = config.getComponentRegistry().findAll(HandlerProvider.class).iterator();
                iterator.hasNext();) {
            HandlerProvider provider = (HandlerProvider) iterator.next();
            DiscoveryHandler[] handlers = provider.getHandlers();
            // A provider may return null to offer no handlers, and it is skipped.
            if (handlers != null) {
                for (DiscoveryHandler explorer : handlers) {
                    transports.put(explorer.getLabel(), explorer);
                }
            }
        }
        loadRouters();
    }

    @Override
    public String getPlatformName() {
        // Reports the config's platform id.
        return config.getPlatformId();
    }

    @Override
    public Channel findChannel(final Description service, final String channelPreference) {
        String hint = channelPreference;
        if (service != null) {
            final String name = service.sid;
            // Requires loadSystemServices to have run, since systemServices is null before that.
            boolean isSystemService = systemServices.services.containsKey(name);

            // Force cache channel for system services
            if (!isSystemService) {
                for (ServiceGroup group : systemServiceGroups) {
                    if (group.services.containsKey(name)) {
                        isSystemService = true;
                        break;
                    }
                }
            }

            // A service found in the default group or any factory group is routed to the "cache"
            // channel, overriding the caller's preference. Otherwise the preference is kept, as it
            // is for a null service. The result is null when no channel has that name.
            if (isSystemService) {
                hint = "cache";
            }
        }

        return channels.get(hint);
    }

    @Override
    public void onNetworkEvent(final NetworkEvent e) {
        Log2.info("PlatformManager", "onNetworkEvent " + e.toString(), null);
        // Notify channel factories
        for (ChannelFactory channel : this.channelFactories.values()) {
            channel.onNetworkEvent(e);
        }

        // Notify listeners of networkEvent
        final EventManager events = eventManager;
        // Listeners are called while the list's lock is held; an exception from one is logged and
        // the rest are still notified.
        synchronized (events.listeners) {
            for (NetworkEventListener listener : events.listeners) {
                try {
                    listener.onNetworkEvent(e);
                } catch (Exception ex) {
                    Log2.error("EventManager", "Exception when calling listener :" + listener, null);
                }
            }
        }

        // Notify explorers
        final RegistrarService registrar = getRegistrar();

        // Before loadSystemServices runs there is no registrar, so explorer notification and cache
        // purging are skipped.
        if (registrar == null) {
            Log2.warning("PlatformCoreManager", "Explorer onNetworkEvent change ignored since registrar is null", null);
            return;
        }

        final DiscoveryManager discoveryManager = registrar.discoveryManager;
        Log2.debug("DiscoveryManager", "onNetworkEvent " + e.toString(), null);
        final HashSet<String> lostTransports = new HashSet<>();
        final Collection<DiscoveryHandler> explorers = discoveryManager.getExplorers();
        final DiscoveryRecords discoveryManager2 = discoveryManager.records;
        Log2.debug("DiscoveryManager", "onNetworkEvent: " + e, null);
        // The channel set is rebuilt under the records lock before refresh. With no network it
        // holds "inet" and "cloud", with network but no local network it holds just "inet", and
        // with both connected it stays empty.
        synchronized (discoveryManager2.lock) {
            discoveryManager2.channels.clear();
            if (!e.networkConnected) {
                discoveryManager2.channels.add("inet");
                discoveryManager2.channels.add("cloud");
            } else if (!e.localNetworkConnected) {
                discoveryManager2.channels.add("inet");
            }
            discoveryManager2.refresh();
        }
        for (DiscoveryHandler explorer : explorers) {
            explorer.onNetworkEvent(e);
            String transportId = explorer.getKey();
            // Marks a transport as lost by explorer key: "cloud" when the network is down, "inet"
            // when the local network is down, "bt" when Bluetooth is off, and any other key in
            // every case. For example, with network up, local network down and Bluetooth on, only
            // "inet" is lost.
            if ("cloud".equals(transportId) ? !e.networkConnected
                    : "inet".equals(transportId) ? !e.localNetworkConnected
                    : "bt".equals(transportId) ? !e.bluetoothEnabled : true) {
                lostTransports.add(explorer.getKey());
            }
        }

        // Drop cached entries of the transports that went down
        for (String transportId : lostTransports) {
            final DiscoveryCache cache = discoveryManager.cache;
            // A null or empty key in the set throws IllegalArgumentException, which ends the purge
            // for any transports not yet handled.
            if (StringUtil.isEmpty(transportId)) {
                throw new IllegalArgumentException("Invalid transport id=" + transportId);
            }
            final ServiceEntryCache entryCache = cache.serviceEntryCache;
            // Each cache is locked on its own object while matching entries are removed through
            // the iterator, which avoids ConcurrentModificationException.
            synchronized (entryCache) {
                Iterator<ServiceEntry> iterator = entryCache.entries.iterator();
                while (iterator.hasNext()) {
                    if (transportId.equals(iterator.next().transportId)) {
                        iterator.remove();
                    }
                }
            }
            final ConnectionCache connectionCache = cache.connectionCache;
            // Keys and connection map entries for the transport are both removed inside one locked
            // block, so the two collections agree afterwards.
            synchronized (connectionCache) {
                Iterator<ConnectionKey> iterator = connectionCache.keys.iterator();
                while (iterator.hasNext()) {
                    if (transportId.equals(iterator.next().transportId)) {
                        iterator.remove();
                    }
                }
                Iterator<Map.Entry<ConnectionKey, ConnectionInfo>> entries =
                        connectionCache.connections.entrySet().iterator();
                while (entries.hasNext()) {
                    if (transportId.equals(entries.next().getKey().transportId)) {
                        entries.remove();
                    }
                }
            }
        }
    }

    @Override
    public synchronized void start() throws Exception {
        // Only the first call goes on; started is set before anything else, so a later call logs
        // and returns.
        if (this.started) {
            Log2.info("PlatformCoreManager", "Start request ignored; already started.", null);
            return;
        }
        this.started = true;
        // Order: base platform, factory service groups, the default group, and the routers last,
        // so services are running before external connections are accepted. Router tasks go to the
        // pool and this method does not wait for them.
        super.start();
        // Start system services:
        Log2.info("PlatformCoreManager", "Starting system servers...", null);

        if (this.systemServiceGroups != null) {
            // Start customized services.
            for (ServiceGroup group : this.systemServiceGroups) {
                group.systemServices.start();
            }
        }

        // Start all the default system services:
        this.systemServices.systemServices.start();


        Log2.debug("PlatformCoreManager", "Start listening on external connections", null);
        for (ThreadPoolRouter server : routers) {
            // Each router gets its own task, which serves until the router is stopped and retries
            // on failure while started stays true.
            externalPool.execute("startRouter", new RouterServeTask(this, server));
        }
        Log2.info("PlatformCoreManager", "Started.", null);
    }

    @Override
    public synchronized void stop() {
        // Cleared first so that RouterServeTask loops see the platform stopped and exit instead of
        // restarting the routers stopped next.
        this.started = false;
        // STop the routers:
        Log2.debug("PlatformCoreManager", "Stopping routers.", null);
        for (ThreadPoolRouter router : routers) {
            router.stop();
        }
        // Stop discovery:
        Log2.debug("PlatformCoreManager", "Stopping discovery.", null);
        final RegistrarService registrar = getRegistrar();
        if (registrar != null) {
            // Discovery stops after the routers and before the base platform and the system
            // services.
            registrar.stopDiscovery();
        }
        super.stop();

        // Stop system services:
        Log2.debug("PlatformCoreManager", "Stopping system servers.", null);
        if (this.systemServiceGroups != null) {
            // Stopped customized services:
            for (ServiceGroup group : this.systemServiceGroups) {
                group.systemServices.stop();
            }
        }
        // Stop all the default system services:
        this.systemServices.systemServices.stop();
        Log2.debug("PlatformCoreManager", "Stopped.", null);
    }

    public final ChannelServerTransport wrapTransport(ServerTransport transport, final String name,
            final boolean isSecure) throws TransportException {
        if (isSecure) {
            // Needs SecureTransportFeature; loadRouters only asks for secure routers when
            // hasFeature reports it.
            return getFeature(SecureTransportFeature.class)
                    .createSecureTransport(transport, null, name, false, false);
        }
        return new ChannelServerTransport(transport, name);
    }

    /**
     * Loads a new router.
     *
     * @param channel  Channel to load
     * @param isSecure predicate indicating whether to load a secure channel or the insecure
     *                 equivalent.
     */
    @SuppressWarnings("PMD")
    public final ThreadPoolRouter createRouter(final ChannelFactory channel, final boolean isSecure) {
        // Returns null both when no transport is made after three attempts and when any step
        // throws; in the second case only the generic failure message is logged.
        ServerTransport transport = null;
        final String channelName = channel.getChannelName();
        ThreadPoolRouter server = null;
        try {
            transport = createServerTransport(channel, isSecure);
            RegistrarService registrarService = getRegistrar();

            if (transport != null) {
                ChannelServerTransport structuredChannel = wrapTransport(transport, channelName, isSecure);

                server = new ThreadPoolRouter(structuredChannel, registrarService, isSecure, externalPool, channelName);
                Log2.info("PlatformCoreManager", "Loaded Service router for external transport=" + channelName
                        + ", secure=" + isSecure, null);
                return server;
            }
            Log2.error("PlatformCoreManager", "Failed to create ServerTransport", null);
        } catch (Exception e) {
            if (server != null) {
                server.stop();
            }
        }
        Log2.error("PlatformCoreManager", "Failed to start service router for " + channelName + ", secure=" + isSecure,
                null);
        return null;
    }

    public final ServerTransport createServerTransport(final ChannelFactory channel, final boolean isSecure) {
        ServerTransport transport = null;
        // Up to three attempts, each counted whether it threw or returned null; after three
        // failures the result is null.
        int retries = 0;

        //try to create server transport 3 times before giving up
        while (transport == null && retries < 3) {
            try {
                if (isSecure) {
                    transport = channel.getSecureServerTransport();
                    Log2.info("PlatformCoreManager", "Created secure transport:" + transport, null);
                    // Logs whether a socket transport holds a server socket, to help diagnose
                    // secure transports.
                    if (transport instanceof SocketServerTransport) {
                        Log2.debug("PlatformCoreManager", "  A ServerSocket with non-null content?"
                                +(((SocketServerTransport) transport).serverSocket != null), null);
                    }
                } else {
                    transport = channel.getServerTransport();
                }
            } catch (Exception e) {
                Log2.warning("PlatformCoreManager", "Exception when creating server transport for channel :"
                        + channel.getChannelName() + ": is secure? :" + isSecure + ", retries=" + retries, e);

            } finally {
                retries++;
            }
        }
        return transport;
    }

    /**
     * Load all the Platform System services.
     */
    @SuppressWarnings("unchecked")
    public final void loadSystemServices() {
        Log2.info("PlatformCoreManager", "Loading system services:", null);
        // The raw map lets the registrar, dispatcher and device manager sit alongside CacheService
        // values in the map that becomes the group's service map.
        final Map cachedServices = new HashMap<>();

        // The built-in services go in before the config's cache services, which are merged last. A
        // config entry with the same sid as a built-in service replaces it, and the whole map
        // becomes the default group at priority 30.
        final RegistrarService registrar = new RegistrarService();
        // Stored under the registrar's own service id; getRegistrar looks it up by
        // DeviceUtil.createRegistrarDescription().sid, so the two ids must match.
        cachedServices.put(registrar.description.sid, registrar);

        Log2.info("PlatformCoreManager", "Registrar loaded.", null);

        // -- ServiceDiscovery --
        final AbstractService dispatcher = registrar.serviceDispatcher;
        // The dispatcher comes from the registrar, so it can only be added after the registrar is
        // created.
        cachedServices.put(dispatcher.description.sid, dispatcher);

        Log2.info("PlatformCoreManager", "ServiceDiscovery loaded.", null);

        // -- DeviceManagerService  --
        final AbstractService deviceManager =
                new DeviceManagerService(registrar.discoveryManager);
        cachedServices.put(deviceManager.description.sid, deviceManager);

        Log2.info("PlatformCoreManager", "DeviceManagerService loaded", null);

        // -- Load customized System Services --
        cachedServices.putAll(this.config.getCacheServices());

        // Start all the system services
        this.systemServices = new ServiceGroup(cachedServices, 30, registrar);

        Log2.info("PlatformCoreManager", "Loading factory system services:", null);

        List<ServiceGroupFactory> factories = this.config.getComponentRegistry().findAll(ServiceGroupFactory.class);

        // A factory that throws ends the loop: groups added before it stay, and later factories
        // are not asked. A null group is skipped.
        try {
            for (ServiceGroupFactory factory : factories) {
                ServiceGroup group = factory.createServiceGroup(registrar);
                if (group != null) {
                    systemServiceGroups.add(group);
                }
            }
        } catch (Exception e) {
            Log2.warning("PlatformCoreManager", "Failed to load factory services", e);
        }
    }

    /**
     * Returns the RegistrarService reference.
     *
     * @return the RegistrarService reference
     */
    public synchronized RegistrarService getRegistrar() {
        if (this.systemServices != null) {
            // The registrar is looked up by its service id
            String rgsrvKey = DeviceUtil.createRegistrarDescription().sid;
            // Null when the default group holds nothing under the registrar id.
            return (RegistrarService) this.systemServices.services.get(rgsrvKey);
        }
        return null;
    }

    public final void loadRouters() {
        Log2.info("PlatformCoreManager", "loading routers", null);
        // Capacity for one secure and one insecure router per factory.
        routers = new ArrayList<>(channelFactories.size() * 2);

        // 1: Create all the thread pool routers
        boolean addSecure = hasFeature(SecureTransportFeature.class);

        for (ChannelFactory channel : channelFactories.values()) {
            ThreadPoolRouter secureRouter = null;
            if (addSecure) {
                secureRouter = createRouter(channel, true);
                if (secureRouter != null) {
                    routers.add(secureRouter);
                }
            }
            ThreadPoolRouter unsecureRouter = createRouter(channel, false);
            if (unsecureRouter != null) {
                routers.add(unsecureRouter);
            }

            // A factory that got neither router is stopped, since nothing on it can accept
            // connections.
            if (secureRouter == null && unsecureRouter == null) {
                // This means transport then can't be used at all.
                channel.stop();
            }
        }

    }
}
