// Stand-in for an IPTV playlist server: serves an M3U playlist of the videos in a folder, and each video, on loopback.
package iptv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Each file of the media folder is a channel, named after the file without its extension. GET /playlist.m3u lists
 * them; GET /channels/<file> serves the file as video/mp4. Settings (system properties for fromSystemProperties):
 * iptv.host (127.0.0.1), iptv.port (0: any free port), iptv.media (the folder). The app reads the playlist from the
 * setting iptv.playlist, which the caller points at getPlaylistUrl().
 */
public class IptvStandIn {
    private final String host;
    private final int requestedPort;
    private final File media;
    private HttpServer server;

    public IptvStandIn(String host, int port, File media) {
        this.host = host;
        this.requestedPort = port;
        this.media = media;
    }

    public static IptvStandIn fromSystemProperties() {
        return new IptvStandIn(System.getProperty("iptv.host", "127.0.0.1"), Integer.getInteger("iptv.port", 0),
                new File(System.getProperty("iptv.media", "media")));
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, requestedPort), 0);
        server.createContext("/playlist.m3u", exchange -> reply(exchange, "audio/x-mpegurl", playlist()));
        server.createContext("/channels/", exchange -> {
            String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/channels/".length()), "UTF-8");
            File file = new File(media, name);
            if (name.contains("/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                reply(exchange, "video/mp4", Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public String getPlaylistUrl() {
        return "http://" + host + ":" + server.getAddress().getPort() + "/playlist.m3u";
    }

    private byte[] playlist() throws IOException {
        File[] files = media.listFiles(File::isFile);
        if (files == null) files = new File[0];
        Arrays.sort(files);
        StringBuilder text = new StringBuilder("#EXTM3U\n");
        for (File file : files) {
            String name = file.getName().replaceFirst("\\.[^.]*$", "");
            text.append("#EXTINF:-1,").append(name).append('\n')
                    .append("http://").append(host).append(':').append(server.getAddress().getPort()).append("/channels/")
                    .append(URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20")).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
