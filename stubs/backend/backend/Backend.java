/*
 * Stands in for the app's HTTP backend (the API server behind com.base.model.Constants.SERVER_ADDRESS), which
 * cannot be had here. A small server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port: the
 * paths of Constants answer a JSON POST with {"code":0,"message":..,"data":..} computed from the in-memory Store
 * (a refused request gets a non-zero code and a message); GET upload/... serves the files kept by v1/image/upload.
 * Start it with Backend.start(); tests use TestBackend.start(), which also points the app at it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

    interface Handler {
        /** The reply's data (a JsonElement, String or any Gson-serialisable object); r.message is its message. */
        Object handle(Req r);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static Backend running;

    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private String address;

    private Backend() {
        UserApi.routes(this);
        HomeApi.routes(this);
        MyApi.routes(this);
        VillageApi.routes(this);
        BusinessApi.routes(this);
    }

    /** Starts the server once per JVM (later calls answer the same one). */
    public static synchronized Backend start() {
        if (running == null) {
            Backend b = new Backend();
            b.listen();
            running = b;
        }
        return running;
    }

    /** The state of the running backend, e.g. Backend.store().smsCode(phone). */
    public static Store store() {
        return start().store;
    }

    /** "http://127.0.0.1:<port>/", the value for the app's server.address. */
    public String address() {
        return address;
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** The URL under which this server serves an upload. */
    String fileUrl(Store.Upload u) {
        return address + "upload/" + u.upload_id + "/" + u.name;
    }

    private void listen() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it: a daemon one lets the JVM end.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] raw = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("upload/")) {
                serveUpload(ex, path);
                return;
            }
            JsonObject reply = new JsonObject();
            Handler h = routes.get(path);
            if (h == null) {
                reply.addProperty("code", 404);
                reply.addProperty("message", "接口不存在：" + path);
                reply.add("data", JsonNull.INSTANCE);
            } else {
                try {
                    Object data;
                    Req r;
                    synchronized (store) {
                        r = new Req(store, path, ex.getRequestHeaders().getFirst("Content-Type"), raw);
                        data = h.handle(r);
                    }
                    reply.addProperty("code", 0);
                    reply.addProperty("message", r.message);
                    reply.add("data", GSON.toJsonTree(data));
                } catch (Req.Refuse refuse) {
                    reply.addProperty("code", refuse.code);
                    reply.addProperty("message", refuse.getMessage());
                    reply.add("data", JsonNull.INSTANCE);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply.addProperty("code", 500);
                    reply.addProperty("message", "服务器错误");
                    reply.add("data", JsonNull.INSTANCE);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveUpload(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        Store.Upload u;
        synchronized (store) {
            u = p.length >= 2 ? store.uploads.get(p[1]) : null;
        }
        if (u == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, u.content_type, u.bytes);
    }

    /** The content type of a kept file: from its name, else the one it was sent with. */
    static String contentType(String name, String sent) {
        String t = URLConnection.guessContentTypeFromName(name);
        if (t == null && name.toLowerCase().endsWith(".mp4")) t = "video/mp4";
        return t != null ? t : sent != null && sent.contains("/") && !sent.startsWith("media/") ? sent
                : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
