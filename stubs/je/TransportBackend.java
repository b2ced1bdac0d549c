// Stand-in for datatransport-backend-cct's CctTransportBackend (its request, response and settings) as renamed in the shrunk build.
package je;

import java.net.URL;

public class TransportBackend {
    public final dj.Encoder encoder = new fj.JsonEncoder();
    public int readTimeout = 40000;

    public static class Request {
        public final URL url;
        public final ke.RequestBody body;
        public final String apiKey;

        public Request(URL url, ke.RequestBody body, String apiKey) {
            this.url = url;
            this.body = body;
            this.apiKey = apiKey;
        }
    }

    public static class Response {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public Response(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
