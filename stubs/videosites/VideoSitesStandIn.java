// Stand-in for the video sites' web services the app asks (Vimeo's player config, a YouTube stream list), on loopback.
package videosites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps videos, each a title and its streams (a height, -1 for audio only, and a URL given or a file served here),
 * and answers over HTTP: GET /video/{id}/config (the player config: video.title, video.thumbs.base and
 * request.files.progressive, one entry a video stream), GET /streams/{id} ({"title", "formats": [{"height", "url"}]},
 * as youtube.StreamList reads it) and GET /media/{id}/{file name} (the files served here). Unknown ones answer 404.
 * Settings (system properties for fromSystemProperties): videosites.host (127.0.0.1), videosites.port (0: any free
 * port), videosites.dir (a folder whose files named {id}-{height}p.{ext} or {id}-audio.{ext} are the streams of the
 * video {id}, titled {id}; none by default). The app reaches it through vimeo.config.url and youtube.streams.url,
 * both set to getBaseUrl().
 */
public class VideoSitesStandIn {
    private static final Pattern STREAM_FILE = Pattern.compile("(.+)-(?:(\\d+)p|audio)\\.\\w+");

    private final String host;
    private final int requestedPort;
    private final Map<String, Video> videos = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private static class Stream {
        final int height;
        final String url;
        final File file;

        Stream(int height, String url, File file) {
            this.height = height;
            this.url = url;
            this.file = file;
        }
    }

    private static class Video {
        final String title;
        final List<Stream> streams = new CopyOnWriteArrayList<>();

        Video(String title) {
            this.title = title;
        }
    }

    public VideoSitesStandIn(String host, int port) {
        this.host = host;
        this.requestedPort = port;
    }

    public static VideoSitesStandIn fromSystemProperties() {
        VideoSitesStandIn standIn = new VideoSitesStandIn(System.getProperty("videosites.host", "127.0.0.1"),
                Integer.getInteger("videosites.port", 0));
        String dir = System.getProperty("videosites.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher name = STREAM_FILE.matcher(file.getName());
                if (name.matches()) {
                    standIn.add(name.group(1), name.group(1), name.group(2) == null ? -1 : Integer.parseInt(name.group(2)), file);
                }
            }
        }
        return standIn;
    }

    /** A stream of the video id at the URL given (the title is the one the video's first stream gave). */
    public VideoSitesStandIn add(String id, String title, int height, String url) {
        videos.computeIfAbsent(id, key -> new Video(title)).streams.add(new Stream(height, url, null));
        return this;
    }

    /** A stream of the video id that this server serves from the file. */
    public VideoSitesStandIn add(String id, String title, int height, File file) {
        videos.computeIfAbsent(id, key -> new Video(title)).streams.add(new Stream(height, null, file));
        return this;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), requestedPort), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "Video sites");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        log("answering at " + getBaseUrl() + " for " + videos.keySet());
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return "http://" + host + ":" + server.getAddress().getPort();
    }

    private String urlOf(String id, Stream stream) {
        return stream.url != null ? stream.url : getBaseUrl() + "/media/" + id + "/" + stream.file.getName();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Video video = path.length > 2 ? videos.get(path[2]) : null;
        try {
            if (video != null && path.length == 4 && path[1].equals("video") && path[3].equals("config")) {
                send(exchange, "application/json", vimeoConfig(path[2], video).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (video != null && path.length == 3 && path[1].equals("streams")) {
                send(exchange, "application/json", streamList(path[2], video).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (video != null && path.length == 4 && path[1].equals("media")) {
                for (Stream stream : video.streams) {
                    if (stream.file != null && stream.file.getName().equals(path[3])) {
                        send(exchange, "application/octet-stream", Files.readAllBytes(stream.file.toPath()));
                        return;
                    }
                }
            }
            log("not found: " + exchange.getRequestURI());
            exchange.sendResponseHeaders(404, -1);
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private JSONObject vimeoConfig(String id, Video video) throws JSONException {
        JSONArray progressive = new JSONArray();
        for (Stream stream : video.streams) {
            if (stream.height != -1) {
                progressive.put(new JSONObject().put("quality", stream.height + "p").put("height", stream.height)
                        .put("url", urlOf(id, stream)));
            }
        }
        return new JSONObject()
                .put("request", new JSONObject().put("files", new JSONObject().put("progressive", progressive)))
                .put("video", new JSONObject().put("id", id).put("title", video.title)
                        .put("thumbs", new JSONObject().put("base", "")));
    }

    private JSONObject streamList(String id, Video video) throws JSONException {
        JSONArray formats = new JSONArray();
        for (Stream stream : video.streams) {
            formats.put(new JSONObject().put("height", stream.height).put("url", urlOf(id, stream)));
        }
        return new JSONObject().put("title", video.title).put("formats", formats);
    }

    private void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        log("GET " + exchange.getRequestURI() + ": " + body.length + " bytes");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void log(String message) {
        System.out.println("[video sites] " + message);
    }
}
