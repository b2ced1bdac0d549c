// Small replacement for the Connect SDK's DeviceService: a TV's media service, one text line each way per command over TCP.
package com.connectsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Commands run one after another on this service's own thread; each answer reaches its listener on the main thread,
 * as the Connect SDK delivers them. A command is a line of tab-separated words; the TV answers "OK [value]" or
 * "ERR reason" (tv.TvStandIn is the other end).
 */
public class DeviceService implements MediaPlayer, MediaControl, VolumeControl {
    /** The service id a TV announces its media service under. */
    public static final String ID = "tv.media";

    public enum PairingType {
        NONE, FIRST_SCREEN, PIN_CODE, MIXED
    }

    private interface Parser<T> {
        T parse(String answer);
    }

    private final String host;
    private final int port;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService commands = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "DeviceService");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> playStateSubscription;

    public DeviceService(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private String send(String... words) throws ServiceCommandError {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 2000);
            // a play command answers once the TV has fetched the media
            socket.setSoTimeout(30000);
            OutputStream out = socket.getOutputStream();
            out.write((String.join("\t", words) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (answer == null || !answer.startsWith("OK")) {
                throw new ServiceCommandError(words[0] + " to " + host + ":" + port + ": " + answer);
            }
            return answer.substring(Math.min(3, answer.length()));
        } catch (IOException e) {
            throw new ServiceCommandError(words[0] + " to " + host + ":" + port + ": " + e);
        }
    }

    private <T> void run(ResponseListener<T> listener, Parser<T> parser, String... words) {
        commands.execute(() -> {
            try {
                T result = parser.parse(send(words));
                if (listener != null) main.post(() -> listener.onSuccess(result));
            } catch (ServiceCommandError e) {
                if (listener != null) main.post(() -> listener.onError(e));
            }
        });
    }

    /** Greets the TV; the answer lists its capabilities. */
    public void connect(ResponseListener<List<String>> listener) {
        // The Connect SDK's connect takes no listener and reports through the service's own
        // listener; here the HELLO answer, split at commas, goes to the listener given.
        run(listener, answer -> Arrays.asList(answer.split(",")), "HELLO");
    }

    /**
     * Unlike the Connect SDK's disconnect, which ends the service's connection to the TV, this
     * only cancels the play-state poll; each command opens and closes its own socket, so nothing
     * else stays open.
     */
    public synchronized void disconnect() {
        if (playStateSubscription != null) playStateSubscription.cancel(false);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        // shouldLoop is ignored here, since LOAD carries only the URL, MIME type and title, while
        // the Connect SDK takes it to ask for looped playback.
        run(listener, answer -> new MediaLaunchObject(this), "LOAD", mediaInfo.getUrl(), mediaInfo.getMimeType(),
                Objects.toString(mediaInfo.getTitle(), ""));
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        run(listener, answer -> new MediaLaunchObject(this), "SHOW", mediaInfo.getUrl(), mediaInfo.getMimeType(),
                Objects.toString(mediaInfo.getTitle(), ""));
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        run(listener, answer -> answer, "PLAY");
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        run(listener, answer -> answer, "PAUSE");
    }

    @Override
    public void seek(long position, ResponseListener<Object> listener) {
        run(listener, answer -> answer, "SEEK", Long.toString(position));
    }

    @Override
    public void getPosition(PositionListener listener) {
        run(listener, Long::valueOf, "POSITION");
    }

    @Override
    public void getDuration(DurationListener listener) {
        run(listener, Long::valueOf, "DURATION");
    }

    /** Asks the TV every half second and reports the state when it changes; a failure is reported once and ends it. */
    @Override
    public synchronized void subscribePlayState(PlayStateListener listener) {
        disconnect(); // one subscription at a time
        PlayStateStatus[] last = {null};
        playStateSubscription = commands.scheduleWithFixedDelay(() -> {
            try {
                PlayStateStatus state = PlayStateStatus.valueOf(send("STATE"));
                if (state != last[0]) main.post(() -> listener.onSuccess(state));
                last[0] = state;
            } catch (ServiceCommandError e) {
                main.post(() -> listener.onError(e));
                throw new IllegalStateException(e); // an exception ends a scheduled task
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void getVolume(VolumeListener listener) {
        run(listener, Float::valueOf, "GETVOLUME");
    }

    @Override
    public void setVolume(float volume, ResponseListener<Object> listener) {
        run(listener, answer -> answer, "SETVOLUME", Float.toString(volume));
    }
}
