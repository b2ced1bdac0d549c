/*
 * Packs many small callbacks into one immutable class. Each constructor stores a numeric kind tag
 * and two captured objects. Each interface method switches on kind, casts first and second back to
 * the types that kind's constructor took, and forwards the call. The default branch of each switch
 * serves the last kind for that method: 7 in run, 20 in createVariants, 18 in notifyListener, 5 in
 * onReceive and 26 in then. A given instance's pair fits only the casts in the branch for its own
 * kind.
 */
package app.callback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

import com.connectsdk.service.capability.RemoteCameraControl;
import com.connectsdk.service.capability.ScreenMirroringControl;
import com.connectsdk.service.webos.lgcast.common.utils.LocalBroadcastEx;
import com.connectsdk.service.webos.lgcast.common.utils.ProgressUtil;
import com.connectsdk.service.webos.lgcast.common.utils.TimerUtil;
import com.connectsdk.service.webos.lgcast.remotecamera.api.RemoteCameraApi;
import com.connectsdk.service.webos.lgcast.screenmirroring.api.ScreenMirroringApi;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.remoteconfig.internal.c_2;
import com.google.firebase.remoteconfig.internal.d_2;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import async.Pools;
import app.ads.InterstitialAdManager;
import app.dispatch.MultiKindHandler;
import kotlin.jvm.internal.Intrinsics;
import errors.ThrottledException;
import events.Handler;
import flow.Event;
import flow.Joiner;
import selection.Selector;
import common.Defaults;
import cache.CallbackCache;
import markers.Marker;
import util.Checks;
import util.Receiver;
import util.Source;
import geometry.Rect;
import service.Cache;
import service.Intents;
import service.Launcher;
import tracking.Tracker;
import data.Snapshot;
import loading.Loader;
import model.Item;
import model.Meta;
import model.Range;
import model.Tag;
import model.Token;
import tracks.TrackGroup;
import visitors.Binder;
import visitors.Visitor;
import collect.Collector;
import collect.Growth;
import collect.Lists;
import collect.SortedList;
import segments.Segment;

public final class TaggedCallback implements
        ServiceList.Listener,
        NativeAd.OnNativeAdLoadedListener,
        TimerUtil.TimerListener,
        LocalBroadcastEx.BroadcastListener,
        Loader.Callback,
        Source.Listener,
        Source.Observer,
        Selector.Holder.Callback,
        Joiner.Side,
        Handler,
        OnCompleteListener,
        Continuation
{
    /**
     * Discriminator set once by each constructor. The constructors use every value from 0 to 26
     * exactly once, so the kind alone identifies which constructor built the instance and which
     * switch branch reads its fields.
     */
    public final int kind;
    /**
     * First captured object. Its runtime type depends on kind (tracker, selector parameters,
     * visitor context, completion source, API object and so on), and it is only read back through
     * casts.
     */
    public final Object first;
    /**
     * Second captured object, paired with first by the same constructor. It is often the payload
     * the callback forwards, such as an intent, a listener or a visitor event.
     */
    public final Object second;

    @Override
    public Object run() {
        // Kind 6 hands the whole iterable to the tracker's store in one call. Every other kind, in
        // practice 7 from the Map constructor, walks the map and records each entry as dropped.
        switch (kind) {
            case 6:
                Tracker tracker = (Tracker) first;
                Iterable items = (Iterable) second;
                tracker.store.recordAll(items);
                return null;
            default:
                tracker = (Tracker) first;
                Map counts = (Map) second;
                // Fails fast with NullPointerException on a null tracker before any entry is read.
                Objects.requireNonNull(tracker);
                // Each key is cast to String and each value unboxed from Integer, so a null value
                // would throw on intValue. An empty map records nothing. For example, {"a"=3}
                // leads to one recordDropped(3, the fixed invalid-payload code, "a").
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    tracker.metrics.recordDropped(((Integer) entry.getValue()).intValue(), CallbackCache.ErrorCode.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public List createVariants(
            int groupIndex, TrackGroup group, int[] supportedTrackIndices) {
        // Kind 19 wraps every track as a Candidate carrying the preferred audio language. The
        // default (kind 20) first finds a pixel budget from the viewport, then wraps every track
        // as a Scored entry flagged with whether it fits that budget.
        switch (kind) {
            case 19:
                Selector.Variants variants = (Selector.Variants) first;
                String preferredAudioLanguage = (String) second;

                SortedList<Integer> order = Selector.ORDER;
                Collector<Object> collector = Lists.BUILDER;
                Checks.checkNonNegative(4, "initialCapacity");
                // Manually grown array: it starts with 4 slots, and when size would exceed the
                // length it is copied into a larger array sized by Growth.Policy.grow. Writing to
                // index size - 1 therefore never runs past the end.
                Object[] array = new Object[4];
                int i = 0;
                int size = 0;
                while (i < group.length) {
                    // supportedTrackIndices is read at the same index as the track, so it needs at
                    // least group.length entries.
                    Selector.Candidate element = new Selector.Candidate(groupIndex, group, i, variants, supportedTrackIndices[i], preferredAudioLanguage);
                    size++;
                    if (array.length < size) {
                        array = Arrays.copyOf(array, Growth.Policy.grow(array.length, size));
                    }
                    array[size - 1] = element;
                    i++;
                }

                // Only the first size slots are used. An empty group gives size 0, so the four
                // spare null slots are never exposed.
                return Lists.build(array, size);
            default:
                variants = (Selector.Variants) first;
                int[] selectedTrackSet = (int[]) second;
                order = Selector.ORDER;
                // The int array is indexed by groupIndex, so it must have an entry for this group.
                // That value is passed unchanged to every Scored entry.
                int selectedBitrate = selectedTrackSet[groupIndex];
                int viewportWidth = variants.maxWidth;
                int viewportHeight = variants.maxHeight;
                boolean viewportOrientationMayChange = variants.keepAspect;
                // MAX_VALUE means no limit. It stays so when either viewport bound is MAX_VALUE,
                // when no track has both dimensions positive, or when no track is large enough to
                // fill the viewport.
                int maxPixelsNeeded = Integer.MAX_VALUE;
                if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        Format format = group.formats[trackIndex];
                        int height = format.width;
                        if (height > 0) {
                            int width = format.height;
                            if (width > 0) {
                                Point maxVideoSizeInViewport;
                                int maxVideoWidth;
                                int maxVideoHeight;
                                // When the orientation may change and the track's local height >
                                // width relation disagrees with the viewport's width > height
                                // relation, the viewport bounds are swapped before fitting.
                                if (viewportOrientationMayChange && ((height > width) != (viewportWidth > viewportHeight))) {
                                    maxVideoHeight = viewportWidth;
                                    maxVideoWidth = viewportHeight;
                                } else {
                                    maxVideoHeight = viewportHeight;
                                    maxVideoWidth = viewportWidth;
                                }

                                // Fits the track's aspect ratio into the box and rounds the
                                // derived side up with ceilDivide. Example, with locals height
                                // 1920, width 1080 and a 1280x720 viewport: 1920*720 and 1080*1280
                                // are both 1,382,400, so the first branch gives Point(1280,
                                // ceil(1280*1080/1920)=720).
                                if (height * maxVideoHeight >= width * maxVideoWidth) {
                                    maxVideoSizeInViewport = new Point(maxVideoWidth, Util.ceilDivide(maxVideoWidth * width, height));
                                } else {
                                    maxVideoSizeInViewport = new Point(Util.ceilDivide(maxVideoHeight * height, width), maxVideoHeight);
                                }

                                int maxPixelsWithNonFatalEncoderInefficiency = format.width * format.height;
                                // The 0.98 factor lets a track count as filling the viewport when
                                // each side is at most about 2% short. Among such tracks the
                                // smallest pixel count wins. Continuing the example: 1920 >= 1254
                                // and 1080 >= 705, so the budget becomes 1920*1080 = 2,073,600.
                                if (format.width >= ((int) (maxVideoSizeInViewport.x * 0.98f)) && format.height >= ((int) (maxVideoSizeInViewport.y * 0.98f)) && maxPixelsWithNonFatalEncoderInefficiency < maxPixelsNeeded) {
                                    maxPixelsNeeded = maxPixelsWithNonFatalEncoderInefficiency;
                                }
                            }
                        }
                    }
                }

                // Build list
                collector = Lists.BUILDER;
                Checks.checkNonNegative(4, "initialCapacity");
                array = new Object[4];
                i = 0;
                size = 0;
                while (i < group.length) {
                    Format format = group.formats[i];
                    int formatWidth = format.width;
                    // Gives -1 when either dimension is -1 (unknown). viewportWidth is reused here
                    // to hold format.height; the viewport loop is already done with it.
                    // Short-circuiting skips that assignment when formatWidth is -1.
                    int maxVideoPixelsBasedOnReason = formatWidth != -1 && (viewportWidth = format.height) != -1 ? formatWidth * viewportWidth : -1;
                    // With a 2,073,600 budget, a 1920x1080 track fits and a 2560x1440 track
                    // (3,686,400) does not. A track of unknown size fits only when there is no
                    // limit at all.
                    boolean isWithinConstraintsForReason = maxPixelsNeeded == Integer.MAX_VALUE ||
                            (maxVideoPixelsBasedOnReason != -1 && maxVideoPixelsBasedOnReason <= maxPixelsNeeded);
                    Selector.Scored element = new Selector.Scored(groupIndex, group, i, variants, supportedTrackIndices[i], selectedBitrate, isWithinConstraintsForReason);
                    size++;
                    if (array.length < size) {
                        array = Arrays.copyOf(array, Growth.Policy.grow(array.length, size));
                    }
                    array[size - 1] = element;
                    i++;
                }

                return Lists.build(array, size);
        }
    }

    /**
     * Sends the event to the first side, then the second. If the first side throws, the second
     * never receives it.
     */
    @Override
    public void accept(Event event) {
        Joiner.Side firstSide = (Joiner.Side) first;
        Joiner.Side secondSide = (Joiner.Side) second;
        Joiner.Side<Object> fallback = Defaults.NONE;
        firstSide.accept(event);
        secondSide.accept(event);
    }

    /**
     * Passes the captured context and payload to the Visitor callback that matches kind. The
     * listener is cast to Visitor, so any other type throws ClassCastException.
     */
    @Override
    public void notifyListener(Object listener) {
        switch (kind) {
            case 8:
                Visitor.Context context = (Visitor.Context) first;
                Tag tag = (Tag) second;
                ((Visitor) listener).onTag(context, tag);
                return;
            case 9:
                context = (Visitor.Context) first;
                Meta meta = (Meta) second;
                ((Visitor) listener).onMeta(context, meta);
                return;
            case 10:
                context = (Visitor.Context) first;
                Token token = (Token) second;
                ((Visitor) listener).onToken(context, token);
                return;
            case 11:
                context = (Visitor.Context) first;
                Metadata metadata = (Metadata) second;
                ((Visitor) listener).onMetadata(context, metadata);
                return;
            case 12:
                context = (Visitor.Context) first;
                Marker marker = (Marker) second;
                ((Visitor) listener).onMarker(context, marker);
                return;
            case 13:
                context = (Visitor.Context) first;
                Range range = (Range) second;
                ((Visitor) listener).onRange(context, range);
                return;
            case 14:
                context = (Visitor.Context) first;
                List items = (List) second;
                ((Visitor) listener).onList(context, items);
                return;
            case 16:
                context = (Visitor.Context) first;
                Item.Entry entry = (Item.Entry) second;
                ((Visitor) listener).onEntry(context, entry);
                return;
            case 17:
                context = (Visitor.Context) first;
                Segment segment = (Segment) second;
                ((Visitor) listener).onSegment(context, segment);
                return;
            // Covers kind 18. It calls onRect first and then onRectValues with the edges in left,
            // top, right, bottom order, so a visitor sees the object before its unpacked values.
            default:
                context = (Visitor.Context) first;
                Rect rect = (Rect) second;
                Visitor visitor = (Visitor) listener;
                visitor.onRect(context, rect);
                visitor.onRectValues(context, rect.left, rect.top, rect.right, rect.bottom);
                return;
        }
    }

    /**
     * Completes the captured source: a non-null exception fails it, otherwise it succeeds with the
     * captured snapshot. The try variants return false instead of throwing when the source is
     * already complete, so later calls leave the first outcome in place.
     */
    @Override
    public void onError(Exception object) {
        TaskCompletionSource task = (TaskCompletionSource) first;
        Snapshot dataSnapshot = (Snapshot) second;
        if (object != null) {
            task.trySetException(object);
        } else {
            task.trySetResult(dataSnapshot);
        }
    }

    /**
     * Builds a new wrapper from the piece and binder.state for each delivery. The state is read at
     * delivery time, not when this callback was built.
     */
    @Override
    public void deliver(Object receiver, Receiver piece) {
        Binder binder = (Binder) first;
        Item item = (Item) second;
        ((Visitor)receiver).onItem(item, new Visitor.Wrapper(piece, binder.state));
    }

    /**
     * On each timer tick, passes the captured progress object and dismiss listener to
     * ProgressUtil.e.
     */
    @Override
    public void onTime() {
        ProgressUtil progress = (ProgressUtil) first;
        ProgressUtil.DismissListener listener = (ProgressUtil.DismissListener) second;
        ProgressUtil.e(progress, listener);
    }

    /**
     * Launches the captured intent whenever the task completes, whether it succeeded, failed or
     * was cancelled. The task itself is never inspected.
     */
    @Override
    public void onComplete(Task task) {
        Launcher launcher = (Launcher) first;
        Intent intent = (Intent) second;
        int code = Launcher.CODE;
        launcher.launch(intent);
    }

    /**
     * The Kotlin intrinsics throw NullPointerException if any of the three values is null. If no
     * interstitial manager instance exists, the loaded ad is left unshown without error.
     */
    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        Context context = (Context) first;
        NativeAdView adView = (NativeAdView) second;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(adView, "$adView");
        Intrinsics.checkNotNullParameter(ad, "it");
        InterstitialAdManager instance = InterstitialAdManager.Companion.getInstance();
        if (instance != null) {
            instance.populateNativeAdView(context, ad, adView);
        }

    }

    @Override
    public void onReceive(Intent intent) {
        // Kind 3 goes to the camera error handler, kind 4 to the mirroring start handler, and
        // anything else (kind 5) to the mirroring error handler. Each handler also receives the
        // captured API object and the intent.
        switch (kind) {
            case 3:
                RemoteCameraControl.RemoteCameraErrorListener cameraErrorListener = (RemoteCameraControl.RemoteCameraErrorListener) second;
                RemoteCameraApi.e((RemoteCameraApi) first, cameraErrorListener, intent);
                return;
            case 4:
                ScreenMirroringControl.ScreenMirroringStartListener startListener = (ScreenMirroringControl.ScreenMirroringStartListener) second;
                ScreenMirroringApi.c((ScreenMirroringApi) first, startListener, intent);
                return;
            default:
                ScreenMirroringControl.ScreenMirroringErrorListener mirroringErrorListener = (ScreenMirroringControl.ScreenMirroringErrorListener) second;
                ScreenMirroringApi.b((ScreenMirroringApi) first, mirroringErrorListener, intent);
        }
    }

    @Override
    public Object then(Task task) {
        // All three branches return a Task: kinds 25 and 26 return the input task after a side
        // effect, and kind 24 may return a new one.
        switch (kind) {
            case 24:
                Context context = (Context) first;
                Intent intent = (Intent) second;
                Object lock = Intents.LOCK;
                // Below Android O the input task is returned without reading its result. On O and
                // later, getResult runs and throws if the task failed. Only when that Integer
                // equals 402 is the intent started again and continued on the pool executor with
                // the handler from MultiKindHandler.
                return !PlatformVersion.isAtLeastO() || ((Integer)task.getResult()).intValue() != 402 ? task : Intents.start(context, intent).continueWith(Pools.EXECUTOR, MultiKindHandler.TWENTYSIX_KIND);
            case 25:
                Cache cache = (Cache) first;
                String key = (String) second;
                // Removes the key from the entries while holding the cache object's monitor, then
                // passes the task through unchanged. The continuation therefore has no effect on
                // the chain's value.
                synchronized (cache) {
                    cache.entries.remove(key);
                    return task;
                }

            default:
                c_2 fetcher = (c_2) first;
                Date fetchTime = (Date) second;
                int[] values = c_2.k;
                Objects.requireNonNull(fetcher);
                // On success, writes status -1 together with the captured fetch time in
                // milliseconds. On failure, writes 2 for ThrottledException or 1 for any other
                // exception. A failed task with no exception, such as a cancelled one, writes
                // nothing.
                if (task.isSuccessful()) {
                    d_2 metadata = fetcher.h;
                    // Each write runs inside a synchronized block on metadata.b, so writes made
                    // under that same monitor do not interleave.
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    if (exception != null) {
                        if (exception instanceof ThrottledException) {
                            d_2 metadata = fetcher.h;
                            synchronized (metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            d_2 metadata = fetcher.h;
                            synchronized (metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }

                // The task is returned as received on every path, so the fetch outcome flows on
                // unchanged.
                return task;
        }
    }

    /**
     * Kind 24, read by then, which may start this intent again depending on the task's result.
     */
    public TaggedCallback(Context context, Intent intent) {
        this.kind = 24;
        this.first = context;
        this.second = intent;
    }

    public TaggedCallback(Context context, NativeAdView adView) {
        this.kind = 1;
        this.first = context;
        this.second = adView;
    }

    /**
     * Kind 2, read by onTime.
     */
    public TaggedCallback(ProgressUtil progress, ProgressUtil.DismissListener listener) {
        this.kind = 2;
        this.first = progress;
        this.second = listener;
    }

    /**
     * Kind 3, routed by onReceive to the camera error handler.
     */
    public TaggedCallback(RemoteCameraApi api, RemoteCameraControl.RemoteCameraErrorListener listener) {
        this.kind = 3;
        this.first = api;
        this.second = listener;
    }

    /**
     * Kind 5, served by the default branch of onReceive.
     */
    public TaggedCallback(ScreenMirroringApi api, ScreenMirroringControl.ScreenMirroringErrorListener listener) {
        this.kind = 5;
        this.first = api;
        this.second = listener;
    }

    public TaggedCallback(ScreenMirroringApi api, ScreenMirroringControl.ScreenMirroringStartListener listener) {
        this.kind = 4;
        this.first = api;
        this.second = listener;
    }

    /**
     * Kind 22, read by onError.
     */
    public TaggedCallback(TaskCompletionSource source, Snapshot snapshot) {
        this.kind = 22;
        this.first = source;
        this.second = snapshot;
    }

    /**
     * Kind 26, served by the default branch of then. The date supplies the stored fetch time on
     * success.
     */
    public TaggedCallback(c_2 fetcher, Date fetchTime) {
        this.kind = 26;
        this.first = fetcher;
        this.second = fetchTime;
    }

    public TaggedCallback(ServiceHost host, ServiceList list) {
        this.kind = 0;
        this.first = host;
        this.second = list;
    }

    /**
     * Kind 21, read by accept. The first side always receives the event before the second.
     */
    public TaggedCallback(Joiner.Side firstSide, Joiner.Side secondSide) {
        this.kind = 21;
        this.first = firstSide;
        this.second = secondSide;
    }

    /**
     * Kind 19. The string becomes the preferred audio language passed to every Candidate in
     * createVariants.
     */
    public TaggedCallback(Selector.Variants selection, String variants) {
        this.kind = 19;
        this.first = selection;
        this.second = variants;
    }

    /**
     * Kind 20. The array is indexed by groupIndex in the default branch of createVariants.
     */
    public TaggedCallback(Selector.Variants selection, int[] variants) {
        this.kind = 20;
        this.first = selection;
        this.second = variants;
    }

    /**
     * Kind 23, read by onComplete, which launches this intent.
     */
    public TaggedCallback(Launcher launcher, Intent bindingContext) {
        this.kind = 23;
        this.first = launcher;
        this.second = bindingContext;
    }

    /**
     * Kind 25. In then, the string is the key removed from the cache.
     */
    public TaggedCallback(Cache cache, String outcomes) {
        this.kind = 25;
        this.first = cache;
        this.second = outcomes;
    }

    /**
     * Kind 6. In run, the whole iterable is passed to the tracker's store.
     */
    public TaggedCallback(Tracker tracker, Iterable outcomes) {
        this.kind = 6;
        this.first = tracker;
        this.second = outcomes;
    }

    /**
     * Kind 7, served by the default branch of run. Each map entry becomes one dropped-count
     * record.
     */
    public TaggedCallback(Tracker tracker, Map outcomes) {
        this.kind = 7;
        this.first = tracker;
        this.second = outcomes;
    }

    public TaggedCallback(Visitor.Context context, Segment bindingContext) {
        this.kind = 17;
        this.first = context;
        this.second = bindingContext;
    }

    public TaggedCallback(Visitor.Context context, List bindingContext) {
        this.kind = 14;
        this.first = context;
        this.second = bindingContext;
    }

    public TaggedCallback(Visitor.Context context, Marker bindingContext) {
        this.kind = 12;
        this.first = context;
        this.second = bindingContext;
    }

    /**
     * Kind 18, the only visitor kind served by the default branch of notifyListener.
     */
    public TaggedCallback(Visitor.Context context, Rect bindingContext) {
        this.kind = 18;
        this.first = context;
        this.second = bindingContext;
    }

    public TaggedCallback(Visitor.Context context, Tag bindingContext) {
        this.kind = 8;
        this.first = context;
        this.second = bindingContext;
    }

    public TaggedCallback(Visitor.Context context, Range bindingContext) {
        this.kind = 13;
        this.first = context;
        this.second = bindingContext;
    }

    public TaggedCallback(Visitor.Context context, Meta bindingContext) {
        this.kind = 9;
        this.first = context;
        this.second = bindingContext;
    }

    public TaggedCallback(Visitor.Context context, Token bindingContext) {
        this.kind = 10;
        this.first = context;
        this.second = bindingContext;
    }

    public TaggedCallback(Visitor.Context context, Item.Entry bindingContext) {
        this.kind = 16;
        this.first = context;
        this.second = bindingContext;
    }

    public TaggedCallback(Visitor.Context context, Metadata bindingContext) {
        this.kind = 11;
        this.first = context;
        this.second = bindingContext;
    }

    /**
     * Kind 15, read by deliver, which builds a fresh wrapper around binder.state on each call.
     */
    public TaggedCallback(Binder binder, Item item) {
        this.kind = 15;
        this.first = binder;
        this.second = item;
    }
}
