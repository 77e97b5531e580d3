/*
 * Stand-in for the app's server (the events and polls PHP services), which can't be had.
 * It serves HTTPS on 127.0.0.1:443 for every host the app names (stubs/hosts maps them here),
 * keeps in memory what the app sends, answers from what it holds, and starts from stubs/seed.json.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    // Kept in the system properties, so that every class loader (Robolectric makes one per
    // sandbox) finds the one server and its state.
    private static final String SERVER_KEY = "stubs.server";
    private static final String RESET_KEY = "stubs.reset";

    private static final Object LOCK = new Object();
    private static JSONObject db;
    private static Map<String, byte[]> images;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVER_KEY) != null) {
                return;
            }
            try {
                char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(
                        System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(keys.getKeyManagers(), null, null);

                resetState();
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", StubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                // Started from a daemon thread, so that its dispatcher thread is a daemon too.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.getProperties().put(SERVER_KEY, server);
                System.getProperties().put(RESET_KEY, (Runnable) StubServer::resetState);
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in server did not start", e);
            }
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            HttpServer server = (HttpServer) System.getProperties().remove(SERVER_KEY);
            System.getProperties().remove(RESET_KEY);
            if (server != null) {
                server.stop(0);
                ((ExecutorService) server.getExecutor()).shutdown();
            }
        }
    }

    /** Puts the state back to the seed: what was posted or uploaded is dropped. */
    public static void reset() {
        start();
        ((Runnable) System.getProperties().get(RESET_KEY)).run();
    }

    private static void resetState() {
        synchronized (LOCK) {
            try {
                db = new JSONObject(new String(Files.readAllBytes(Paths.get(
                        System.getProperty("stub.seed", "stubs/seed.json"))), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("The seed data can't be read", e);
            }
            images = new HashMap<>();
            // The seed's pictures: path -> Base64 text.
            JSONObject seedImages = db.optJSONObject("images");
            for (Iterator<String> paths = seedImages.keys(); paths.hasNext(); ) {
                String path = paths.next();
                saveImage(path, seedImages.optString(path));
            }
        }
    }

    /** An answer: HTTP status, content type and body. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply text(int code, String text) {
            return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (!type.startsWith("multipart/")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            // The app names paths such as /events//polls/images/x: empty segments are dropped.
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            synchronized (LOCK) {
                reply = path.endsWith("/upload_video.php") ? Polls.video(body, type) : route(path, params);
            }
        } catch (RuntimeException | JSONException e) {
            reply = Reply.text(500, "Server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Reply route(String path, Map<String, String> p) throws JSONException {
        if (path.startsWith("/events/files/images/") || path.startsWith("/events/polls/images/")) {
            return image(path);
        }
        String action = p.getOrDefault("action", "");
        switch (path) {
            case "/events/events_new_2023.php":
            case "/events/events_new.php":
                return Events.list(action, p);
            case "/events/post_event_new_2023.php":
                return Events.act(action, p, false);
            case "/events/post_event_new.php":
                return Events.act(action, p, true);
            case "/events/event_types.php":
                return Reply.json(table("types"));
            case "/events/event_categories.php":
                return Reply.json(table("categories"));
            case "/events/event_news.php":
                return Reply.json(table("news"));
            case "/events/likes_new.php":
                return Events.likes(action, p);
            case "/events/likes.php":
                return Events.likeCounts();
            case "/events/comments.php":
                return Events.comments(action, p);
            case "/events/get_users.php":
                return Events.users(action, p);
            case "/events/event_ads.php":
                return Events.ads(action, p);
            case "/events/polls/regions.php":
                return Reply.json(table("regions"));
            case "/events/polls/districts.php":
                return Reply.json(table("districts"));
            case "/events/polls/cities.php":
                return Reply.json(table("cities"));
            case "/events/polls/constituencies.php":
                return Reply.json(table("constituencies"));
            case "/events/polls/positions.php":
                return Reply.json(table("positions"));
            case "/events/polls/parties.php":
                return Reply.json(table("parties"));
            case "/events/polls/candidates.php":
                return Reply.json(table("candidates"));
            case "/events/polls/poll_news.php":
                return Reply.json(table("poll_news"));
            case "/events/polls/candidate_comments.php":
                return Reply.json(table("candidate_comments"));
            case "/events/polls/post_candidate.php":
                return Polls.candidate(action, p);
            case "/events/polls/post_poll_news.php":
            case "/events/polls/update_poll_news.php":
                return Polls.news(action, p);
            case "/events/polls/post_candidate_comment.php":
            case "/events/polls/delete_candidate_comment.php":
                return Polls.comment(action, p);
            case "/events/image_upload_new.php":
                // The app loads an ad's banner as files/images/<name>.png
                return saveImage("/events/files/images/" + p.get("name") + ".png", p.get("image"))
                        ? Reply.text(200, "Image uploaded") : Reply.text(400, "No image");
            default:
                return Reply.text(404, "Not found: " + path);
        }
    }

    // ---- helpers shared by the services ----

    static JSONArray table(String name) throws JSONException {
        return db.getJSONArray(name);
    }

    static JSONArray select(String table, Predicate<JSONObject> test) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            if (test.test(all.optJSONObject(i))) {
                rows.put(all.optJSONObject(i));
            }
        }
        return rows;
    }

    static JSONObject find(String table, String key, Object value) throws JSONException {
        JSONArray found = select(table, row -> String.valueOf(row.opt(key)).equals(String.valueOf(value)));
        return found.length() > 0 ? found.getJSONObject(0) : null;
    }

    /** Removes every row whose key has the value; tells whether there was one. */
    static boolean delete(String table, String key, Object value) throws JSONException {
        JSONArray all = table(table);
        int before = all.length();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (String.valueOf(all.getJSONObject(i).opt(key)).equals(String.valueOf(value))) {
                all.remove(i);
            }
        }
        return all.length() < before;
    }

    /** Adds the row under the next free id and returns that id. */
    static int insert(String table, String key, JSONObject row) throws JSONException {
        int id = 0;
        JSONArray all = table(table);
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, all.getJSONObject(i).getInt(key));
        }
        row.put(key, id + 1);
        all.put(row);
        return id + 1;
    }

    static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** Keeps a Base64 image (line breaks allowed) under the path it is loaded from. */
    static boolean saveImage(String path, String base64) {
        if (base64 == null || base64.isEmpty() || base64.equals("null") || path.endsWith("/null")) {
            return false;
        }
        keep(path, Base64.getMimeDecoder().decode(base64));
        return true;
    }

    static void keep(String path, byte[] data) {
        images.put(path, data);
    }

    private static Reply image(String path) {
        byte[] data = images.get(path);
        if (data == null && path.endsWith(".png")) {
            // Ad banners are uploaded without an extension and loaded with ".png".
            data = images.get(path.substring(0, path.length() - 4));
        }
        if (data == null) {
            return Reply.text(404, "No such image");
        }
        boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        return new Reply(200, png ? "image/png" : "image/jpeg", data);
    }
}
