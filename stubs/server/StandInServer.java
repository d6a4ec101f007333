package server;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feedback.LegacyCodec;

/**
 * Stand-in for the servers the project talks to, which can't be had: feedback and replies, FAQ,
 * votes, the ad, recommendation and cloud configs, the theme and wallpaper store (config index,
 * config zips, live/video/3D/DIY lists, theme and wallpaper files) and the weather service. It
 * runs on this machine; the one base-URL setting app.net.NetUtils.serverBase points the code at
 * it, and each request keeps the path the code names. It serves the files a run or test puts
 * under its root, by request path (query left aside): e.g. root/ad/config.php, root/ad/mix.php,
 * root/get_themecfg_zip.php, root/theme_wallpaper/Themes_cfg_foreign.zip, root/faqen.html. These
 * requests do more:
 * - weather?city=NAME answers root/weather/NAME.json, a report as the weather widgets read it:
 *   {"current":{"temperature","code","low","high"},"wind","description","hourly":[{"time","temperature","code"}]},
 *   in Fahrenheit with condition codes 0-48; a city with no report gets 404;
 * - personal/config.php answers root/personal/config.php (the recommended apps, a JSON array of
 *   {key: {appname, pkgname, ...}}) encoded with the project's own LegacyCodec.encode;
 * - feedback.php keeps the bodies it receives (encoded, as sent) in feedbacks;
 * - feedback_reply.php answers the replies queued with reply(), encoded the same way;
 * - vote.php tallies each vote into root/votes/CLASS/NAME (CLASS is the product when the vote
 *   names no class) and answers {"code":0,"num":COUNT}.
 * Nothing here decodes. Run alone: java ... server.StandInServer ROOT [port] (default 8731, the
 * setting's default).
 */
public class StandInServer {
    /** The folder whose files it serves. */
    public final File root;
    private final HttpServer http;
    public final List<String> feedbacks = new ArrayList<>();
    private final List<String[]> replies = new ArrayList<>();

    /** Serves a new empty temporary folder. */
    public StandInServer(int port) throws IOException {
        this(Files.createTempDirectory("stand-in").toFile(), port);
    }

    public StandInServer(File root, int port) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String base() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts a file under the root, served at the given path. */
    public void put(String path, String content) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Queues a reply from the support team; the next reply poll receives it. */
    public synchronized void reply(String content) {
        replies.add(new String[]{content, String.valueOf(System.currentTimeMillis())});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = read(exchange.getRequestBody());
        byte[] answer;
        int status = 200;
        try {
            if (path.endsWith("/feedback.php")) {
                synchronized (this) {
                    feedbacks.add(new String(body, StandardCharsets.UTF_8));
                }
                answer = "ok".getBytes();
            } else if (path.endsWith("/feedback_reply.php")) {
                StringBuilder json = new StringBuilder("[");
                synchronized (this) {
                    for (String[] r : replies) {
                        if (json.length() > 1) json.append(',');
                        json.append("{\"content\":").append(org.json.JSONObject.quote(r[0]))
                                .append(",\"source\":\"1\",\"time\":\"").append(r[1]).append("\"}");
                    }
                    replies.clear();
                }
                answer = LegacyCodec.encode(json.append(']').toString()).getBytes();
            } else if (path.endsWith("/vote.php")) {
                answer = vote(query).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/personal/config.php")) {
                answer = file(path);
                if (answer != null) {
                    answer = Base64.decode(LegacyCodec.encode(new String(answer, StandardCharsets.UTF_8)), Base64.DEFAULT);
                }
            } else if (path.equals("/weather")) {
                answer = file("/weather/" + query.get("city") + ".json");
            } else {
                answer = file(path);
            }
            if (answer == null) {
                status = 404;
                answer = new byte[0];
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes();
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The file at the path under the root, or null when there is none. */
    private byte[] file(String path) throws IOException {
        File file = new File(root, path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        return null;
    }

    private synchronized String vote(Map<String, String> params) throws IOException {
        String group = params.containsKey("class") ? params.get("class") : params.get("product");
        File file = new File(root, "votes/" + group + "/" + params.get("name"));
        int count = file.isFile() ? Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()) : 0;
        count += Integer.parseInt(params.getOrDefault("vote", "0"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), String.valueOf(count).getBytes(StandardCharsets.UTF_8));
        return "{\"code\":0,\"num\":" + count + "}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8731);
        System.out.println("stand-in server at " + server.base() + ", serving " + args[0]);
    }
}
