/*
 * Runnable that makes the registrar announce its discovery records, with the active flag fixed
 * when the task is built.
 */
package discovery2;

public class ServiceUpdateTask implements Runnable {

    public final RegistrarService registrar;
    public final boolean active;

    public ServiceUpdateTask(RegistrarService registrar, boolean active) {
        this.registrar = registrar;
        this.active = active;
    }

    @Override
    public void run() {
        registrar.announceDiscoveryRecords(active);
    }
}
