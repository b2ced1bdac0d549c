/*
 * What services see of the running platform. getInstance returns PlatformManager's static
 * instance, which is null until one is constructed.
 */
package framework;

import channel.Channel;

/**
 * The running platform as its services see it.
 */
public interface Platform {
    static Platform getInstance() {
        return PlatformManager.instance;
    }

    boolean supports(Class<?> feature);

    String getLocalChannel();

    Channel getChannel(Object service, String channel);

    <F> F getFeature(Class<F> feature);
}
