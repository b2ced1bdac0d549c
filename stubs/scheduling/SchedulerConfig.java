// Stand-in for kotlinx-coroutines' internal scheduler settings, read only to load the class.
package scheduling;

public final class SchedulerConfig {
    public static int mode;

    private SchedulerConfig() {}
}
