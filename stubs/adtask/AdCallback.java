// Stand-in for the Pangle SDK's internal ad callback timing: when it started, and the JSON it adds to a report.
package adtask;

import org.json.JSONObject;

public class AdCallback {
    public long startTime;

    /** The given JSON, or a new one; the stand-in adds nothing to it. */
    public JSONObject fillJson(JSONObject json) {
        return json != null ? json : new JSONObject();
    }
}
