package store.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the theme and wallpaper store's servers (config index, theme/tag/wallpaper config
 * zips, live/video/3D/DIY lists, theme and wallpaper files, votes), which can't be had. It serves
 * the files a run or test puts under its root, by request path (query left aside): e.g.
 * root/get_themecfg_zip.php, root/theme_wallpaper/Themes_cfg_foreign.zip, root/wp/livewpcfg.php.
 * vote.php tallies the votes it gets into root/votes/class/name and answers the new count.
 * It listens on this machine only; NetUtils.serverBase points the store code at base().
 */
public final class StoreStandInServer {
    private final File root;
    private final HttpServer server;

    public StoreStandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.endsWith("/vote.php")) {
            body = vote(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String vote(Map<String, String> params) throws IOException {
        File file = new File(root, "votes/" + params.get("class") + "/" + params.get("name"));
        int count = file.isFile() ? Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()) : 0;
        count += Integer.parseInt(params.getOrDefault("vote", "0"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), String.valueOf(count).getBytes(StandardCharsets.UTF_8));
        return "{\"code\":0,\"num\":" + count + "}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
