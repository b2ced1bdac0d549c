/*
 * The contract a platform reads its setup from: lifecycle hooks, a context factory, and maps of
 * channels and channel factories keyed by name, both built from that context.
 */
package framework;

import channel.Channel;
import channel.ChannelFactory;

import java.util.Map;

/**
 * How a platform is set up: its hooks, context, channels, channel factories and components.
 */
public interface BasePlatformConfig<T extends PlatformContext<?>> {
    void beforeSetup();

    T createContext();

    void setupEnvironment();

    void afterSetup();

    Map<String, Channel> createChannels(T context);

    Map<String, ChannelFactory> createChannelFactories(T context);

    ComponentRegistry getComponentRegistry();

    String getPlatformId();
}
