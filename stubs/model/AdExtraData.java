// Stand-in for the Pangle SDK's internal click details (position, time) of an ad.
package model;

import org.json.JSONObject;

public class AdExtraData {
    public JSONObject toJson() {
        return new JSONObject();
    }
}
