package server;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.feedback.LegacyCodec;

/**
 * Stand-in for the servers the project talks to (feedback, replies, FAQ, votes, ad and
 * recommendation config, cloud config), which can't be had. It runs on this machine; the base-URL
 * setting app.net.NetUtils.serverBase points the code at it, and each request keeps the path
 * the code names. It answers in the formats the code reads and holds what it is given: the
 * feedback bodies it receives (kept encoded, as sent), replies queued for the next poll, vote
 * counts, and the ad, recommendation and cloud configs. Replies and recommendations go out
 * encoded with the project's own LegacyCodec.encode; nothing here decodes.
 * Run alone: java ... server.StandInServer [port] (default 8731, the setting's default).
 */
public class StandInServer {
    private final HttpServer http;
    public final List<String> feedbacks = new ArrayList<>();
    private final List<String[]> replies = new ArrayList<>();
    public final Map<String, Integer> votes = new ConcurrentHashMap<>();
    /** Answer of the ad config address (AdConfigManager.requestUrl): plain JSON. */
    public volatile String adConfig = "{}";
    /** Answer of the mix ad address (MixAdIntentService.adUrl): plain JSON. */
    public volatile String mixAdConfig = "{}";
    /** Recommended apps: a JSON array of {key: {appname, pkgname, ...}}, sent encoded. */
    public volatile String recommendations = "[]";
    /** Answer of the cloud config (AdVersionService): plain JSON. */
    public volatile String cloudConfig = "{}";
    /** Other files by path, e.g. recommendation icons and the FAQ pages. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Queues a reply from the support team; the next reply poll receives it. */
    public synchronized void reply(String content) {
        replies.add(new String[]{content, String.valueOf(System.currentTimeMillis())});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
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
                Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
                votes.merge(String.valueOf(q.get("name")), parse(q.get("vote")), Integer::sum);
                answer = "ok".getBytes();
            } else if (path.endsWith("/personal/config.php")) {
                answer = Base64.decode(LegacyCodec.encode(recommendations), Base64.DEFAULT);
            } else if (path.endsWith("/ad/config.php")) {
                answer = adConfig.getBytes();
            } else if (path.endsWith("/ad/mix.php")) {
                answer = mixAdConfig.getBytes();
            } else if (path.endsWith("/get_new_cfg.php")) {
                answer = cloudConfig.getBytes();
            } else if (files.containsKey(path)) {
                answer = files.get(path);
            } else {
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

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("[&?]")) {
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
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8731);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
