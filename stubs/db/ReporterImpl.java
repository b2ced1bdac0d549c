// Stand-in for the Pangle SDK's internal performance reporter: ready only with a client, which no server gives here.
package db;

public final class ReporterImpl implements Reporter {
    public Client client;

    public boolean isReady() {
        return client != null;
    }

    public void prepare() {
    }

    public interface Client {
        void report(String event);
    }
}
