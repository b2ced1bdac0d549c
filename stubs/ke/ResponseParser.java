// Stand-in for datatransport-backend-cct's response parser as renamed in the shrunk build: reads nextRequestWaitMillis from the JSON reply.
package ke;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.stream.Collectors;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {
    private ResponseParser() {}

    public static Object parse(Reader reader) throws IOException {
        String text = new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
        try {
            return new ResponseBody(new JSONObject(text).optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
