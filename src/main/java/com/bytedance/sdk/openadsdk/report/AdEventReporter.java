/*
 * Builds ad event payloads for show, click, load, timing and callback moments and hands them to
 * EventRequest.Builder.send, or in two cases to the app event queue. Many public methods wrap
 * caller data in a JSONObject, often nesting a sub-object as a string, and pass it to sendEvent,
 * which merges the ad's logExtra and eventParams into it; sendBasicEvent instead sends only those
 * two ad fields. The show and click paths also update the static AdSessionCache, pass the ad's
 * tracking URLs to the app tracker when a token is set, and record the seconds elapsed since a
 * timestamp held in the ad's meta JSON. reportCallback runs its work on a thread pool, and
 * reportCachedEvent runs its work on the main-thread handler.
 */
package com.bytedance.sdk.openadsdk.report;

import adtask.AdCallback;
import adtask.AdResultTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.core.AdCoreState;
import com.bytedance.sdk.openadsdk.core.AdParser;
import com.bytedance.sdk.openadsdk.core.AdSessionCache;
import com.bytedance.sdk.openadsdk.core.AppContext;
import com.bytedance.sdk.openadsdk.core.CoreSettings;
import com.bytedance.sdk.openadsdk.utils.AdDeviceInfo;
import com.bytedance.sdk.openadsdk.utils.AdHelper;

import db.Reporter;
import db.ReporterImpl;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import listener.ResultCallback;

import lists.ListUtils;

import model.AdBidInfo;
import model.AdExtraData;
import model.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

import params.Settings;

import platform.PlatformCheck;

import prefs.PrefsProvider;

import store.PrefStore;

import tasks.BaseTask;
import tasks.ThreadPoolHolder;

import timing.TimeTracker;


import util.LogUtil;
import util.MainThread;
import util.NetworkUtils;


/**
 * Stateless holder of static reporting methods; the only shared state it touches is
 * AdSessionCache.cache and the stored entries read by reportCachedEvent.
 */
public class AdEventReporter {
    @JProtect
    @Keep
    public static void reportEvent(AdInfo adInfo, String category, String tag, String label, long value, long extValue,
            JSONObject extra) {
        // When extra is null, this whole block is skipped and the event is still sent with a null
        // extra.
        if (extra != null) {
            JSONObject adExtra = new JSONObject();
            // Any JSONException here, such as malformed nested text, abandons the remaining
            // enrichment steps, but the event below is still built and sent.
            try {
                // The nested object is kept as a JSON string inside extra, so it is parsed here,
                // enriched, and written back as a string on the put below.
                String adExtraText = extra.optString(Settings.decode(""), null);
                if (adExtraText != null) {
                    adExtra = new JSONObject(adExtraText);
                }
                if (!Settings.decode("").equals(label)) {
                    // Device info is attached for every label except the one this check excludes.
                    adExtra.put(Settings.decode(""), AdDeviceInfo.get(AppContext.getContext()).toString());
                }
                extra.put(Settings.decode(""), adExtra.toString());
                extra.put(Settings.decode(""), tag);
                if (Settings.decode("").equals(label)) {
                    AdSessionCache.update(adInfo);
                    String metaText = extra.optString(Settings.decode(""));
                    // Integer division truncates to whole seconds before widening, so
                    // 1_700_000_123_456 ms becomes 1_700_000_123.0.
                    double nowSeconds = System.currentTimeMillis() / 1000L;
                    JSONObject meta = AdHelper.parseJson(metaText);
                    // Elapsed is now minus a value read from the meta JSON; with meta
                    // 1_700_000_100 and now 1_700_000_123 this is 23.0. When meta is null or lacks
                    // the value, the subtraction uses 0 and yields the full epoch seconds.
                    float elapsed = Double.valueOf(nowSeconds - (meta != null ? meta.optDouble("", 0.0) : 0.0))
                            .floatValue();
                    // Zero, negative and NaN results are all clamped to 0, because !(x > 0) also
                    // holds for NaN.
                    extra.putOpt(Settings.decode(""), !(elapsed > 0.0F) ? 0.0F : elapsed);
                    // Click tracking URLs go to the tracker only when a token is configured and
                    // adInfo is present.
                    if (!TextUtils.isEmpty(CoreSettings.getToken(AppContext.getContext())) && adInfo != null) {
                        List<String> urls = adInfo.clickTrackingUrls;
                        AppContext.getTracker().track(ListUtils.toTrackList(urls, true));
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        // The builder always runs, whatever happened above, so a failed enrichment still produces
        // an event.
        EventRequest.Builder builder = new EventRequest.Builder();
        builder.category = category;
        builder.tag = tag;
        builder.label = label;
        builder.value = String.valueOf(value);
        builder.extValue = String.valueOf(extValue);
        // adInfo may be null in this method; only the reportExtra lookup is guarded.
        builder.reportExtra = adInfo != null ? adInfo.reportExtra : null;
        builder.setExtra(extra);
        builder.send(null);
        if (LogUtil.enabled) {
            LogUtil.debug(Settings.decode(""), Settings.decode(""));
        }
    }

    /**
     * Sends an event whose extra holds only the ad's logExtra and eventParams. adInfo must be
     * non-null because its fields are read without a check.
     */
    @JProtect
    @Keep
    private static void sendBasicEvent(Context context, AdInfo adInfo, String tag, String label) {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves the key out when the value is null, so absent ad fields produce no
            // entry rather than a JSON null.
            json.putOpt(Settings.decode(""), adInfo.logExtra);
            json.putOpt(Settings.decode(""), adInfo.eventParams);
        } catch (JSONException ignored) {
        }
        EventRequest.Builder builder = new EventRequest.Builder();
        // Unlike reportEvent, this path records the current network type.
        builder.networkType = String.valueOf(NetworkUtils.getNetworkType(context));
        builder.tag = tag;
        builder.label = label;
        builder.value = adInfo.adId;
        builder.reportExtra = adInfo.reportExtra;
        builder.setExtra(json);
        builder.send(null);
        if (LogUtil.enabled) {
            LogUtil.debug(Settings.decode(""),
                    Settings.decode("") + tag + Settings.decode("") + label + Settings.decode("") + adInfo.adId);
        }
    }

    /**
     * The only sender that passes a result callback to send. A null adInfo returns before anything
     * is built, so the callback is then never invoked.
     */
    public static void reportWithCallback(AdInfo adInfo, String tag, String label, JSONObject extra,
            ResultCallback resultCallback) {
        if (adInfo == null) {
            return;
        }
        EventRequest.Builder builder = new EventRequest.Builder();
        builder.value = adInfo.adId;
        // logExtra goes on the builder directly instead of being merged into extra, so the
        // caller's JSON is left unchanged.
        builder.logExtra = adInfo.logExtra;
        builder.reportExtra = adInfo.reportExtra;
        builder.tag = tag;
        builder.label = label;
        builder.setExtra(extra);
        builder.send(resultCallback);
    }

    /**
     * Reports a load outcome as status 1 for success or 2 for failure, plus the duration. adInfo
     * must be non-null for the adId lookup.
     */
    public static void reportLoadResult(Context context, AdInfo adInfo, String tag, long duration, boolean success) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            json.put(Settings.decode(""), success ? 1 : 2);
            extra.put(Settings.decode(""), json.toString());
            extra.put(Settings.decode(""), duration);
        } catch (Throwable th) {
            LogUtil.error(th.toString());
        }
        // Queued through the app event queue rather than sent by a builder, so no network type or
        // reportExtra is attached here.
        EventRequest eventRequest = EventRequest.create(context, tag, Settings.decode(""), adInfo.adId, extra);
        AppContext.getEventQueue().add(eventRequest);
    }

    /**
     * Reports the slot's native ad type together with the ad type, both nested as a string. adInfo
     * and adInfo.adSlot must be non-null.
     */
    public static void reportNativeType(Context context, AdInfo adInfo, String tag) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            json.put(Settings.decode(""), adInfo.adSlot.getNativeAdType());
            json.put(Settings.decode(""), adInfo.adType);
            extra.put(Settings.decode(""), json.toString());
        } catch (Throwable th) {
            LogUtil.error(th.toString());
        }
        EventRequest eventRequest = EventRequest.create(context, tag, Settings.decode(""), adInfo.adId, extra);
        AppContext.getEventQueue().add(eventRequest);
    }

    /**
     * The common sink for most report methods. It adds logExtra and eventParams into the caller's
     * extra object, which mutates that object, and then sends with the network type and ad id.
     */
    @JProtect
    @Keep
    private static void sendEvent(Context context, AdInfo adInfo, String tag, String label, JSONObject extra) {
        // A null adInfo drops the event silently; callers rely on this instead of checking
        // themselves.
        if (adInfo == null) {
            return;
        }
        try {
            if (extra != null) {
                extra.putOpt(Settings.decode(""), adInfo.logExtra);
                extra.putOpt(Settings.decode(""), adInfo.eventParams);
            } else {
                // A null extra is only logged; the event is still sent below without extra.
                LogUtil.debug(Settings.decode(""), Settings.decode(""));
            }
        } catch (JSONException ignored) {
        }
        EventRequest.Builder builder = new EventRequest.Builder();
        builder.networkType = String.valueOf(NetworkUtils.getNetworkType(context));
        builder.tag = tag;
        builder.label = label;
        builder.value = adInfo.adId;
        builder.reportExtra = adInfo.reportExtra;
        builder.setExtra(extra);
        builder.send(null);
        if (LogUtil.enabled) {
            LogUtil.debug(Settings.decode(""),
                    Settings.decode("") + tag + Settings.decode("") + label + Settings.decode("") + adInfo.adId);
        }
    }

    /**
     * A non-empty map takes the detailed path through sendEvent; a null or empty map falls back to
     * sendBasicEvent.
     */
    @JProtect
    @Keep
    public static void reportWithParams(AdInfo adInfo, String tag, Map<String, Object> params) {
        Context context = AppContext.getContext();
        JSONObject json = new JSONObject();
        if (params != null && params.size() > 0) {
            try {
                JSONObject adExtra = new JSONObject();
                // Device info is written first, so a map entry under the same key replaces it.
                adExtra.put(Settings.decode(""), AdDeviceInfo.get(context).toString());
                // remove mutates the caller's map. The removed value is lifted out of the nested
                // object and placed at the top level.
                Object removed = params.remove(Settings.decode(""));
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    adExtra.put(entry.getKey(), entry.getValue());
                }
                // Only a Long is accepted; an Integer or any other type is replaced by 0.
                if (removed instanceof Long) {
                    json.put(Settings.decode(""), removed);
                } else {
                    json.put(Settings.decode(""), 0);
                }
                json.put(Settings.decode(""), adExtra.toString());
            } catch (Exception ignored) {
            }
            sendEvent(context, adInfo, tag, Settings.decode(""), json);
        } else {
            sendBasicEvent(context, adInfo, tag, Settings.decode(""));
        }
    }

    /**
     * Updates the per-slot session cache, builds the show extra with price data, posts an
     * AdResultTask, sends the event, fires show tracking URLs, and optionally records a
     * performance timestamp. A null adInfo returns before any of this.
     */
    @JProtect
    @Keep
    public static void reportShow(Context context, AdInfo adInfo, String tag, Map<String, Object> params,
            Double winPrice) {
        if (adInfo == null) {
            return;
        }
        ConcurrentHashMap<Integer, AdSessionCache> sessions = AdSessionCache.cache;
        // The session cache is touched only for ads that carry logExtra and yield a non-zero cache
        // key.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.logExtra)) {
            Integer cacheKey = AdHelper.getCacheKey(adInfo);
            if (cacheKey.intValue() != 0) {
                // The static cache is created lazily here; no lock guards this check-then-assign.
                if (AdSessionCache.cache == null) {
                    AdSessionCache.cache = new ConcurrentHashMap<>();
                }
                AdSessionCache session;
                if (AdSessionCache.cache.containsKey(cacheKey)) {
                    session = AdSessionCache.cache.get(cacheKey);
                } else {
                    session = null;
                }
                // A key that is missing, or that maps to null, gets a fresh session.
                if (session == null) {
                    session = new AdSessionCache();
                }
                String slotId = AdHelper.getSlotId(adInfo);
                // A session is reset when the slot id is empty or differs from the stored one. A
                // session whose slot already matches keeps its counts and is not written back.
                if (TextUtils.isEmpty(slotId) || !slotId.equals(session.slotId)) {
                    // Request part, bid id, show count and click count are cleared together so
                    // nothing from the previous slot survives.
                    session.requestPart = "";
                    session.bidId = "";
                    session.showCount = 0;
                    session.clickCount = 0;
                    String currentSlotId = AdHelper.getSlotId(adInfo);
                    if (!TextUtils.isEmpty(currentSlotId)) {
                        session.slotId = currentSlotId;
                    }
                    String[] parts = adInfo.requestId.split("");
                    // The third element of the split request id is stored only when at least three
                    // parts exist; otherwise it stays empty.
                    if (parts.length >= 3) {
                        session.requestPart = parts[2];
                    }
                    AdBidInfo bidInfo = adInfo.bidInfo;
                    if (bidInfo != null && !TextUtils.isEmpty(bidInfo.id)) {
                        session.bidId = adInfo.bidInfo.id;
                    }
                    // Only reset or new sessions are stored; an unchanged existing entry is
                    // already in the map.
                    AdSessionCache.cache.put(cacheKey, session);
                }
            }
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        JSONObject json = new JSONObject();
        try {
            JSONObject adExtra = new JSONObject();
            if (params != null) {
                // Caller params are copied first, so the adType and adStyle writes below replace
                // any params with the same keys.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    adExtra.put(entry.getKey(), entry.getValue());
                }
            }
            adExtra.put(Settings.decode(""), adInfo.adType);
            adExtra.put(Settings.decode(""), adInfo.adStyle);
            json.put(Settings.decode(""), adExtra.toString());
            json.putOpt(Settings.decode(""), adInfo.logExtra);
            double nowSeconds = System.currentTimeMillis() / 1000L;
            ExecutorService executorService = AdHelper.executor;
            JSONObject meta = adInfo.getMetaJson();
            // Same seconds-since-meta calculation as reportEvent, clamped to 0 when the result is
            // not positive.
            float elapsed = Double.valueOf(nowSeconds - (meta != null ? meta.optDouble("", 0.0) : 0.0))
                    .floatValue();
            json.putOpt(Settings.decode(""), !(elapsed > 0.0F) ? 0.0F : elapsed);
            json.putOpt(Settings.decode(""), adInfo.eventParams);
            String price = adInfo.price;
            // An empty or missing price adds no price key at all.
            if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(price)) {
                try {
                    // price is sent as an integer scaled by 100000
                    int round = Math.round(Float.parseFloat(price) * 100000.0F);
                    json.put(Settings.decode(""), round);
                } catch (Throwable th) {
                    // An unparsable price is still reported, as 0.
                    json.put(Settings.decode(""), 0);
                    th.printStackTrace();
                }
            }
            Map<String, Object> extraMap = adInfo.extraMap;
            if (extraMap != null) {
                try {
                    Object mode = extraMap.get(Settings.decode(""));
                    // Mode 2 adds a second scaled price. An explicit winPrice takes precedence
                    // over the value stored in extraMap; for example, winPrice 0.0123 gives
                    // Math.round(1230.0) = 1230 as a long.
                    if (mode != null && Integer.parseInt(mode.toString()) == 2) {
                        if (winPrice != null) {
                            json.put(Settings.decode(""), Math.round(winPrice.doubleValue() * 100000.0));
                        } else {
                            Object storedPrice = adInfo.extraMap.get(Settings.decode(""));
                            if (storedPrice != null) {
                                json.put(Settings.decode(""),
                                        Math.round(Double.parseDouble(storedPrice.toString()) * 100000.0));
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            // The task is posted inside the try, so an earlier JSONException skips it even though
            // the event below still goes out.
            MainThread.getHandler().post(new AdResultTask(adInfo, tag));
        } catch (JSONException ignored) {
        }
        EventRequest.Builder builder = new EventRequest.Builder();
        builder.networkType = String.valueOf(NetworkUtils.getNetworkType(context));
        builder.tag = tag;
        builder.label = Settings.decode("");
        builder.value = adInfo.adId;
        builder.reportExtra = adInfo.reportExtra;
        builder.setExtra(json);
        builder.send(null);
        // Show tracking URLs are sent only when a token is configured.
        if (!TextUtils.isEmpty(CoreSettings.getToken(AppContext.getContext()))) {
            List<String> urls = adInfo.showTrackingUrls;
            AppContext.getTracker().track(ListUtils.toTrackList(urls, true));
        }
        if (LogUtil.enabled) {
            LogUtil.debug(Settings.decode(""), Settings.decode("") + adInfo.adId);
        }
        // Performance reporting needs the setting enabled, a non-null reporter and a ready state.
        // The cast assumes the reporter is a ReporterImpl, and prepare runs before the client is
        // checked.
        if (AppContext.getSettings().isPerfReportEnabled()) {
            Objects.requireNonNull(AdCoreState.Provider.INSTANCE);
            Reporter reporter = AdCoreState.reporter;
            if (reporter != null) {
                ReporterImpl reporterImpl = (ReporterImpl) reporter;
                if (reporterImpl.isReady()) {
                    reporterImpl.prepare();
                    if (reporterImpl.client != null) {
                        // The time is taken before the report call, so the stored timestamp marks
                        // the start of the report.
                        long currentTimeMillis = System.currentTimeMillis();
                        reporterImpl.client.report("");
                        TimeTracker.getInstance().put("", currentTimeMillis);
                    }
                }
            }
        }
    }

    /**
     * Sends a click event. adInfo must be non-null, since its fields are read without a check.
     * When the label matches, this also fires click tracking URLs and updates the session cache.
     */
    @JProtect
    @Keep
    public static void reportClick(Context context, String label, AdInfo adInfo, AdExtraData extraData, String tag,
            boolean userAction, Map<String, Object> params, int clickType) {
        if (context == null) {
            context = AppContext.getContext();
        }
        JSONObject json = new JSONObject();
        try {
            // Without extraData, no nested object is written; only logExtra, elapsed time and
            // eventParams are sent.
            if (extraData != null) {
                JSONObject dataJson = extraData.toJson();
                dataJson.put(Settings.decode(""), userAction);
                // The click type is included only for values 1 and 2; 0, negatives and larger
                // values are left out.
                if (clickType >= 1 && clickType <= 2) {
                    dataJson.put(Settings.decode(""), clickType);
                }
                if (params != null) {
                    // Params are written after userAction and clickType and can replace them,
                    // while adType is written last and always wins.
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        dataJson.put(entry.getKey(), entry.getValue());
                    }
                }
                dataJson.put(Settings.decode(""), adInfo.adType);
                json.put(Settings.decode(""), dataJson.toString());
            }
            json.putOpt(Settings.decode(""), adInfo.logExtra);
            double nowSeconds = System.currentTimeMillis() / 1000L;
            ExecutorService executorService = AdHelper.executor;
            JSONObject meta = adInfo.getMetaJson();
            float elapsed = Double.valueOf(nowSeconds - (meta != null ? meta.optDouble("", 0.0) : 0.0))
                    .floatValue();
            // Elapsed seconds since the meta timestamp, clamped to 0 when not positive, as in
            // reportShow.
            json.putOpt(Settings.decode(""), !(elapsed > 0.0F) ? 0.0F : elapsed);
            json.putOpt(Settings.decode(""), adInfo.eventParams);
        } catch (JSONException ignored) {
        }
        EventRequest.Builder builder = new EventRequest.Builder();
        builder.networkType = String.valueOf(NetworkUtils.getNetworkType(context));
        builder.tag = tag;
        builder.label = label;
        builder.value = adInfo.adId;
        builder.reportExtra = adInfo.reportExtra;
        builder.setExtra(json);
        builder.send(null);
        // Tracking URLs are sent only when a token exists and the label matches, which is narrower
        // than reportShow.
        if (!TextUtils.isEmpty(CoreSettings.getToken(AppContext.getContext())) && Settings.decode("").equals(label)) {
            List<String> urls = adInfo.clickTrackingUrls;
            AppContext.getTracker().track(ListUtils.toTrackList(urls, true));
        }
        if (LogUtil.enabled) {
            LogUtil.debug(Settings.decode(""),
                    new StringBuilder(label).append(Settings.decode("")).append(adInfo.adId).toString());
        }
        // The session cache is updated after sending, and only for the matching label.
        if (Settings.decode("").equals(label)) {
            AdSessionCache.update(adInfo);
        }
    }

    /**
     * Reports only when adInfo and adCallback are non-null and the callback has a positive
     * startTime. The work runs on the shared thread pool, so the report arrives after this method
     * returns.
     */
    @JProtect
    @Keep
    public static void reportCallback(String content, AdInfo adInfo, String tag, AdCallback adCallback) {
        if (adInfo != null && adCallback != null && adCallback.startTime > 0L) {
            ThreadPoolHolder.getExecutor().execute(new BaseTask(Settings.decode("")) {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put(Settings.decode(""), content);
                        AdCallback callback = adCallback;
                        // The callback's JSON is added only when fillJson returns something; on an
                        // exception the content already written is still reported.
                        if (callback != null && callback.fillJson(null) != null) {
                            json.put(Settings.decode(""), adCallback.fillJson(null).toString());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Goes through reportRaw, so it ends in sendEvent with this json.
                    AdEventReporter.reportRaw(AppContext.getContext(), adInfo, tag, Settings.decode(""), json);
                }
            });
        }
    }

    /**
     * Sends the current wall-clock time in milliseconds, nested as a string.
     */
    public static void reportTimestamp(AdInfo adInfo, String tag) {
        JSONObject extra = new JSONObject();
        JSONObject eventObject = new JSONObject();
        try {
            eventObject.put(Settings.decode(""), System.currentTimeMillis());
            extra.put(Settings.decode(""), eventObject.toString());
        } catch (Exception ignored) {
        }
        sendEvent(AppContext.getContext(), adInfo, tag, Settings.decode(""), extra);
    }

    /**
     * Sends the duration as given; no range check is applied, so negative values pass through.
     */
    public static void reportDuration(AdInfo adInfo, String tag, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put(Settings.decode(""), duration);
        } catch (Exception ignored) {
        }
        sendEvent(AppContext.getContext(), adInfo, tag, Settings.decode(""), json);
    }

    /**
     * Sends the milliseconds since startTime under a label chosen from the tag. It does nothing
     * when context is null or duration reporting is disabled. tag must be non-null because its
     * hashCode is taken.
     */
    @JProtect
    @Keep
    public static void reportElapsed(Context context, AdInfo adInfo, String tag, long startTime) {
        if (context == null) {
            return;
        }
        if (!AppContext.getSettings().isDurationReportEnabled()) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            // With startTime 1000 and now 4500, this writes 3500; a startTime of 0 yields the full
            // epoch milliseconds.
            extra.put(Settings.decode(""), System.currentTimeMillis() - startTime);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        int index = -1;
        // Switches on String.hashCode and then confirms with equals, so a hash collision cannot
        // select the wrong branch.
        switch (tag.hashCode()) {
            case -1695837674:
                if (tag.equals(Settings.decode(""))) {
                    index = 0;
                }
                break;
            case -1364000502:
                if (tag.equals(Settings.decode(""))) {
                    index = 3;
                }
                break;
            case -764631662:
                if (tag.equals(Settings.decode(""))) {
                    index = 4;
                }
                break;
            case -712491894:
                if (tag.equals(Settings.decode(""))) {
                    index = 2;
                }
                break;
            case 1844104722:
                if (tag.equals(Settings.decode(""))) {
                    index = 1;
                }
                break;
            case 1912999166:
                if (tag.equals(Settings.decode(""))) {
                    index = 5;
                }
                break;
            default:
                break;
        }
        String label;
        switch (index) {
            case 0:
                label = Settings.decode("");
                break;
            case 1:
                label = Settings.decode("");
                break;
            case 2:
                label = Settings.decode("");
                break;
            case 3:
                label = Settings.decode("");
                break;
            case 4:
                label = Settings.decode("");
                break;
            case 5:
                label = Settings.decode("");
                break;
            // An unrecognised tag still sends the event, with an empty label.
            default:
                label = "";
                break;
        }
        sendEvent(context, adInfo, tag, label, extra);
    }

    /**
     * A duration of -1 means no duration, and that key is left out; any other value, including
     * other negatives, is written.
     */
    public static void reportWithExtraMap(AdInfo adInfo, String label, long duration, Map<String, Object> extra) {
        JSONObject json = new JSONObject();
        try {
            if (duration != -1L) {
                json.put(Settings.decode(""), duration);
            }
            JSONObject extraJson = new JSONObject();
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    extraJson.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(Settings.decode(""), extraJson.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Routed through reportWithCallback, so a null adInfo drops the event and logExtra travels
        // on the builder rather than inside json.
        reportWithCallback(adInfo, Settings.decode(""), label, json, null);
    }

    @JProtect
    @Keep
    public static void reportJson(Context context, AdInfo adInfo, String tag, String label, JSONObject extra) {
        // Replaces a null extra with an empty object so sendEvent's merge still runs and no
        // null-extra log is written.
        sendEvent(context, adInfo, tag, label, extra == null ? new JSONObject() : extra);
    }

    public static void reportMessage(AdInfo adInfo, String tag, String message) {
        JSONObject json = new JSONObject();
        JSONObject messageJson = new JSONObject();
        try {
            // The message is nested as an object, not as a string as in other methods; a null
            // message leaves the inner object empty.
            messageJson.putOpt(Settings.decode(""), message);
            json.putOpt(Settings.decode(""), messageJson);
        } catch (JSONException ignored) {
        }
        sendEvent(AppContext.getContext(), adInfo, tag, Settings.decode(""), json);
    }

    /**
     * Sends a fixed status object whose second field is the number 0, through reportJson.
     */
    public static void reportDefaultStatus(Context context, AdInfo adInfo, String tag) {
        JSONObject json = new JSONObject();
        try {
            JSONObject status = new JSONObject();
            status.putOpt(Settings.decode(""), Settings.decode(""));
            status.putOpt(Settings.decode(""), 0);
            json.putOpt(Settings.decode(""), status);
        } catch (Exception ignored) {
        }
        reportJson(context, adInfo, tag, Settings.decode(""), json);
    }

    /**
     * Thin wrapper over sendBasicEvent; caller data is not included.
     */
    public static void reportSimple(Context context, AdInfo adInfo, String tag, String label) {
        sendBasicEvent(context, adInfo, tag, label);
    }

    /**
     * Sends the duration and code with the map nested as a string. For two specific labels, a
     * non-null callback may also add its own fields.
     */
    public static void reportWithCode(Context context, AdInfo adInfo, String tag, String label, long duration,
            int code, Map<String, Object> map, AdCallback adCallback) {
        JSONObject json = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            json.put(Settings.decode(""), duration);
            json.put(Settings.decode(""), code);
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Map entries are written first, so fillJson below can replace them.
                    json2.put(entry.getKey(), entry.getValue());
                }
            }
            if ((Settings.decode("").equals(label) || Settings.decode("").equals(label)) && adCallback != null) {
                adCallback.fillJson(json2);
            }
            json.put(Settings.decode(""), json2.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        sendEvent(context, adInfo, tag, label, json);
    }

    /**
     * Does nothing unless both context and adInfo are non-null.
     */
    public static void reportTimedJson(Context context, AdInfo adInfo, String tag, String label, long duration,
            JSONObject extra) {
        if (context != null && adInfo != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(Settings.decode(""), duration);
                // A null extra throws inside the try and the exception is swallowed, so only the
                // duration is sent.
                json.put(Settings.decode(""), extra.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sendEvent(context, adInfo, tag, label, json);
        }
    }

    /**
     * A null extra falls back to sendBasicEvent, which sends only the ad fields; either way the
     * session cache is updated for the matching label.
     */
    public static void reportWrappedJson(Context context, AdInfo adInfo, String tag, String label, JSONObject extra) {
        if (extra != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(Settings.decode(""), extra.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            sendEvent(context, adInfo, tag, label, json);
        } else {
            sendBasicEvent(context, adInfo, tag, label);
        }
        if (Settings.decode("").equals(label)) {
            AdSessionCache.update(adInfo);
        }
    }

    /**
     * Does nothing unless both context and extra are non-null; adInfo is checked later by
     * sendEvent.
     */
    public static void reportJsonWithTime(Context context, AdInfo adInfo, String tag, String label, JSONObject extra,
            long duration) {
        if (context != null && extra != null) {
            JSONObject json = new JSONObject();
            try {
                json.put(Settings.decode(""), extra.toString());
                json.put(Settings.decode(""), duration);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sendEvent(context, adInfo, tag, label, json);
        }
    }

    /**
     * Replays a stored event on the main thread. It reads a saved time, and if the entry is at
     * most ten minutes old it reports the stored ad and tag with the age; otherwise it clears the
     * store.
     */
    public static void reportCachedEvent(String value) {
        MainThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    JSONObject json2 = new JSONObject();
                    json2.put(Settings.decode(""), value);
                    json.put(Settings.decode(""), json2.toString());
                    long currentTimeMillis = System.currentTimeMillis();
                    long savedTime;
                    try {
                        // The platform check chooses between PrefStore and SharedPreferences; each
                        // read below makes the same choice again.
                        if (PlatformCheck.useStore()) {
                            savedTime = PrefStore.getLong("", "", 0L);
                        } else {
                            SharedPreferences preferences = PrefsProvider.get("");
                            if (preferences != null) {
                                savedTime = preferences.getLong("", 0L);
                            } else {
                                savedTime = 0L;
                            }
                        }
                    } catch (Throwable th) {
                        savedTime = 0L;
                    }
                    // For example, saved 300_000 ms ago is reported with age 300000; saved 660_000
                    // ms ago is cleared. A clock set backwards gives a negative age, which is also
                    // cleared.
                    long age = currentTimeMillis - savedTime;
                    // only entries saved within the last ten minutes are reported
                    if (age <= 600000L && age >= 0L) {
                        json.put(Settings.decode(""), age);
                        String cachedAdJson;
                        try {
                            if (PlatformCheck.useStore()) {
                                cachedAdJson = PrefStore.getString("", "", null);
                            } else {
                                SharedPreferences preferences = PrefsProvider.get("");
                                if (preferences != null) {
                                    cachedAdJson = preferences.getString("", null);
                                } else {
                                    cachedAdJson = null;
                                }
                            }
                        } catch (Throwable th) {
                            cachedAdJson = null;
                        }
                        // When no ad JSON is stored, constructing the JSONObject throws; the outer
                        // catch swallows it, nothing is sent and the store is not cleared.
                        AdInfo cachedAd = AdParser.parse(new JSONObject(cachedAdJson));
                        String cachedTag;
                        try {
                            if (PlatformCheck.useStore()) {
                                cachedTag = PrefStore.getString("", "", null);
                            } else {
                                SharedPreferences preferences = PrefsProvider.get("");
                                if (preferences != null) {
                                    cachedTag = preferences.getString("", null);
                                } else {
                                    cachedTag = null;
                                }
                            }
                        } catch (Throwable th) {
                            cachedTag = null;
                        }
                        // Sent through reportWithCallback, so a parsed ad of null drops the event
                        // silently.
                        AdEventReporter.reportWithCallback(cachedAd, cachedTag, Settings.decode(""), json, null);
                    } else if (PlatformCheck.useStore()) {
                        PrefStore.clear("");
                    } else {
                        // A missing preferences object skips the clear.
                        SharedPreferences preferences = PrefsProvider.get("");
                        if (preferences != null) {
                            preferences.edit().clear().apply();
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Same behaviour as reportSimple: only the ad fields are sent.
     */
    public static void reportPlain(Context context, AdInfo adInfo, String tag, String label) {
        sendBasicEvent(context, adInfo, tag, label);
    }

    /**
     * extra is stored as an object, not as a string; a null extra leaves that key out and keeps
     * only the duration.
     */
    public static void reportLogged(Context context, AdInfo adInfo, String tag, String label, long duration,
            JSONObject extra) {
        JSONObject json = new JSONObject();
        try {
            json.put(Settings.decode(""), duration);
            json.putOpt(Settings.decode(""), extra);
        } catch (Exception ignored) {
        }
        // The built payload is logged before sending, before sendEvent adds the ad fields.
        LogUtil.debug(Settings.decode(""), Settings.decode("") + json.toString());
        sendEvent(context, adInfo, tag, label, json);
    }

    /**
     * Converts the map to JSON and nests it as a string; a null map gives an empty nested object.
     */
    public static void reportMapJsonKeys(Context context, AdInfo adInfo, String tag, String label,
            Map<String, Object> extra) {
        JSONObject json = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    // JSONObject.put throws for a null key or a non-finite double, which stops the
                    // copy; in that case the nested key is not written, but the event is still
                    // sent.
                    json2.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(Settings.decode(""), json2.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        sendEvent(context, adInfo, tag, label, json);
    }

    /**
     * A null extra sends an empty json, which sendEvent then fills with the ad fields.
     */
    public static void reportNestedJson(Context context, AdInfo adInfo, String tag, String label, JSONObject extra) {
        JSONObject json = new JSONObject();
        if (extra != null) {
            try {
                json.put(Settings.decode(""), extra.toString());
            } catch (Exception ignored) {
            }
        }
        sendEvent(context, adInfo, tag, label, json);
    }

    /**
     * Same map-to-nested-string shape as reportMapJsonKeys, printing the stack trace when a put
     * fails.
     */
    public static void reportMapValues(Context context, AdInfo adInfo, String tag, String label,
            Map<String, Object> extra) {
        JSONObject json = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    json2.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(Settings.decode(""), json2.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        sendEvent(context, adInfo, tag, label, json);
    }

    /**
     * Same shape as reportMap, but it catches every Exception and logs nothing.
     */
    public static void reportMapQuietly(Context context, AdInfo adInfo, String tag, String label,
            Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    json2.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(Settings.decode(""), json2.toString());
        } catch (Exception ignored) {
        }
        sendEvent(context, adInfo, tag, label, json);
    }

    /**
     * Passes the caller's object straight to sendEvent, which adds ad fields to it; a null object
     * is allowed and gets only logged.
     */
    public static void reportRaw(Context context, AdInfo adInfo, String tag, String label, JSONObject jsonObject) {
        sendEvent(context, adInfo, tag, label, jsonObject);
    }

    /**
     * Copies the map into a nested object stored as a string; a put failure leaves that key out
     * while the event is still sent.
     */
    public static void reportMap(Context context, AdInfo adInfo, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    json2.put(entry.getKey(), entry.getValue());
                }
            }
            json.put(Settings.decode(""), json2.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        sendEvent(context, adInfo, tag, label, json);
    }
}
