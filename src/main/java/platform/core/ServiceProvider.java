package platform.core;

import framework.Feature;
import framework.ServiceChannel;

/**
 * Feature that supplies the channel a service should be used with.
 */
public interface ServiceProvider extends Feature {
    /**
     * @return the channel to use with the service
     */
    ServiceChannel getChannel();

}
