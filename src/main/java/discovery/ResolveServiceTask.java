/*
 * Runnable that asks jmDNS to resolve one named service of a given type, passing 1 as the
 * requestServiceInfo timeout argument. When the manager is not started it returns silently, unlike
 * the other tasks, which log an error. The subtype is only logged.
 */
package discovery;

import adutil.Log2;

public class ResolveServiceTask implements Runnable {
    public final JmdnsManager manager;
    public final String serviceType;
    public final String serviceName;
    public final String subtype;

    public ResolveServiceTask(JmdnsManager manager, String serviceType, String serviceName, String subtype) {
        this.manager = manager;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.subtype = subtype;
    }

    @Override
    public void run() {
        if(!manager.started) return;
        JmdnsManager.ManagerState state = manager.state;
        Log2.info("JmdnsManager",
                String.format("Requesting to resolve service Service Type: %s Service Name: %s Subtype: %s",
                        this.serviceType, this.serviceName, this.subtype),
                null);
        // jmDNS takes no subtype here; the answer comes to the service listener as serviceResolved.
        state.jmdns.requestServiceInfo(this.serviceType, this.serviceName, 1);
    }
}
