package platform.core;

import discovery2.DiscoveryHandler;

import framework.BasePlatformConfig;
import framework.PlatformContext;

import java.util.Map;

/**
 * Configuration of the core platform.
 */
public interface PlatformConfig<T extends PlatformContext<?>> extends BasePlatformConfig<T> {
    /**
     * This platform's name.
     *
     * @return the name of this platform
     */
    String getPlatformName();

    /**
     * Offers the discovery handlers of this platform, keyed by label.
     *
     * @return A map of discovery handlers
     */
    Map<String, DiscoveryHandler> getChannels();

    /**
     * Offers a map of Cache Service instances keyed by service id
     *
     * @return a map of CacheService instances
     */
    Map<String, CacheService> getCacheServices();
}
