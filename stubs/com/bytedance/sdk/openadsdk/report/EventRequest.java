// Stand-in for the Pangle SDK's internal event request: built events wait in AppContext's queue, none is uploaded.
package com.bytedance.sdk.openadsdk.report;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AppContext;

import listener.ResultCallback;

import org.json.JSONObject;

public final class EventRequest {
    public final String tag;
    public final String label;
    public final String value;
    public final JSONObject extra;

    EventRequest(String tag, String label, String value, JSONObject extra) {
        this.tag = tag;
        this.label = label;
        this.value = value;
        this.extra = extra;
    }

    public static EventRequest create(Context context, String tag, String label, String value, JSONObject extra) {
        return new EventRequest(tag, label, value, extra);
    }

    public static final class Builder {
        public String category;
        public String tag;
        public String label;
        public String value;
        public String extValue;
        public String reportExtra;
        public String networkType;
        public String logExtra;
        private JSONObject extra;

        public void setExtra(JSONObject extra) {
            this.extra = extra;
        }

        public void send(ResultCallback callback) {
            AppContext.getEventQueue().add(new EventRequest(tag, label, value, extra));
        }
    }
}
