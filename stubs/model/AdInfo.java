// Stand-in for the Pangle SDK's internal ad (material meta): the fields its event reports read.
package model;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdInfo {
    public String adId;
    public int adType;
    public int adStyle;
    public String requestId = "";
    public String logExtra;
    public String reportExtra;
    public JSONObject eventParams;
    public String price;
    public Map<String, Object> extraMap;
    public List<String> showTrackingUrls;
    public List<String> clickTrackingUrls;
    public AdBidInfo bidInfo;
    public AdSlot adSlot;
    public JSONObject meta;

    public JSONObject getMetaJson() {
        return meta;
    }

    public static class AdSlot {
        public String codeId;
        public int nativeAdType;

        public int getNativeAdType() {
            return nativeAdType;
        }
    }
}
