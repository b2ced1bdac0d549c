// Stand-in for Google datatransport's TransportContext (where events go) as renamed in the shrunk build.
package le;

public final class Destination {
    public final String backendName;

    public Destination(String backendName) {
        this.backendName = backendName;
    }
}
