// Stand-in for the track API (stubs/), which can't be had here: a JDK-only HTTP server.
// GET /tracks?client_id&q&limit&order answers the tracks of tracks.csv as JSON; each track's
// stream_url and artwork_url point back here, at a short generated tone and a small image.
// Run alone: java stubs/trackapi/TrackApiServer.java [port] (default 8080, Constants.API_URL's).
package trackapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class TrackApiServer {
    public static final String CATALOGUE = "stubs/trackapi/tracks.csv";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Track API stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on localhost; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        final List<String[]> tracks = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(CATALOGUE), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                tracks.add(line.split(","));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/tracks", exchange -> {
            try {
                handle(exchange, tracks);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, List<String[]> tracks) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://localhost:" + exchange.getLocalAddress().getPort() + "/tracks/";
        if (path.equals("/tracks") || path.equals("/tracks/")) {
            if (query.get("client_id") == null) {
                send(exchange, 401, "text/plain", "client_id is required".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 50;
            List<String[]> found = new ArrayList<>();
            for (String[] track : tracks) {
                if (track[1].toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(track);
                }
            }
            if ("hotness".equals(query.get("order"))) {
                found.sort((a, b) -> Integer.parseInt(b[4]) - Integer.parseInt(a[4]));
            }
            StringBuilder json = new StringBuilder("[");
            for (String[] t : found.subList(0, Math.min(limit, found.size()))) {
                json.append(json.length() > 1 ? "," : "")
                        .append("{\"id\":").append(t[0])
                        .append(",\"title\":\"").append(t[1].replace("\\", "\\\\").replace("\"", "\\\""))
                        .append("\",\"duration\":").append(t[2])
                        .append(",\"likes_count\":").append(t[3])
                        .append(",\"playback_count\":").append(t[4])
                        .append(",\"original_format\":\"").append(t[5])
                        .append("\",\"permalink_url\":\"").append(base).append(t[6])
                        .append("\",\"stream_url\":\"").append(base).append(t[0]).append("/stream")
                        .append("\",\"artwork_url\":\"").append(base).append(t[0]).append("/artwork.jpg\"}");
            }
            send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] parts = path.split("/");
        for (String[] track : tracks) {
            if (parts.length == 4 && parts[2].equals(track[0])) {
                int id = Integer.parseInt(track[0]);
                if (parts[3].equals("stream")) {
                    send(exchange, 200, "audio/wav", tone(220 + 40 * (id % 10)));
                    return;
                } else if (parts[3].equals("artwork.jpg")) {
                    send(exchange, 200, "image/jpeg", artwork(Color.getHSBColor((id % 10) / 10f, 0.6f, 0.8f)));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", ("no such track: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /** One second of a sine tone: 8 kHz, 8-bit mono WAV. */
    private static byte[] tone(int hertz) {
        int rate = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le(out, 36 + rate, 4);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le(out, rate, 4);
        for (int i = 0; i < rate; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /** A plain square of the track's colour. */
    private static byte[] artwork(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
