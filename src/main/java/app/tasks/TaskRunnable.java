/*
 * Packages one deferred callback as a Runnable: each constructor records a target, a payload and a
 * kind code, and run() switches on that code, casts both objects back to the types that
 * constructor accepted, and performs the matching action. Actions range from delivering a font or
 * completing a Firebase task to registering components, swapping a render surface, refreshing
 * media source and player state, and checking native ad size in debug builds. An instance holds no
 * other state; everything it changes lives in its target, and the action runs on whichever thread
 * or handler runs this object.
 */
package app.tasks;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;
import androidx.core.content.res.ResourcesCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.ads2.AppGlobal;
import app.async.ProfileInstallTask;

import com.connectsdk.service.webos.lgcast.screenmirroring.uibc.UibcAppEventDispatcher;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.android.exoplayer2.util.Util;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.f_2;
import com.inmobi.media.cq;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import audio.AudioEvents;
import callbacks.LoadingResetRunnable;
import components.Components;
import components.LazySet;
import components.Registrar;
import drm.SessionManager;
import events.Event;
import events.EventHandler;
import inject.Deferred;
import inject.ValueProvider;
import intents.IntentHandler;
import loading.LoadingDelays;
import logging.Logger;
import perf.PrefsHolder;
import perflog.PerfLogger;
import player.PlaybackInfo;
import player.PlayerException;
import player.PlayerImpl;
import player.PlayerInternal;
import player.PlayerMessage;
import player.PlaylistTimeline;
import player.Timeline;
import render.SurfaceRenderer;
import source.NavController;
import source.StreamSource;
import transport.EventTransport;
import transport.PendingEvent;
import video.FrameSize;
import video.Unit;

/**
 * A Runnable that carries out one of several deferred callbacks; the kind
 * chosen by the constructor selects the action.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Set once by the constructor; since each kind is tied to one constructor signature, the casts
     * in run() match the stored types.
     */
    public final int kind;
    public final Object target;
    /**
     * Second argument of the action: the value delivered, a context, or a second object the action
     * updates.
     */
    public final Object payload;


    public TaskRunnable(ResourcesCompat.FontCallback target, Typeface payload) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(Context target, NativeAdView payload) {
        this.kind = 3;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 1 schedules the profile install task for the given context.
     */
    public TaskRunnable(ProfileInstallerInitializer target, Context payload) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(SessionManager.SessionReference target, Format payload) {
        this.kind = 9;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(UibcAppEventDispatcher target, KeyEvent payload) {
        this.kind = 4;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 5 reports the given job as finished to the service.
     */
    public TaskRunnable(JobInfoSchedulerService target, JobParameters payload) {
        this.kind = 5;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kinds 20 and 21 complete the given task source with the result of the target's a().
     */
    public TaskRunnable(FirebaseMessaging target, TaskCompletionSource payload) {
        this.kind = 20;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(f_2 target, TaskCompletionSource payload) {
        this.kind = 21;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 6 applies a playback info update to the player once its pending acknowledgements
     * balance.
     */
    public TaskRunnable(PlayerImpl target, PlayerInternal.PlaybackInfoUpdate payload) {
        this.kind = 6;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 7 delivers the message through the internal player.
     */
    public TaskRunnable(PlayerInternal target, PlayerMessage payload) {
        this.kind = 7;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(NavController target, SeekMap payload) {
        this.kind = 10;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(NetworkTypeObserver target, NetworkTypeObserver.Listener payload) {
        this.kind = 11;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Three Dispatcher constructors differ only by payload type; overload resolution picks kind 12
     * for a FrameSize, 13 for a String and 14 for an Exception.
     */
    public TaskRunnable(Unit.Dispatcher target, FrameSize payload) {
        this.kind = 12;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(Unit.Dispatcher target, String payload) {
        this.kind = 13;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(Unit.Dispatcher target, Exception payload) {
        this.kind = 14;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(SurfaceRenderer target, SurfaceTexture payload) {
        this.kind = 15;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(AudioEvents.Dispatcher target, String payload) {
        this.kind = 8;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(IntentHandler target, Intent payload) {
        this.kind = 19;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 16 installs the provider into the registrar; kind 17 below adds it to a lazy set.
     */
    public TaskRunnable(Registrar target, ValueProvider payload) {
        this.kind = 16;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(LazySet target, ValueProvider payload) {
        this.kind = 17;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The entry's key must be an EventHandler; run() casts it and ignores the entry's value.
     */
    public TaskRunnable(Map.Entry target, Event payload) {
        this.kind = 18;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The first state is cleared when run() executes and the second only after a delay.
     */
    public TaskRunnable(MutableState target, MutableState payload) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(PrefsHolder target, Context payload) {
        this.kind = 22;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 23 forwards a pending event's data to the transport.
     */
    public TaskRunnable(EventTransport target, PendingEvent payload) {
        this.kind = 23;
        this.target = target;
        this.payload = payload;
    }

    public TaskRunnable(cq target, String payload) {
        this.kind = 24;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 24 lands here, as would any code without its own case; the message goes to the
            // static cq.c together with the dispatcher.
            default: {
                cq dispatcher = (cq)this.target;
                String message = (String)this.payload;
                cq.c(dispatcher, message);
                break;
            }
            case 23: {
                EventTransport transport = (EventTransport)this.target;
                PendingEvent event = (PendingEvent)this.payload;
                PerfLogger logger = EventTransport.logger;
                // Passes the pending event's metric builder and app state on to syncLog.
                transport.syncLog(event.metricBuilder, event.appState);
                break;
            }
            case 22: {
                PrefsHolder holder = (PrefsHolder)this.target;
                Context context = (Context)this.payload;
                // Preferences are created at most once; a later run, or one with a null context,
                // leaves the holder unchanged.
                if (holder.preferences == null && context != null) {
                    holder.preferences = context.getSharedPreferences("FirebasePerfSharedPrefs", Context.MODE_PRIVATE);
                    break;
                }
                break;
            }
            case 21: {
                f_2 source = (f_2)this.target;
                TaskCompletionSource completion = (TaskCompletionSource)this.payload;
                try {
                    // source.a() runs on this thread; either its result or the Exception it throws
                    // completes the task, so a waiting caller sees one of the two outcomes.
                    completion.setResult(source.a());
                }
                catch (Exception exception) {
                    completion.setException(exception);
                }
                break;
            }
            case 20: {
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging)this.target;
                TaskCompletionSource completion = (TaskCompletionSource)this.payload;
                com.google.firebase.messaging.g_2 store = FirebaseMessaging.n;
                try {
                    // Same pattern as kind 21, calling a() on the FirebaseMessaging instance.
                    completion.setResult(firebaseMessaging.a());
                }
                catch (Exception exception) {
                    completion.setException(exception);
                }
                break;
            }
            case 19: {
                IntentHandler handler = (IntentHandler)this.target;
                Intent intent = (Intent)this.payload;
                handler.handle(intent);
                break;
            }
            case 18: {
                Map.Entry entry = (Map.Entry)this.target;
                // A key that is not an EventHandler fails here with ClassCastException.
                Event event = (Event)this.payload;
                ((EventHandler)entry.getKey()).handle(event);
                break;
            }
            case 17: {
                LazySet lazySet = (LazySet)this.target;
                ValueProvider provider = (ValueProvider)this.payload;
                int state = Components.state;
                // Holding the lazySet monitor makes the null check and the add one step for any
                // code that also synchronizes on this set.
                synchronized (lazySet) {
                    // While values is null the provider is queued unresolved; once values exists
                    // it is resolved immediately with get() and the result stored.
                    if (lazySet.values == null) {
                        lazySet.providers.add(provider);
                    } else {
                        lazySet.values.add(provider.get());
                    }
                }
                break;
            }
            case 16: {
                Registrar registrar = (Registrar)this.target;
                ValueProvider provider = (ValueProvider)this.payload;
                int state = Components.state;
                // A second provide() finds delegate already replaced and throws, so each Registrar
                // accepts one provider.
                if (registrar.delegate != Registrar.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred.Handler handler;
                // The waiting handler is detached and the provider installed under the lock; the
                // handler is then called after the lock is released.
                synchronized (registrar) {
                    handler = registrar.handler;
                    registrar.handler = null;
                    registrar.delegate = provider;
                }
                handler.handle(provider);
                break;
            }
            case 15: {
                SurfaceRenderer renderer = (SurfaceRenderer)this.target;
                SurfaceTexture texture = (SurfaceTexture)this.payload;
                SurfaceTexture oldTexture = renderer.texture;
                Surface oldSurface = renderer.surface;
                // The new Surface is created and stored before listeners are told, so each
                // listener receives the surface the renderer now holds.
                Surface surface = new Surface(texture);
                renderer.texture = texture;
                renderer.surface = surface;
                for (SurfaceRenderer.Listener listener : renderer.listeners) {
                    listener.onSurfaceChanged(surface);
                }
                // The old texture and surface are released only after every listener has been
                // handed the new surface; each is skipped when null.
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
                break;
            }
            case 14: {
                Unit.Dispatcher dispatcher = (Unit.Dispatcher)this.target;
                Exception exception = (Exception)this.payload;
                // Kinds 12, 13 and 14 forward a size change, a decoder release or a codec error to
                // the same dispatcher's listener.
                Unit unit = dispatcher.listener;
                int sdkInt = Util.SDK_INT;
                unit.onCodecError(exception);
                break;
            }
            case 13: {
                Unit.Dispatcher dispatcher = (Unit.Dispatcher)this.target;
                String decoderName = (String)this.payload;
                Unit unit = dispatcher.listener;
                int sdkInt = Util.SDK_INT;
                unit.onDecoderReleased(decoderName);
                break;
            }
            case 12: {
                Unit.Dispatcher dispatcher = (Unit.Dispatcher)this.target;
                FrameSize frameSize = (FrameSize)this.payload;
                Unit unit = dispatcher.listener;
                int sdkInt = Util.SDK_INT;
                unit.onSizeChanged(frameSize);
                break;
            }
            case 11: {
                NetworkTypeObserver observer = (NetworkTypeObserver)this.target;
                NetworkTypeObserver.Listener listener = (NetworkTypeObserver.Listener)this.payload;
                // The network type is read from the observer when this runs, not when the task was
                // built.
                listener.onNetworkTypeChanged(observer.getNetworkType());
                break;
            }
            case 10: {
                NavController navController = (NavController)this.target;
                // When headers is null the given map is stored; otherwise an unseekable map with
                // unset duration and start 0 replaces it.
                SeekMap seekMapping = (SeekMap)this.payload;
                // -9223372036854775807L marks an unset time
                navController.seekMapping = navController.headers == null ? seekMapping : new SeekMap.Unseekable(-9223372036854775807L, 0L);
                // The duration comes from the given map even when the stored map is the unseekable
                // one.
                navController.durationUs = seekMapping.getDurationUs();
                boolean isLive = false;
                // Live means unknown length (-1) and unset duration; for example both unknown
                // gives isLive true and dataType 7, while a known duration gives dataType 1.
                if (navController.length == -1L && seekMapping.getDurationUs() == -9223372036854775807L) {
                    isLive = true;
                }
                navController.isLive = isLive;
                navController.dataType = isLive ? 7 : 1;
                // The listener must be a StreamSource; it receives the duration, the given map's
                // seekability and the live flag.
                NavController.Listener listener = navController.listener;
                long durationUs = navController.durationUs;
                boolean seekable = seekMapping.isSeekable();
                boolean live = navController.isLive;
                ((StreamSource)listener).onSourceInfoRefreshed(durationUs, seekable, live);
                // maybeFinishPrepare is called only while prepared is still false.
                if (!navController.prepared) {
                    navController.maybeFinishPrepare();
                }
                break;
            }
            case 9: {
                SessionManager.SessionReference reference = (SessionManager.SessionReference)this.target;
                Format format = (Format)this.payload;
                SessionManager manager = reference.manager;
                // A session is acquired only while the manager has a nonzero prepare count and the
                // reference is not released; otherwise the format is dropped.
                if (manager.prepareCount != 0 && !reference.released) {
                    Looper looper = manager.playbackLooper;
                    // A missing playback looper throws NullPointerException here rather than
                    // inside acquireSession.
                    Objects.requireNonNull(looper);
                    reference.session = manager.acquireSession(looper, reference.eventDispatcher, format, false);
                    // The reference is added to the manager's list only after its session is set.
                    reference.manager.references.add(reference);
                }
                break;
            }
            case 8: {
                AudioEvents.Dispatcher dispatcher = (AudioEvents.Dispatcher)this.target;
                String decoderName = (String)this.payload;
                // An audio decoder release is forwarded to the dispatcher's listener.
                AudioEvents listener = dispatcher.listener;
                int sdkInt = Util.SDK_INT;
                listener.onDecoderReleased(decoderName);
                break;
            }
            case 7: {
                PlayerInternal playerInternal = (PlayerInternal)this.target;
                PlayerMessage message = (PlayerMessage)this.payload;
                try {
                    playerInternal.deliverMessage(message);
                }
                catch (PlayerException exception) {
                    // A PlayerException is logged and rethrown unchecked, so it reaches whatever
                    // runs this task.
                    Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exception);
                    throw new RuntimeException(exception);
                }
                break;
            }
            case 6: {
                PlayerImpl player = (PlayerImpl)this.target;
                PlayerInternal.PlaybackInfoUpdate update = (PlayerInternal.PlaybackInfoUpdate)this.payload;
                // Each update acknowledges operationAcks pending operations; for example 2 pending
                // minus 1 leaves 1 and nothing is applied yet.
                int pendingAcks = player.pendingOperationAcks -= update.operationAcks;
                // Discontinuity and play-when-ready reasons are recorded even while acks remain,
                // so the last ones seen are used once the count reaches zero.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                if (update.hasPlayWhenReadyChangeReason) {
                    player.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason;
                }
                if (pendingAcks == 0) {
                    long startPositionUs;
                    boolean positionDiscontinuity;
                    Timeline timeline = update.playbackInfo.timeline;
                    // Going from a non-empty to an empty timeline resets the masking window index
                    // to -1 and its position to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        // A non-empty timeline must be a PlaylistTimeline with one child per media
                        // source holder; checkState fails on a size mismatch, otherwise each
                        // holder gets its child by index.
                        List<Timeline> timelines = Arrays.asList(((PlaylistTimeline)timeline).timelines);
                        Assertions.checkState(timelines.size() == player.mediaSourceHolders.size());
                        int index = 0;
                        while (index < timelines.size()) {
                            player.mediaSourceHolders.get(index).timeline = timelines.get(index);
                            ++index;
                        }
                    }
                    if (player.pendingDiscontinuity) {
                        // A discontinuity is reported unless the period is unchanged and its start
                        // position equals the current position.
                        positionDiscontinuity = !(update.playbackInfo.periodId.equals(player.playbackInfo.periodId)
                                && update.playbackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs);
                        if (positionDiscontinuity) {
                            // For an empty timeline or an ad period the raw start position is
                            // used; otherwise it is converted to a window position.
                            boolean useStartPosition = timeline.isEmpty() || update.playbackInfo.periodId.isAd();
                            if (useStartPosition) {
                                startPositionUs = update.playbackInfo.discontinuityStartPositionUs;
                            } else {
                                PlaybackInfo playbackInfo = update.playbackInfo;
                                startPositionUs = player.toWindowPositionUs(timeline, playbackInfo.periodId, playbackInfo.discontinuityStartPositionUs);
                            }
                        } else {
                            startPositionUs = -9223372036854775807L;
                        }
                    } else {
                        startPositionUs = -9223372036854775807L;
                        positionDiscontinuity = false;
                    }
                    // Cleared so the next batch starts without a pending discontinuity.
                    player.pendingDiscontinuity = false;
                    // The update is applied with the collected reasons and startPositionUs, which
                    // stays unset when no discontinuity is reported.
                    player.updatePlaybackInfo(update.playbackInfo, 1, player.pendingPlayWhenReadyChangeReason, false, positionDiscontinuity, player.pendingDiscontinuityReason, startPositionUs, -1);
                }
                break;
            }
            case 5: {
                JobService service = (JobInfoSchedulerService)this.target;
                JobParameters parameters = (JobParameters)this.payload;
                int marker = JobInfoSchedulerService.a;
                // Passing false tells JobService the job is done and needs no reschedule.
                service.jobFinished(parameters, false);
                break;
            }
            case 4: {
                UibcAppEventDispatcher dispatcher = (UibcAppEventDispatcher)this.target;
                KeyEvent keyEvent = (KeyEvent)this.payload;
                // Forwards the key event to the dispatcher through the static d.
                UibcAppEventDispatcher.d(dispatcher, keyEvent);
                break;
            }
            case 3: {
                Context context = (Context)this.target;
                NativeAdView adView = (NativeAdView)this.payload;
                // Everything below runs only in debug builds; other builds do nothing for this
                // kind.
                if (AppGlobal.INSTANCE.getBuildDebug()) {
                    Resources resources = context.getResources();
                    // sizeMin is 120dp converted to pixels; at density 2 that is 240.
                    float sizeMin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0F,
                            resources == null ? null : resources.getDisplayMetrics());
                    // Logs the threshold and the media view's width and height; a null media view
                    // logs null.
                    Logger.TaggedLog logger = Logger.log;
                    logger.debug("Native sizeMin: " + sizeMin);
                    StringBuilder builder = new StringBuilder().append("Native w/h media : ");
                    FrameLayout widthView = adView.getMediaView();
                    builder.append(widthView == null ? null : Integer.valueOf(widthView.getWidth())).append('/');
                    FrameLayout heightView = adView.getMediaView();
                    logger.debug(builder.append(heightView != null ? Integer.valueOf(heightView.getHeight()) : null).toString());
                    FrameLayout widthCheckView = adView.getMediaView();
                    // A missing media view counts as size 0; the toast appears if width or height
                    // is under sizeMin, for example 300 by 200 against 240 fails on height.
                    if (!((widthCheckView == null ? 0 : widthCheckView.getWidth()) < sizeMin)) {
                        FrameLayout heightCheckView = adView.getMediaView();
                        if (!((heightCheckView == null ? 0 : heightCheckView.getHeight()) < sizeMin)) {
                            break;
                        }
                    }
                    Toast.makeText(context, "Size media native not valid", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                MutableState isLoadingSpeed = (MutableState)this.target;
                MutableState isLoadingWireless = (MutableState)this.payload;
                Long[] delays = LoadingDelays.delays;
                // The first flag is cleared now; the second is reset later by LoadingResetRunnable
                // on the main looper, after a delay pickDelay chooses from the delays.
                isLoadingSpeed.setValue(Boolean.FALSE);
                new Handler(Looper.getMainLooper()).postDelayed(new LoadingResetRunnable(isLoadingWireless), LoadingDelays.pickDelay(LoadingDelays.delays));
                break;
            }
            case 1: {
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer)this.target;
                Context context = (Context)this.payload;
                // API 28 and above get an asynchronous handler; older versions use a plain Handler
                // on the main looper.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? Handler.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());
                // a random jitter is added to the fixed delay
                int jitter = new Random().nextInt(Math.max(1000, 1));
                // The jitter is 0 to 999 ms, so the install task runs 5000 to 5999 ms later on the
                // main looper.
                handler.postDelayed(new ProfileInstallTask(context, 0), jitter + 5000);
                break;
            }
            case 0: {
                ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback)this.target;
                Typeface typeface = (Typeface)this.payload;
                // Kind 0 hands the retrieved typeface to the callback.
                callback.onFontRetrieved(typeface);
                break;
            }
        }
    }
}
