/*
 * Keeps one shared instance whose getAppId asks PlatformCoreManager's instance for its platform
 * info. It returns null while no such instance exists.
 */
package platform.core;

/**
 * The app the platform runs for.
 */
public final class PlatformContext {
    private static final PlatformContext INSTANCE = new PlatformContext();

    public static PlatformContext getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        PlatformCoreManager platform = PlatformCoreManager.getInstance();
        return platform == null ? null : platform.getPlatformInfo();
    }
}
