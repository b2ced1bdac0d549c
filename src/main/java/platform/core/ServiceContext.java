package platform.core;

import framework.CallbackCache;
import framework.Feature;
import framework.Platform;

/**
 * Feature exposing the callback registry and the platform it belongs to.
 */
public interface ServiceContext extends Feature {
    /**
     * Returns the registry
     *
     * @return the CallbackCache
     */
    CallbackCache getRegistry();

    /**
     * Returns the platform.
     *
     * @return the platform
     */
    Platform getPlatform();
}
