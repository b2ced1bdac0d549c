// Stand-in for the Pangle SDK's check for its multi-process store; this app keeps one process, so SharedPreferences.
package platform;

public final class PlatformCheck {
    public static boolean useStore() {
        return false;
    }
}
