/*
 * Replacement for the app's backend server, which is not in the repository. It serves every
 * endpoint the app's code calls (users, areas, navigation, messages, comments, notifications,
 * topics), plus the chat relay, the upload address and the Weibo, update and feedback stand-ins
 * the SDK replacements use, on the address config.properties names (server.url). Data lives in
 * memory, starting from seed.json. Start: ReplacementServer.start(), or main() from the README.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.Call.ApiError;

public class ReplacementServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Services services;
    private final Map<String, Api.Handler> routes = new HashMap<String, Api.Handler>();

    private ReplacementServer(Properties config) throws IOException {
        URI url = URI.create(config.getProperty("server.url"));
        String base = url.toString().endsWith("/") ? url.toString() : url + "/";
        store = new Store(config.getProperty("upload.domain"));
        services = new Services(store, base, config.getProperty("qiniu.key"), config.getProperty("qiniu.secret"));
        new Api(store).addRoutes(routes);
        services.addRoutes(routes);
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
    }

    /** Starts a server with the seed data on the port of config server.url. */
    public static ReplacementServer start() {
        Properties config = new Properties();
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/assets/config.properties")) {
            config.load(in);
            ReplacementServer server = new ReplacementServer(config);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    /** Stops at once and frees the port. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The version the update check answers (seeded as 1, "1.0": no update). */
    public void setLatestVersion(int code, String name) {
        synchronized (store) {
            services.latestCode = code;
            services.latestName = name;
        }
    }

    /** Read access for tests to what no endpoint answers (reports, feedback, area applications). */
    public Store getStore() {
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("replacement server running");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            synchronized (store) {
                byte[] file = file(c.path);
                if (file != null) {
                    Call.send(ex, 200, mimeType(c.path), file);
                    return;
                }
                Api.Handler handler = routes.get(c.path);
                if (handler == null)
                    throw new ApiError(404, 404, "没有这个接口: " + c.path);
                Call.sendJson(ex, 200, handler.handle(c));
            }
        } catch (ApiError e) {
            JsonObject err;
            if (ex.getRequestURI().getPath().equals("/upload")) {
                err = Api.obj("error", e.getMessage());
            } else {
                err = Api.obj("err_code", e.code);
                err.addProperty("err_msg", e.getMessage());
            }
            Call.sendJson(ex, e.status, err);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    /** Uploaded files (files/<key>), chat files (chat/files/<id>) and the update's download. */
    private byte[] file(String path) {
        if (path.startsWith("files/"))
            return store.files.get(path.substring("files/".length()));
        if (path.startsWith("chat/files/"))
            return store.chatFiles.get(path.substring("chat/files/".length()));
        if (path.equals("app/download"))
            return ("stand-in package " + services.latestName).getBytes(StandardCharsets.UTF_8);
        return null;
    }

    private static String mimeType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png"))
            return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
            return "image/jpeg";
        if (p.endsWith(".amr"))
            return "audio/amr";
        return "application/octet-stream";
    }
}
