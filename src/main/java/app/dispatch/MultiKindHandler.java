/*
 * Gives one class many callback roles, with the final integer kind set at construction choosing
 * what several of those callbacks do. createModules, apply, fromBundle and readJson switch on
 * kind, and the remaining callbacks behave the same for every instance. fromBundle rebuilds player
 * objects (clipping, rating, position, timeline, track groups, captions, selection parameters,
 * overrides) from Bundle keys, using defaults for absent keys. apply covers a lock-timeout
 * rethrow, cursor stepping and request serialization, and readJson parses a filename/contents
 * report file. Instances hold no mutable state, so the shared static constants can be handed to
 * any caller.
 */
package app.dispatch;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;

import extract.ContainerReader;
import extract.ReaderFactory;

import basic.BasicReader;
import packet.PacketReader;
import stream.StreamReader;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.company.mirroring.ScreenMirroringApp;
import com.connectsdk.service.webos.lgcast.common.connection.ConnectionManager;
import com.connectsdk.service.webos.lgcast.common.connection.LGCastCommandListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.inmobi.sdk.SdkInitializationListener;

import collect.ArrayItemList;
import collect.ItemIterator;
import collect.ItemList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import selection.Background;
import selection.TrackPicker;

import components.Registrar;

import org.json.JSONObject;

import androidx.core.app.BundleCompat;

import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ListenerSet;

import kotlin.jvm.internal.Intrinsics;

import common.BundleLists;

import persistence.SqlEventStore;

import app.ads2.AdsApplication;

import player.Bundled;
import player.MediaEntry;
import player.MediaTimeline;
import player.PercentRating;
import player.PlaybackController;
import player.TrackInfo;

import source.TrackSet;
import source.TrackSetArray;

import audio.AudioExtractor;
import captions.Caption;
import captions.CaptionGroup;
import delivery.PayloadEncoding;
import delivery.PayloadTransformer;
import drm.DrmEvents;
import encoding.ObjectEncoder;
import inject.DeferredValue;
import inject.ValueProvider;
import json.ReportJsonParser;
import jsonencoding.JsonDataEncoder;
import logging.Logger;
import model.ReportFile;
import payload.OutgoingRequest;
import primitives.IntArrays;
import reports.ReportSender;
import reports.ReportSerializer;
import strings.TextUtil;
import sync.SyncException;
import versions.LibraryVersions;

/**
 * A single instance satisfies every listed interface, so the same object can be registered
 * wherever any one of these callbacks is expected; only the kind-switching methods need the right
 * instance.
 */
public final class MultiKindHandler implements AppLovinSdk.SdkInitializationListener, OnPaidEventListener, SdkInitializationListener, LGCastCommandListener, SqlEventStore.Step, ListenerSet.Event, Bundled.Creator, Consumer, ReaderFactory, Id3Decoder.FramePredicate, LibraryVersions.VersionSource, DeferredValue.Handler, ReportJsonParser.ObjectParser, Continuation, PayloadTransformer {
    /**
     * Prebuilt instances, one per kind value used by callers; the constant name spells out the
     * kind number it carries.
     */
    public static final MultiKindHandler ZERO_KIND = new MultiKindHandler(0);
    public static final MultiKindHandler ONE_KIND = new MultiKindHandler(1);
    public static final MultiKindHandler TWO_KIND = new MultiKindHandler(2);
    public static final MultiKindHandler THREE_KIND = new MultiKindHandler(3);
    public static final MultiKindHandler SIX_KIND = new MultiKindHandler(6);
    public static final MultiKindHandler SEVEN_KIND = new MultiKindHandler(7);
    public static final MultiKindHandler EIGHT_KIND = new MultiKindHandler(8);
    public static final MultiKindHandler NINE_KIND = new MultiKindHandler(9);
    public static final MultiKindHandler TEN_KIND = new MultiKindHandler(10);
    public static final MultiKindHandler TWELVE_KIND = new MultiKindHandler(12);
    public static final MultiKindHandler FOURTEEN_KIND = new MultiKindHandler(14);
    public static final MultiKindHandler FIFTEEN_KIND = new MultiKindHandler(15);
    public static final MultiKindHandler SIXTEEN_KIND = new MultiKindHandler(16);
    public static final MultiKindHandler SEVENTEEN_KIND = new MultiKindHandler(17);
    public static final MultiKindHandler EIGHTEEN_KIND = new MultiKindHandler(18);
    public static final MultiKindHandler TWENTYONE_KIND = new MultiKindHandler(21);
    public static final MultiKindHandler TWENTYTWO_KIND = new MultiKindHandler(22);
    public static final MultiKindHandler TWENTYTHREE_KIND = new MultiKindHandler(23);
    public static final MultiKindHandler TWENTYFOUR_KIND = new MultiKindHandler(24);
    public static final MultiKindHandler TWENTYFIVE_KIND = new MultiKindHandler(25);
    public static final MultiKindHandler TWENTYSIX_KIND = new MultiKindHandler(26);
    public static final MultiKindHandler TWENTYSEVEN_KIND = new MultiKindHandler(27);

    /**
     * Selects the branch taken in each switch below; values that match no case fall through to
     * that method's default branch.
     */
    public final int kind;

    /**
     * Any int is accepted, and nothing checks that the kind matches a case in the switch of the
     * method later called.
     */
    public MultiKindHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final ContainerReader[] createModules() {
        // Builds a new array holding a new reader on every call, so each caller gets its own
        // reader instance. Kind 14 gets a BasicReader built with 0, kind 16 a PacketReader, and
        // every other kind a StreamReader.
        switch (kind) {
            case 14:
                return new ContainerReader[]{new BasicReader(0)};
            case 16:
                return new ContainerReader[]{new PacketReader()};
            default:
                return new ContainerReader[]{new StreamReader()};
        }
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        int state = ScreenMirroringApp.launchState;
        // The Kotlin intrinsic throws on a null configuration before anything is logged.
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Logger.log.debug(Intrinsics.stringPlus("AppLovinSdk get instance ", configuration));
    }

    @Override
    public final Object then(Task task) {
        Object lock = ReportSender.LOCK;
        // The result is the boxed Integer 403 whatever the task's outcome, so a continuation
        // chained on this gets that value even when the task failed.
        return 403;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
    }

    @Override
    public final Object apply(Object obj) {
        // Branch results differ in type: kind 5 never returns, kind 6 yields a Boolean, and every
        // other kind yields a byte array.
        switch (kind) {
            case 5:
                // The argument must be a Throwable here, otherwise the cast throws
                // ClassCastException before the SyncException is built.
                Throwable cause = (Throwable) obj;
                PayloadEncoding encoding = SqlEventStore.DEFAULT_ENCODING;
                // Always throws, wrapping the given cause, so this branch never produces a value.
                throw new SyncException("Timed out while trying to acquire the lock.", cause);
            case 6:
                // Advances the cursor one row and reports whether a row is now current, so
                // repeated calls walk the result set and return false once past the last row.
                return Boolean.valueOf(((Cursor) obj).moveToNext());
            default:
                OutgoingRequest request = (OutgoingRequest) obj;
                // A null request fails here with NullPointerException rather than inside the
                // encoder.
                Objects.requireNonNull(request);
                ObjectEncoder encoder = ReportSerializer.ENCODER;
                Objects.requireNonNull(encoder);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    // The encoder writes into the in-memory buffer, which grows as needed, so no
                    // size limit applies here.
                    encoder.encode(request, byteArrayOutputStream);
                    return byteArrayOutputStream.toByteArray();
                } catch (IOException ignored) {
                    // On an IOException the bytes written before the failure are returned, so the
                    // result can be shorter than a full encoding instead of signalling an error.
                    return byteArrayOutputStream.toByteArray();
                }
        }
    }

    @Override
    public final void onInitializationComplete(Error error) {
        int mode = AdsApplication.startupMode;
        // String concatenation writes a null error as the text "null".
        Logger.log.debug(Intrinsics.stringPlus("InMobi Init + ", error));
    }

    @Override
    public final void onReceive(JSONObject jSONObject) {
        // The received JSON object is passed on unchanged; nothing is read or checked here.
        ConnectionManager.b(jSONObject);
    }

    // Accepts COMM and MLLT frames; version 2 tags only carry the first three id characters.
    @Override
    public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        Id3Decoder.FramePredicate requiredFrames = AudioExtractor.REQUIRED_FRAMES;
        // The id arguments are character codes, e.g. 67,79,77,77 is COMM and 77,76,76,84 is MLLT.
        // Trace: major version 3 with ids 67,79,77,0 gives false, while major version 2 with the
        // same ids gives true because the fourth id is then ignored.
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)) || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2));
    }

    @Override
    public final void invoke(Object obj) {
        ((PlaybackController.Listener) obj).onEvent();
    }

    @Override
    public final void accept(Object obj) {
        ((DrmEvents.Handler) obj).handle();
    }

    @Override
    public final Bundled fromBundle(Bundle bundle) {
        // Shared by kinds 8 and 9: it starts true, is cleared by an out-of-range value, and
        // Assertions.checkArgument then throws IllegalArgumentException.
        boolean valid = true;
        MediaEntry mediaEntry = null;
        int index = 0;
        // Every branch reads fields by their own key helper and falls back to a default when a key
        // is absent, except the branches that require a nested bundle or array.
        switch (kind) {
            case 8:
                MediaEntry.Clipping.Builder builder = new MediaEntry.Clipping.Builder();
                // An absent start reads as 0, and any negative start is rejected.
                long startMs = bundle.getLong(MediaEntry.Clipping.keyForField(0), 0L);
                Assertions.checkArgument(startMs >= 0);
                builder.startPositionMs = startMs;
                // Long.MIN_VALUE marks an unset end and is accepted; any other negative is
                // rejected, so -5 fails the check below while an absent key passes.
                long endMs = bundle.getLong(MediaEntry.Clipping.keyForField(1), Long.MIN_VALUE);
                if (endMs != Long.MIN_VALUE && endMs < 0) {
                    valid = false;
                }
                Assertions.checkArgument(valid);
                builder.endPositionMs = endMs;
                // The three flags default to false when their keys are absent.
                builder.relativeToLiveWindow = bundle.getBoolean(MediaEntry.Clipping.keyForField(2), false);
                builder.relativeToDefaultPosition = bundle.getBoolean(MediaEntry.Clipping.keyForField(3), false);
                builder.startsAtKeyFrame = bundle.getBoolean(MediaEntry.Clipping.keyForField(4), false);
                return builder.build();
            case 9:
                Bundled.Creator<PercentRating> ratingCreator = PercentRating.CREATOR;
                // Keys are the field index in base 36, so "0" holds the rating type; it must equal
                // 1, and a missing key reads as -1 and fails the check.
                boolean typeMatches = bundle.getInt(Integer.toString(0, 36), -1) == 1;
                if (!typeMatches) {
                    valid = false;
                }
                Assertions.checkArgument(valid);
                float percent = bundle.getFloat(Integer.toString(1, 36), -1.0f);
                // -1.0f, the default for an absent key, yields the no-argument rating instead of
                // one built from a percent value.
                if (percent == -1.0f) {
                    return new PercentRating();
                }
                return new PercentRating(percent);
            case 10:
                int itemIndex = bundle.getInt(PlaybackController.PositionInfo.keyForField(0), -1);
                Bundle itemBundle = bundle.getBundle(PlaybackController.PositionInfo.keyForField(1));
                // The media entry is optional; without its nested bundle it stays null in the
                // result.
                if (itemBundle != null) {
                    mediaEntry = (MediaEntry) MediaEntry.CREATOR.fromBundle(itemBundle);
                }
                // The two long positions default to -9223372036854775807L (Long.MIN_VALUE + 1),
                // and the three int fields default to -1, when their keys are absent.
                return new PlaybackController.PositionInfo(null, itemIndex, mediaEntry, null, bundle.getInt(PlaybackController.PositionInfo.keyForField(2), -1), bundle.getLong(PlaybackController.PositionInfo.keyForField(3), -9223372036854775807L), bundle.getLong(PlaybackController.PositionInfo.keyForField(4), -9223372036854775807L), bundle.getInt(PlaybackController.PositionInfo.keyForField(5), -1), bundle.getInt(PlaybackController.PositionInfo.keyForField(6), -1));
            case 11:
                // Windows and periods are rebuilt from lists carried behind binders in the bundle,
                // each decoded with its own creator.
                ItemList windows = MediaTimeline.listFromBinder(MediaTimeline.Window.CREATOR, BundleCompat.getBinder(bundle, MediaTimeline.keyForField(0)));
                ItemList periods = MediaTimeline.listFromBinder(MediaTimeline.Period.CREATOR, BundleCompat.getBinder(bundle, MediaTimeline.keyForField(1)));
                int[] shuffledIndices = bundle.getIntArray(MediaTimeline.keyForField(2));
                // With no stored order the identity order is used: three windows give [0, 1, 2].
                // The cast assumes the window list is an ArrayItemList.
                if (shuffledIndices == null) {
                    int size = ((ArrayItemList) windows).size;
                    shuffledIndices = new int[size];
                    while (index < size) {
                        shuffledIndices[index] = index;
                        index++;
                    }
                }
                return new MediaTimeline.RemoteTimeline(windows, periods, shuffledIndices);
            case 12:
                Bundled.Creator<TrackInfo.Group> groupCreator = TrackInfo.Group.CREATOR;
                Bundled.Creator<TrackSet> trackSetCreator = TrackSet.CREATOR;
                Bundle trackSetBundle = bundle.getBundle(TrackInfo.Group.keyForField(0));
                // The track set bundle is required; its absence throws NullPointerException.
                Objects.requireNonNull(trackSetBundle);
                TrackSet trackSet = (TrackSet) trackSetCreator.fromBundle(trackSetBundle);
                int[] trackSupport = bundle.getIntArray(TrackInfo.Group.keyForField(1));
                // Absent arrays default to one entry per track: support values all 0 and selection
                // flags all false, so their lengths always match trackSet.length.
                if (trackSupport == null) {
                    trackSupport = new int[trackSet.length];
                }
                boolean[] trackSelected = bundle.getBooleanArray(TrackInfo.Group.keyForField(3));
                if (trackSelected == null) {
                    trackSelected = new boolean[trackSet.length];
                }
                return new TrackInfo.Group(trackSet, bundle.getBoolean(TrackInfo.Group.keyForField(4), false), trackSupport, trackSelected);
            case 18:
                TrackSetArray emptyArray = TrackSetArray.EMPTY;
                ArrayList groupBundles = bundle.getParcelableArrayList(Integer.toString(0, 36));
                // An absent list gives an empty array; otherwise each nested bundle is turned into
                // a TrackSet in list order.
                return groupBundles == null ? new TrackSetArray(new TrackSet[0]) : new TrackSetArray((TrackSet[]) BundleLists.fromBundleList(TrackSet.CREATOR, groupBundles).toArray(new TrackSet[0]));
            case 19:
                CaptionGroup emptyGroup = CaptionGroup.EMPTY;
                ArrayList captionBundles = bundle.getParcelableArrayList(Integer.toString(0, 36));
                ItemList captions;
                // An absent list reuses the shared empty list instead of allocating one.
                if (captionBundles == null) {
                    ItemIterator<Object> emptyIterator = ItemList.EMPTY_ITERATOR;
                    captions = ArrayItemList.EMPTY;
                } else {
                    captions = BundleLists.fromBundleList(Caption.CREATOR, captionBundles);
                }
                return new CaptionGroup(captions);
            case 20:
                TrackPicker.Parameters defaults = TrackPicker.Parameters.DEFAULT;
                // All parameter fields come from the bundle through the builder; null is passed as
                // the builder's second argument.
                return new TrackPicker.Parameters.Builder(bundle, null).build();
            default:
                Bundled.Creator<Background> overrideCreator = Background.CREATOR;
                Bundle overrideBundle = bundle.getBundle(Integer.toString(0, 36));
                // Both the track set bundle and the index array are required, and a missing one
                // throws NullPointerException.
                Objects.requireNonNull(overrideBundle);
                TrackSet overrideTrackSet = (TrackSet) TrackSet.CREATOR.fromBundle(overrideBundle);
                int[] trackIndices = bundle.getIntArray(Integer.toString(1, 36));
                Objects.requireNonNull(trackIndices);
                // An empty index array becomes Collections.emptyList(); otherwise the indices are
                // exposed through IntArrays.AsList.
                return new Background(overrideTrackSet, trackIndices.length == 0 ? Collections.emptyList() : new IntArrays.AsList(trackIndices));
        }
    }

    @Override
    public final void handleDeferred(ValueProvider provider) {
        DeferredValue.Handler<Object> noopHandler = Registrar.NOOP_HANDLER;
    }

    @Override
    public final String deviceType(Object obj) {
        Context context = (Context) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        // Features are checked in order television, watch, automotive, embedded, and the first
        // match wins, so a device reporting both television and watch is "tv". The embedded check
        // runs only on API 26 or newer, and a device matching none returns the empty string.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : (sdkInt < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded";
    }

    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        // Kind 24 parses a report file object; every other kind defers to the general report
        // parser.
        switch (kind) {
            case 24:
                JsonDataEncoder jsonEncoder = ReportJsonParser.JSON_ENCODER;
                byte[] contents = null;
                jsonReader.beginObject();
                String fileName = null;
                // Unknown names are skipped, and a repeated name overwrites the earlier value.
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    Objects.requireNonNull(nextName);
                    if (nextName.equals("filename")) {
                        fileName = jsonReader.nextString();
                        Objects.requireNonNull(fileName, "Null filename");
                    } else if (nextName.equals("contents")) {
                        // Flag 2 is Base64.NO_WRAP; malformed Base64 makes decode throw
                        // IllegalArgumentException.
                        contents = Base64.decode(jsonReader.nextString(), 2);
                        Objects.requireNonNull(contents, "Null contents");
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
                // Builds the list of missing fields: if both are absent the error reads "Missing
                // required properties: filename contents".
                String missing = fileName == null ? " filename" : "";
                if (contents == null) {
                    missing = TextUtil.concat(missing, " contents");
                }
                if (missing.isEmpty()) {
                    // Reached only when both fields were present; the third argument is always
                    // null here.
                    return new ReportFile(fileName, contents, null);
                }
                throw new IllegalStateException(TextUtil.concat("Missing required properties:", missing));
            default:
                return ReportJsonParser.parse(jsonReader);
        }
    }
}
