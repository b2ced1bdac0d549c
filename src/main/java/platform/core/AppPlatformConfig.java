/*
 * Gives the platform this device's identity, its discovery handlers, an in-memory "cache" channel,
 * and a TCP "inet" channel factory on bindAddress and port. The constructor settles the port
 * first, because securePort and the inet factory both derive from it. It also registers a SQLite
 * hash store whose file name carries a random per-instance UUID. The setup hooks do nothing, while
 * getChannels, createChannels and createChannelFactories build new objects on every call.
 */
package platform.core;

import android.content.Context;

import app.transport.MemoryTransportFactory;
import channel.Channel;
import channel.ChannelFactory;
import discovery.JmdnsManager;
import discovery2.DiscoveryHandler;
import discovery2.TransportExplorer;
import framework.ComponentRegistry;
import framework.PlatformContext;
import storage.HashStore;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The platform config an app gives: this device's name and the address it is reached at (a setting, such as
 * 127.0.0.1 on a test machine), the port its device manager is served on (0 picks a free one), and the further
 * services it offers. Services are served in process on the "cache" channel, and reached from other devices
 * over TCP on the "inet" channel; mDNS announces and finds devices on the same address.
 */
public class AppPlatformConfig implements PlatformConfig<PlatformContext<Context>> {
    public final Context context;
    public final String bindAddress;
    public final String friendlyName;
    public final int port;
    /** Announced as the secure port; there is no security module, so nothing is served on it. */
    public final int securePort;
    /**
     * A new value for every instance, so each config opens a differently named hashservices
     * database and sees no rows stored by an earlier instance.
     */
    public final String uuid = UUID.randomUUID().toString();
    /**
     * Not set here; it stays 0 unless a caller assigns it.
     */
    public int deviceType;
    /** Further system services by service id: served, announced and exchanged like the built-in ones. */
    public final Map<String, CacheService> cacheServices = new LinkedHashMap<>();
    public final ComponentRegistry components = new ComponentRegistry();

    public AppPlatformConfig(Context context, String bindAddress, String friendlyName, int port) throws IOException {
        this.context = context;
        this.bindAddress = bindAddress;
        this.friendlyName = friendlyName;
        this.port = port != 0 ? port : freePort(bindAddress);
        this.securePort = this.port + 1;
        // HashStore's constructor opens its database at once, so building this config touches disk
        // on the calling thread.
        components.components.add(new HashStore(context, "hashservices-" + uuid + ".db"));
    }

    private static int freePort(String host) throws IOException {
        // Binds with a backlog of 1 on the given address only to learn a free port.
        // Try-with-resources closes the socket, so the port is unbound again for the inet factory.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(host))) {
            return socket.getLocalPort();
        }
    }

    @Override
    public String getPlatformName() {
        return friendlyName;
    }

    /** The mDNS explorer, and the passive one of the inet transport. */
    @Override
    public Map<String, DiscoveryHandler> getChannels() {
        Map<String, DiscoveryHandler> handlers = new HashMap<>();
        handlers.put("mdns", new JmdnsManager(context));
        handlers.put("icinet", new TransportExplorer("inet", "icinet"));
        return handlers;
    }

    @Override
    public Map<String, CacheService> getCacheServices() {
        // Returns the live map, not a copy, so services added after this call are seen by whoever
        // holds it.
        return cacheServices;
    }

    @Override
    public void beforeSetup() {
    }

    /**
     * PlatformContext in this class is framework.PlatformContext through its import, which shadows
     * the platform.core class of the same name in this package.
     */
    @Override
    public PlatformContext<Context> createContext() {
        return new PlatformContext<>(context);
    }

    @Override
    public void setupEnvironment() {
    }

    @Override
    public void afterSetup() {
    }

    @Override
    public Map<String, Channel> createChannels(PlatformContext<Context> context) {
        Map<String, Channel> channels = new HashMap<>();
        channels.put("cache", new Channel("cache", new MemoryTransportFactory()));
        return channels;
    }

    @Override
    public Map<String, ChannelFactory> createChannelFactories(PlatformContext<Context> context) {
        Map<String, ChannelFactory> factories = new HashMap<>();
        factories.put("inet", new ChannelFactory("inet", bindAddress, port));
        return factories;
    }

    @Override
    public ComponentRegistry getComponentRegistry() {
        return components;
    }

    @Override
    public String getPlatformId() {
        return context.getPackageName();
    }
}
