/*
 * The base class for the platform. Constructing any subclass stores it in the static instance, so
 * the most recent one wins. Feature lookups go through the config's component registry and return
 * the first match by type, and find, hasFeature and supports all come down to that lookup. start
 * and stop walk the channel factories, so configuration and channelFactories must be set before
 * any of these are called.
 */
package framework;

import adutil.NetworkEvent;
import channel.Channel;
import channel.ChannelFactory;
import device.rpc.Description;
import event.EventManager;
import features.FeatureRegistry;
import services.ServiceLocator;

import java.util.List;
import java.util.Map;

/**
 * The platform of this device; the last one made is the instance its parts reach.
 */
public abstract class PlatformManager implements Platform, ServiceLocator {
    public static PlatformManager instance;

    public BasePlatformConfig<?> configuration;
    public PlatformContext<?> context;
    public Map<String, Channel> channels;
    public Map<String, ChannelFactory> channelFactories;
    public final EventManager eventManager = new EventManager();

    protected PlatformManager() {
        // This is set in the base constructor, before the subclass constructor runs, so code that
        // reaches instance in that window sees a partly built object.
        instance = this;
    }

    public static PlatformManager getInstance() {
        return instance;
    }

    /** The features of the current platform, or null before there is one. */
    public static FeatureRegistry getFeatures() {
        // Every call wraps the instance in a new registry.
        return instance == null ? null : new FeatureRegistry(instance);
    }

    public abstract <T extends PlatformContext<?>> void initialize(BasePlatformConfig<T> config);

    public abstract String getPlatformName();

    public abstract Channel findChannel(Description service, String channelPreference);

    public abstract void onNetworkEvent(NetworkEvent event);

    public void start() throws Exception {
        // A factory that throws ends the loop, and the factories after it stay unstarted.
        for (ChannelFactory factory : channelFactories.values()) {
            factory.start();
        }
    }

    public void stop() {
        for (ChannelFactory factory : channelFactories.values()) {
            factory.stop();
        }
    }

    /** The first component of the type that the config offers, or null. */
    @Override
    public <F> F getFeature(Class<F> feature) {
        List<F> found = configuration.getComponentRegistry().findAll(feature);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public <T> T find(Class<T> type) {
        return getFeature(type);
    }

    public boolean hasFeature(Class<?> feature) {
        return getFeature(feature) != null;
    }

    @Override
    public boolean supports(Class<?> feature) {
        return hasFeature(feature);
    }

    /** The in-process channel. */
    @Override
    public String getLocalChannel() {
        return "cache";
    }

    @Override
    public Channel getChannel(Object service, String channel) {
        // Casts the service to Description, so any other type throws ClassCastException.
        return findChannel((Description) service, channel);
    }

    /** The id of the app that runs the platform. */
    public String getPlatformInfo() {
        return configuration.getPlatformId();
    }
}
