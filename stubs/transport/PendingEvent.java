// Stand-in for Firebase Performance's pending metric (builder and app state) as renamed in the shrunk build.
package transport;

public class PendingEvent {
    public final Object metricBuilder;
    public final Object appState;

    public PendingEvent(Object metricBuilder, Object appState) {
        this.metricBuilder = metricBuilder;
        this.appState = appState;
    }
}
