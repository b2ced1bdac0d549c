// Stand-in for the Pangle SDK's internal holder of the app context, its event queue, tracker and settings.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.report.EventRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppContext {
    private static final List<EventRequest> eventQueue = Collections.synchronizedList(new ArrayList<>());
    private static final Tracker tracker = new Tracker();
    private static final Settings settings = new Settings();

    private AppContext() {
    }

    /** The running application, as the framework's ActivityThread knows it. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Events wait here; the stand-in uploads none. */
    public static List<EventRequest> getEventQueue() {
        return eventQueue;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static Settings getSettings() {
        return settings;
    }

    /** Third-party tracking URLs: the stand-in calls none of them. */
    public static final class Tracker {
        public void track(List<String> urls) {
        }
    }

    /** The SDK's server settings: without a server, the optional reports stay off. */
    public static final class Settings {
        public boolean isPerfReportEnabled() {
            return false;
        }

        public boolean isDurationReportEnabled() {
            return false;
        }
    }
}
