// Stand-in for Google datatransport's SynchronizationGuard as renamed in the shrunk build.
package ue;

public final class Guard {
    private Guard() {}

    public interface Section {
        Object execute();
    }
}
