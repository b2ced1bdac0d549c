// Stand-in for datatransport-backend-cct's log response as renamed in the shrunk build: how long to wait before the next request.
package ke;

public class ResponseBody {
    public final long waitMillis;

    public ResponseBody(long waitMillis) {
        this.waitMillis = waitMillis;
    }
}
