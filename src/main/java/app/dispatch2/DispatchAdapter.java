/*
 * One object type serves many unrelated callback interfaces. Each constructor stores the wrapped
 * object in target and a fixed tag in kind, and each callback method casts target back to the type
 * it expects. Methods shared by several uses, namely invoke, execute, apply and onReceive, switch
 * on kind to pick a branch and send every other kind to a default branch, which casts to the type
 * of one further constructor. The adapter holds no state beyond these two final fields. Hand an
 * instance only to the callback that matches its constructor; otherwise the method reaches a cast
 * its target does not fit.
 */
package app.dispatch2;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.capability.RemoteCameraControl;
import com.connectsdk.service.capability.ScreenMirroringControl;
import com.connectsdk.service.webos.lgcast.common.utils.HandlerThreadEx;
import com.connectsdk.service.webos.lgcast.common.utils.LocalBroadcastEx;
import com.connectsdk.service.webos.lgcast.remotecamera.api.RemoteCameraApi;
import com.connectsdk.service.webos.lgcast.remotecamera.capture.CameraCapture;
import com.connectsdk.service.webos.lgcast.remotecamera.service.CameraService;
import com.connectsdk.service.webos.lgcast.screenmirroring.api.ScreenMirroringApi;
import com.connectsdk.service.webos.lgcast.screenmirroring.uibc.UibcAppEventDispatcher;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ListenerSet;

import app.ads2.NativeAdHandler;

import app.prefs.RemoteConfigPreferences;

import xe.MediaInfo;
import xe.PlaybackEngine;
import xe.PlayerImpl;
import xe.StateInfo;
import xe.TrackFormat;

/**
 * Shared callback implementation; {@code kind} selects which wrapped target a callback works on.
 */
public final class DispatchAdapter
    implements InputConnectionCompat.OnCommitContentListener,
        OnCompleteListener,
        NativeAd.OnNativeAdLoadedListener,
        ScreenMirroringControl.ScreenMirroringErrorListener,
        LocalBroadcastEx.BroadcastListener,
        CameraCapture.ErrorCallback,
        HandlerThreadEx.HandlerCallback,
        ue.Guard.Section,
        te.SqlStore.Mapper,
        ListenerSet.Event,
        Consumer,
        cf.BinarySeeker.Converter,
        of.CodecSupport.Scorer,
        yf.MediaLoader.Callback,
        af.OutputSink.Listener {

  /**
   * Set once by the constructor that chose the target's type. The code only compares it for
   * equality in switches, so the numbers are tags with no order or range meaning.
   */
  public final int kind;
  /**
   * The wrapped object. Its runtime type is the parameter type of the constructor that set kind,
   * and every callback method relies on that pairing when it casts.
   */
  public final Object target;

  public DispatchAdapter(View view) {
    kind = 1;
    this.target = view;
  }

  public DispatchAdapter(cf.Extractor extractor) {
    kind = 28;
    this.target = extractor;
  }

  public DispatchAdapter(FlacStreamMetadata streamInfo) {
    kind = 26;
    this.target = streamInfo;
  }

  public DispatchAdapter(cg.SizeInfo sizeInfo) {
    kind = 23;
    this.target = sizeInfo;
  }

  public DispatchAdapter(RemoteCameraControl.RemoteCameraPlayingListener listener) {
    kind = 5;
    this.target = listener;
  }

  public DispatchAdapter(RemoteCameraControl.RemoteCameraPropertyChangeListener listener) {
    kind = 6;
    this.target = listener;
  }

  public DispatchAdapter(ScreenMirroringControl.ScreenMirroringErrorListener listener) {
    kind = 4;
    this.target = listener;
  }

  public DispatchAdapter(ScreenMirroringControl.ScreenMirroringStartListener listener) {
    kind = 8;
    this.target = listener;
  }

  public DispatchAdapter(CameraService service) {
    kind = 7;
    this.target = service;
  }

  public DispatchAdapter(UibcAppEventDispatcher dispatcher) {
    kind = 9;
    this.target = dispatcher;
  }

  public DispatchAdapter(dg.Decoder decoder) {
    kind = 29;
    this.target = decoder;
  }

  public DispatchAdapter(List list) {
    kind = 22;
    this.target = list;
  }

  public DispatchAdapter(je.TransportBackend backend) {
    kind = 10;
    this.target = backend;
  }

  public DispatchAdapter(pf.Metadata metadata) {
    kind = 21;
    this.target = metadata;
  }

  public DispatchAdapter(qg.Params params) {
    kind = 24;
    this.target = params;
  }

  public DispatchAdapter(se.Uploader uploader) {
    kind = 12;
    this.target = uploader;
  }

  public DispatchAdapter(se.Initializer initializer) {
    kind = 14;
    this.target = initializer;
  }

  public DispatchAdapter(te.StatsStore statsStore) {
    kind = 13;
    this.target = statsStore;
  }

  public DispatchAdapter(te.Store store) {
    kind = 11;
    this.target = store;
  }

  public DispatchAdapter(NativeAdHandler handler) {
    kind = 3;
    this.target = handler;
  }

  public DispatchAdapter(RemoteConfigPreferences preferences) {
    kind = 2;
    this.target = preferences;
  }

  public DispatchAdapter(TrackFormat format) {
    kind = 27;
    this.target = format;
  }

  public DispatchAdapter(MediaInfo mediaInfo) {
    kind = 18;
    this.target = mediaInfo;
  }

  public DispatchAdapter(StateInfo stateInfo) {
    kind = 19;
    this.target = stateInfo;
  }

  public DispatchAdapter(PlayerImpl.ComponentListener componentListener) {
    kind = 20;
    this.target = componentListener;
  }

  @Override
  public void invoke(Object object) {
    // Kinds 18 to 23 each pass target to the listener method for its type. Any other kind,
    // including 24, falls to the default branch, which treats target as qg.Params.
    switch (kind) {
      case 18: {
        MediaInfo mediaInfo = (MediaInfo) target;
        PlaybackEngine.EventListener listener = (PlaybackEngine.EventListener) object;
        int flags = PlayerImpl.FLAGS;
        listener.onMediaInfo(mediaInfo);
        break;
      }
      case 19: {
        StateInfo stateInfo = (StateInfo) target;
        PlaybackEngine.EventListener listener = (PlaybackEngine.EventListener) object;
        listener.onStateInfo(stateInfo);
        break;
      }
      case 20: {
        PlayerImpl.ComponentListener componentListener = (PlayerImpl.ComponentListener) target;
        PlaybackEngine.EventListener listener = (PlaybackEngine.EventListener) object;
        // The media info is read through the component listener when the event is delivered, not
        // when the adapter is built, so each listener sees the value current at dispatch.
        listener.onMediaInfo(componentListener.outer.mediaInfo);
        break;
      }
      case 21: {
        pf.Metadata metadata = (pf.Metadata) target;
        PlaybackEngine.EventListener listener = (PlaybackEngine.EventListener) object;
        listener.onMetadata(metadata);
        break;
      }
      case 22: {
        List list = (List) target;
        PlaybackEngine.EventListener listener = (PlaybackEngine.EventListener) object;
        listener.onList(list);
        break;
      }
      case 23: {
        cg.SizeInfo sizeInfo = (cg.SizeInfo) target;
        PlaybackEngine.EventListener listener = (PlaybackEngine.EventListener) object;
        listener.onSizeInfo(sizeInfo);
        break;
      }
      // Reached for kind 24 and for any kind without its own case, so a target of another type
      // fails at this cast.
      default: {
        qg.Params params = (qg.Params) target;
        PlaybackEngine.EventListener listener = (PlaybackEngine.EventListener) object;
        listener.onParams(params);
        break;
      }
    }
  }

  /**
   * Only valid for kind 26, where target is the FLAC stream metadata.
   */
  @Override
  public long convert(long value) {
    return ((FlacStreamMetadata) target).getSampleNumber(value);
  }

  @Override
  public Object execute() {
    // Kinds 11 and 13 return the call's result, while kind 12 and the default return null. The
    // default branch is reached by kind 14 and every other kind, and it expects an initializer as
    // target.
    switch (kind) {
      case 11:
        return ((te.Store) target).prune();
      case 12:
        ((se.Uploader) target).stats.reset();
        return null;
      case 13:
        return ((te.StatsStore) target).loadStats();
      default:
        se.Initializer initializer = (se.Initializer) target;
        // Schedules each destination returned by the store, one call per destination with the same
        // second argument. An empty result schedules nothing and still returns null.
        for (le.Destination destination : initializer.store.loadDestinations()) {
          initializer.scheduler.schedule(destination, 1);
        }
        return null;
    }
  }

  @Override
  public void accept(Object object) {
    // Ignores kind: target is always cast to Exception and handed to the dispatcher passed in.
    Exception exception = (Exception) target;
    DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher) object;
    dispatcher.drmSessionManagerError(exception);
  }

  @Override
  public Object apply(Object object) {
    // Any throwable from either branch, including the checked IOException from the connection
    // calls, is rethrown unchanged through sneakyThrow, so apply does not need to declare it.
    try {
      switch (kind) {
        case 10: {
          je.TransportBackend backend = (je.TransportBackend) target;
          je.TransportBackend.Request request = (je.TransportBackend.Request) object;
          Objects.requireNonNull(backend);
          qe.Logging.info("CctTransportBackend", "Making request to: %s", request.url);
          // Opening only creates the connection object; the network exchange starts with
          // getOutputStream or getResponseCode below.
          HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
          // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
          // backend.
          connection.setConnectTimeout(30000);
          connection.setReadTimeout(backend.readTimeout);
          connection.setDoOutput(true);
          // Redirects are not followed here. A 301, 302 or 307 is handed back to the caller with
          // its Location instead.
          connection.setInstanceFollowRedirects(false);
          connection.setRequestMethod("POST");
          connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.5"));
          connection.setRequestProperty("Content-Encoding", "gzip");
          connection.setRequestProperty("Content-Type", "application/json");
          connection.setRequestProperty("Accept-Encoding", "gzip");
          String apiKey = request.apiKey;
          // The API key header is sent only when the request carries a key; a null key sends no
          // such header.
          if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
          }
          // The body is gzip-compressed to match the Content-Encoding header. Try-with-resources
          // closes the gzip stream first and then the connection's output stream.
          try (OutputStream outputStream = connection.getOutputStream();
              OutputStream stream = new GZIPOutputStream(outputStream)) {
            dj.Encoder encoder = backend.encoder;
            ke.RequestBody body = request.body;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            ((fj.JsonEncoder) encoder).encode(body, writer);
          } catch (ConnectException | UnknownHostException e) {
            // Connection failures become a synthetic response with code 500, no redirect URL and a
            // zero wait, rather than an exception.
            qe.Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new je.TransportBackend.Response(500, null, 0L);
          } catch (dj.EncodingException | IOException e) {
            // Encoding or write failures become a synthetic response with code 400.
            qe.Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new je.TransportBackend.Response(400, null, 0L);
          }
          int responseCode = connection.getResponseCode();
          qe.Logging.info("CctTransportBackend", "Status Code: %d", responseCode);
          qe.Logging.debug("CctTransportBackend", "Content-Type: %s",
              connection.getHeaderField("Content-Type"));
          qe.Logging.debug("CctTransportBackend", "Content-Encoding: %s",
              connection.getHeaderField("Content-Encoding"));
          // For example, a 307 whose Location is a valid URL yields Response(307, thatUrl, 0). If
          // Location is absent, new URL throws MalformedURLException, which the outer catch
          // rethrows.
          if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String location = connection.getHeaderField("Location");
            return new je.TransportBackend.Response(responseCode, new URL(location), 0L);
          }
          // Any other non-200 code, such as 404, returns Response(404, null, 0) without reading
          // the body.
          if (responseCode != 200) {
            return new je.TransportBackend.Response(responseCode, null, 0L);
          }
          // The body is decompressed only when the server labels it gzip; otherwise the raw stream
          // is parsed.
          try (InputStream inputStream = connection.getInputStream();
              InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                  ? new GZIPInputStream(inputStream)
                  : inputStream) {
            // Of the parsed response body, only waitMillis is kept; it becomes the third field of
            // the result.
            long waitMillis = ((ke.ResponseBody) ke.ResponseParser.parse(
                new BufferedReader(new InputStreamReader(stream)))).waitMillis;
            return new je.TransportBackend.Response(responseCode, null, waitMillis);
          }
        }
        default: {
          // Used by kind 17 and every kind other than 10. It groups the cursor's rows by the id in
          // column 0 and adds an entry built from columns 1 and 2 to that id's set. For example,
          // rows (5,a,b), (5,c,d) and (7,e,f) leave id 5 with two entries and id 7 with one. The
          // result is delivered only through the mutated map, since the branch returns null.
          Map<Long, Set<te.SqlStore.Entry>> map = (Map<Long, Set<te.SqlStore.Entry>>) target;
          Cursor cursor = (Cursor) object;
          ie.PayloadEncoding encoding = te.SqlStore.DEFAULT_ENCODING;
          // moveToNext advances from the cursor's current position, so rows before that position
          // are not read; a fresh cursor starts before its first row.
          while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Set<te.SqlStore.Entry> hashSet = map.get(id);
            if (hashSet == null) {
              hashSet = new HashSet<>();
              map.put(id, hashSet);
            }
            hashSet.add(new te.SqlStore.Entry(cursor.getString(1), cursor.getString(2), null));
          }
          return null;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean onCommitContent(InputContentInfoCompat content, int requestCode, Bundle data) {
    View view = (View) target;
    // Permission is requested only on API 25 and later, and only when the low bit of the flags is
    // set. Older APIs and cleared flags skip straight to building the payload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (requestCode & 1) != 0) {
      try {
        content.requestPermission();
      } catch (Exception exception) {
        Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exception);
        // If the permission request fails, the content is rejected and nothing reaches the view.
        return false;
      }
      InputContentInfo info = (InputContentInfo) content.unwrap();
      // The caller's bundle is copied rather than modified, and a null bundle is replaced by an
      // empty one, before the content info is added.
      if (data == null) {
        data = new Bundle();
      } else {
        data = new Bundle(data);
      }
      data.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
    }
    k3.ContentData.Builder obj;
    // The clip holds the content's description and a single item with its content URI.
    ClipData clipData = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      obj = new k3.ContentData.ApiBuilder(clipData, 2);
    } else {
      obj = new k3.ContentData.LegacyBuilder(clipData, 2);
    }
    obj.setLinkUri(content.getLinkUri());
    obj.setExtras(data);
    // performReceiveContent returns the part of the payload the view did not consume. A null
    // result means everything was accepted, and only then does the method report true.
    return ViewCompat.performReceiveContent(view, obj.build()) == null;
  }

  @Override
  public void onComplete(Task task) {
    RemoteConfigPreferences preferences = (RemoteConfigPreferences) target;
    Intrinsics.checkNotNullParameter(preferences, "this$0");
    Intrinsics.checkNotNullParameter(task, "it");
    // Nothing happens unless the fetch task succeeded. On success, every key in defaults is
    // refreshed from remote config into shared preferences and back into defaults, with the
    // storage type chosen by the type of the current default value.
    if (task.isSuccessful()) {
      Boolean bool = (Boolean) task.getResult();
      Logger.TaggedLog sink = Logger.log;
      sink.debug(Intrinsics.stringPlus("Config params updated: ", bool));
      sink.debug(Intrinsics.stringPlus("Config params updated: ", preferences.remoteConfig.fetchStatus()));
      try {
        SharedPreferences.Editor editor = preferences.getPrefs().edit();
        for (Map.Entry<String, Object> entry : preferences.defaults.entrySet()) {
          String key = entry.getKey();
          Object value = entry.getValue();
          // Keys whose default is none of Boolean, String, Integer, Float or Long, such as a
          // Double, are left out of both the editor and the map.
          if (value instanceof Boolean) {
            boolean flag = preferences.remoteConfig.getBoolean(key);
            editor.putBoolean(key, flag);
            preferences.defaults.put(key, flag);
          } else if (value instanceof String) {
            ik.ConfigValues values = preferences.remoteConfig.values;
            // Active values take precedence, then config defaults, and finally an empty string, in
            // which case the missing key is logged. The read notification fires only when the
            // active value is used.
            String text = ik.ConfigValues.readString(values.active, key);
            if (text != null) {
              values.onValueRead(key, ik.ConfigValues.snapshot(values.active));
            } else {
              text = ik.ConfigValues.readString(values.defaults, key);
              if (text == null) {
                ik.ConfigValues.logMissing(key, "String");
                text = "";
              }
            }
            editor.putString(key, text);
            preferences.defaults.put(key, text);
          } else if (value instanceof Integer) {
            // Integers and floats are read as doubles and narrowed; for example, a remote 3.9 is
            // stored as the int 3, since the cast truncates toward zero.
            int intValue = (int) preferences.remoteConfig.getDouble(key);
            editor.putInt(key, intValue);
            preferences.defaults.put(key, intValue);
          } else if (value instanceof Float) {
            float floatValue = (float) preferences.remoteConfig.getDouble(key);
            editor.putFloat(key, floatValue);
            preferences.defaults.put(key, floatValue);
          } else if (value instanceof Long) {
            ik.ConfigValues values = preferences.remoteConfig.values;
            // Longs use the same order: the active value, then the config default, then 0 with the
            // missing key logged.
            Long stored = ik.ConfigValues.readLong(values.active, key);
            long longValue;
            if (stored != null) {
              values.onValueRead(key, ik.ConfigValues.snapshot(values.active));
              longValue = stored;
            } else {
              Long fallback = ik.ConfigValues.readLong(values.defaults, key);
              if (fallback != null) {
                longValue = fallback;
              } else {
                ik.ConfigValues.logMissing(key, "Long");
                longValue = 0L;
              }
            }
            editor.putLong(key, longValue);
            preferences.defaults.put(key, longValue);
          }
        }
        // apply is called only after the loop. An exception thrown earlier is caught below, so
        // none of that pass's edits are written, although the entries already put into defaults
        // keep their new values.
        editor.apply();
        Logger.log.debug(new app.prefs.ConfigSnapshot().toString());
      } catch (Exception unused) {
      }
    }
  }

  @Override
  public void onError(ScreenMirroringControl.ScreenMirroringError error) {
    ScreenMirroringControl.ScreenMirroringErrorListener listener = (ScreenMirroringControl.ScreenMirroringErrorListener) target;
    WebOSTVService.a(listener, error);
  }

  @Override
  public void onError(String str) {
    CameraService service = (CameraService) target;
    CameraService.a(service, str);
  }

  @Override
  public void onNativeAdLoaded(NativeAd ad) {
    NativeAdHandler adHandler = (NativeAdHandler) target;
    Intrinsics.checkNotNullParameter(ad, "nativeAd");
    // A null handler is skipped, but the paid-event listener is still attached to the ad.
    if (adHandler != null) {
      adHandler.onNativeAdLoaded(ad);
    }
    ad.setOnPaidEventListener(app.ads2.PaidEventListeners.DEFAULT);
  }

  @Override
  public void onReceive(Intent intent) {
    // Kinds 5 and 6 route to the remote camera helpers. Every other kind is treated as the kind 8
    // start listener.
    switch (kind) {
      case 5:
        RemoteCameraApi.d((RemoteCameraControl.RemoteCameraPlayingListener) target, intent);
        return;
      case 6:
        RemoteCameraApi.c((RemoteCameraControl.RemoteCameraPropertyChangeListener) target, intent);
        return;
      default:
        ScreenMirroringApi.a((ScreenMirroringControl.ScreenMirroringStartListener) target, intent);
    }
  }

  @Override
  public void handleMessage(Message message) {
    UibcAppEventDispatcher screenMirroringControl = (UibcAppEventDispatcher) target;
    UibcAppEventDispatcher.a(screenMirroringControl, message);
  }

  @Override
  public int score(Object object) {
    TrackFormat format = (TrackFormat) target;
    of.CodecInfo codecInfo = (of.CodecInfo) object;
    Pattern pattern = of.CodecSupport.PATTERN;
    // The score is 1 when the codec supports the format, 0 when it does not, and -1 when the
    // support query throws.
    int score = -1;
    try {
      score = codecInfo.supports(format) ? 1 : 0;
    } catch (of.CodecSupport.QueryException unused) {
    }
    return score;
  }

  /**
   * Kind 17 wraps the id-to-entries map that the default branch of apply fills from a cursor.
   */
  public DispatchAdapter(Map<Long, Set<te.SqlStore.Entry>> map) {
    this.kind = 17;
    this.target = map;
  }

  // Rethrows checked exceptions from apply() without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...) to satisfy flow
    // analysis.
    throw (T) thrown;
  }
}
