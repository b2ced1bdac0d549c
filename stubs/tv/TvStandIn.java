// Plain stand-in for a TV on the network: announces itself through the SDK's discovery and takes media commands.
package tv;

import android.content.Context;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaControl.PlayStateStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import device.rpc.Description;
import platform.core.AppPlatformConfig;
import platform.core.CacheService;
import platform.core.PlatformCoreManager;

/**
 * Its platform (tv.host, a free port) announces the device with its device manager, which answers the exchange of
 * services, and the media service DeviceService.ID on the port of the command server. The commands are those of
 * com.connectsdk.service.DeviceService, one text line each way. It keeps its play state, position and volume, and
 * downloads each URL it is told to play or show, logging what arrived.
 * Settings (system properties for fromSystemProperties): tv.host (address to listen on, 127.0.0.1), tv.port (0: any
 * free port) and tv.name (the friendly name it announces).
 */
public class TvStandIn {
    public final String host;
    public final String friendlyName;
    private final int requestedPort;
    private ServerSocket serverSocket;
    private Runnable withdraw;

    private PlayStateStatus state = PlayStateStatus.Idle;
    private long position;
    private long since;
    private long duration;
    private float volume = 0.5f;
    private volatile byte[] received;
    private volatile String receivedMimeType;

    public TvStandIn(String host, int port, String friendlyName) {
        this.host = host;
        this.requestedPort = port;
        this.friendlyName = friendlyName;
    }

    public static TvStandIn fromSystemProperties() {
        return new TvStandIn(System.getProperty("tv.host", "127.0.0.1"), Integer.getInteger("tv.port", 0),
                System.getProperty("tv.name", "Stand-in TV"));
    }

    /** The platform is a singleton, so the TV's runs in a class loader of its own beside the app's. */
    public synchronized void start(Context context) throws Exception {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getByName(host));
        Thread thread = new Thread(this::acceptCommands, "TV");
        thread.setDaemon(true);
        thread.start();
        Class<?> announcement = new OwnClassLoader(TvStandIn.class).loadClass(Announcement.class.getName());
        withdraw = (Runnable) announcement.getMethod("announce", Context.class, String.class, String.class, int.class)
                .invoke(null, context, host, friendlyName, getPort());
        log("announced, taking commands at " + host + ":" + getPort());
    }

    public synchronized void stop() throws IOException {
        withdraw.run();
        serverSocket.close();
    }

    public static class Announcement {
        public static Runnable announce(Context context, String host, String friendlyName, int port) throws Exception {
            AppPlatformConfig config = new AppPlatformConfig(context, host, friendlyName, 0);
            CacheService media = new CacheService() {
                @Override
                public Description createService() {
                    return new Description(DeviceService.ID, "Media", 0, 0, 0, (short) 1);
                }
            };
            media.description.port = port;
            media.description.isSet[2] = true;
            config.cacheServices.put(DeviceService.ID, media);
            PlatformCoreManager platform = new PlatformCoreManager();
            platform.initialize(config);
            platform.start();
            return platform::stop;
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized PlayStateStatus getState() {
        return state;
    }

    public synchronized long getPosition() {
        long now = System.currentTimeMillis();
        long at = state == PlayStateStatus.Playing ? position + now - since : position;
        return duration > 0 ? Math.min(at, duration) : at;
    }

    public synchronized float getVolume() {
        return volume;
    }

    /** The bytes of the last media that arrived, and their MIME type as the sender gave it. */
    public byte[] getReceived() {
        return received;
    }

    public String getReceivedMimeType() {
        return receivedMimeType;
    }

    private void acceptCommands() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket), "TV command").start();
            } catch (IOException e) {
                log("stopped: " + e.getMessage());
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null) return;
            String answer;
            try {
                answer = "OK " + answer(line.split("\t", -1));
            } catch (Exception e) {
                answer = "ERR " + e;
            }
            OutputStream out = s.getOutputStream();
            out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            log("command failed: " + e);
        }
    }

    private String answer(String[] words) throws IOException {
        switch (words[0]) {
            case "HELLO":
                return String.join(",", MediaControl.Position, MediaControl.Duration, MediaControl.PlayState_Subscribe);
            case "LOAD":
                setState(PlayStateStatus.Buffering);
                byte[] media;
                try {
                    media = download(words[1], words[2], words[3]);
                } catch (IOException e) {
                    setState(PlayStateStatus.Idle);
                    throw e;
                }
                synchronized (this) {
                    duration = mp4Duration(media);
                    position = 0;
                    setState(PlayStateStatus.Playing);
                }
                return "";
            case "SHOW":
                // SHOW only downloads the image and records it as received. Unlike LOAD, it leaves
                // the play state, position and duration as they were.
                download(words[1], words[2], words[3]);
                return "";
            case "PLAY":
                setState(PlayStateStatus.Playing);
                return "";
            case "PAUSE":
                setState(PlayStateStatus.Paused);
                return "";
            case "SEEK":
                synchronized (this) {
                    position = Long.parseLong(words[1]);
                    since = System.currentTimeMillis();
                }
                return "";
            case "POSITION":
                return Long.toString(getPosition());
            case "DURATION":
                synchronized (this) {
                    return Long.toString(duration);
                }
            case "STATE":
                return getState().name();
            case "GETVOLUME":
                return Float.toString(getVolume());
            case "SETVOLUME":
                synchronized (this) {
                    // The volume is stored as sent, with no check that it lies between 0 and 1.
                    volume = Float.parseFloat(words[1]);
                }
                log("volume " + words[1]);
                return "";
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private synchronized void setState(PlayStateStatus newState) {
        position = getPosition();
        since = System.currentTimeMillis();
        state = newState;
    }

    private byte[] download(String url, String mimeType, String title) throws IOException {
        byte[] media;
        try (InputStream in = new URL(url).openStream()) {
            media = in.readAllBytes();
        }
        received = media;
        receivedMimeType = mimeType;
        log("received \"" + title + "\" (" + mimeType + ") from " + url + ": " + media.length + " bytes");
        return media;
    }

    /** The length an MP4 movie header (mvhd) gives, in ms; 0 when there is none. */
    static long mp4Duration(byte[] media) {
        int at = new String(media, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        if (at < 0 || media.length < at + 36) return 0;
        ByteBuffer header = ByteBuffer.wrap(media, at + 4, media.length - at - 4);
        boolean version1 = header.get() == 1;
        header.position(header.position() + (version1 ? 19 : 11)); // flags, creation and modification times
        long timescale = header.getInt();
        long length = version1 ? header.getLong() : header.getInt() & 0xffffffffL;
        return timescale > 0 ? length * 1000 / timescale : 0;
    }

    private void log(String message) {
        System.out.println("[TV " + friendlyName + "] " + message);
    }
}
