/*
 * Hands out suppliers that ask the wrapped platform for a feature type on each get, so each result
 * reflects the platform's components at that moment.
 */
package features;

import framework.Feature;
import framework.PlatformManager;

import java.util.function.Supplier;

/**
 * The features of a platform, each looked up when asked for.
 */
public class FeatureRegistry {
    public final PlatformManager platform;

    public FeatureRegistry(PlatformManager platform) {
        this.platform = platform;
    }

    public Supplier<Feature> find(Class<? extends Feature> type) {
        return () -> platform.getFeature(type);
    }
}
