// Stand-in for datatransport-backend-cct's batched log request as renamed in the shrunk build: its JSON text.
package ke;

public class RequestBody {
    public final String json;

    public RequestBody(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
