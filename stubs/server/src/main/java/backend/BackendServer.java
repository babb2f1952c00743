package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the app's backend, the server it signs in to and syncs with (shared/notes/api.md section 6).
 * The HTTP side: login with Basic credentials, the sessions it issues (every /api/ call needs one of them in the
 * sessionId header, else 403), the setup ETag, uploads kept in memory and served back under /files/.
 * What the data means and how requests change it is in {@link Store}.
 *
 * Run: {@code BackendServer [port] [data file]}; from a test: {@code new BackendServer(0, file).start()}, then
 * {@link #port()}, {@link #list(String)}, {@link #file(String)} and {@link #stop()}.
 */
public class BackendServer {

    record Session(JsonObject user, JsonObject db, JsonObject state) {}

    /** A reply other than 200 with a JSON body. */
    static class Halt extends RuntimeException {
        final int code;

        Halt(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private boolean log;

    public BackendServer(int port, String dataFile) throws IOException {
        store = new Store(JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? args[1] : "stubs/server/data.json").start();
        server.log = true;
        System.out.println("Backend listening; login URL " + server.loginUrl());
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String loginUrl() {
        return "http://127.0.0.1:" + port() + "/api/login";
    }

    /**
     * A copy of one collection as the server holds it now: the data file's (servicehistories, routes, tickets,
     * truckInspections, commands, userLocations, routedrivers...) with what the app changed, and the kept ones:
     * received (every POST/PUT/DELETE: method, path, body, usrId), uploads, payments, receipts, sessions.
     */
    public synchronized JsonArray list(String name) {
        return store.list(name).deepCopy();
    }

    /** The bytes of an uploaded file, by the last segment of its URL. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            byte[] body = x.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring(7));
                if (file == null)
                    throw new Halt(404, "no such file");
                x.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                x.sendResponseHeaders(200, file.length);
                x.getResponseBody().write(file);
                return;
            }
            if (!path.startsWith("/api/"))
                throw new Halt(404, "no such path");
            String[] p = path.substring(5).split("/");
            if (p[0].equals("login")) {
                reply(x, 200, login(x));
                return;
            }
            Session s = sessions.get(x.getRequestHeaders().getFirst("sessionId"));
            if (s == null)
                throw new Halt(403, "session not issued here");
            reply(x, 200, dispatch(x, p, s, body));
        } catch (Halt h) {
            JsonObject error = new JsonObject();
            error.addProperty("error", h.getMessage());
            reply(x, h.code, error);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("error", e.toString());
            reply(x, 500, error);
        } finally {
            if (log)
                System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + x.getResponseCode());
            x.close();
        }
    }

    private JsonObject dispatch(HttpExchange x, String[] p, Session s, byte[] body) {
        String method = x.getRequestMethod(), rawQuery = x.getRequestURI().getRawQuery();
        Map<String, String> q = query(rawQuery);
        String last = p[p.length - 1];
        boolean upload = method.equals("POST") && (last.equals("signature") || p.length == 4 && p[2].equals("pictures"));
        // JSON bodies come as ISO-8859-1 bytes (the app's StringEntity default)
        JsonObject in = upload || body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.ISO_8859_1)).getAsJsonObject();
        if (!method.equals("GET"))
            store.received(method, x.getRequestURI().getPath() + (rawQuery == null ? "" : "?" + rawQuery), in, s.user());
        if (upload) {
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            String name = String.join("-", p).replaceAll("[^A-Za-z0-9.-]", "_") + "-" + UUID.randomUUID().toString().substring(0, 8)
                    + (type.contains("png") || last.equals("signature") ? ".png" : ".jpg");
            files.put(name, body);
            return store.attach(p, base(x) + "/files/" + name, type, body.length);
        }
        if (p[0].equals("setup") && p.length == 1) {
            JsonObject setup = store.setup();
            String tag = "\"" + Integer.toHexString(setup.toString().hashCode()) + "\"";
            if (tag.equals(x.getRequestHeaders().getFirst("If-None-Match")))
                throw new Halt(304, "not modified");
            x.getResponseHeaders().set("ETag", tag);
            return setup;
        }
        if (p[0].equals("session") && method.equals("POST")) {
            s.state().add("messageQueueLength", in.get("messageQueueLength"));
            long eula = in.has("eulaAcceptedTimestamp") ? in.get("eulaAcceptedTimestamp").getAsLong() : 0;
            if (eula > 0)
                s.db().addProperty("eulaAcceptedTimestamp", Store.dt(eula));
            return new JsonObject();
        }
        return store.api(method, p, q, in, s.user(), s.user().get("role").getAsLong());
    }

    private JsonObject login(HttpExchange x) {
        String auth = x.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic "))
            throw new Halt(403, "credentials required");
        String[] up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        JsonObject user = store.user(up[0]);
        if (user == null || up.length < 2 || !up[1].equals(user.get("password").getAsString()))
            throw new Halt(403, "wrong user name or password");
        JsonArray out = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("sessions")) {
            JsonObject db = e.getAsJsonObject(), state = new JsonObject(), session = db.deepCopy();
            String id = "S-" + UUID.randomUUID();
            state.addProperty("id", id);
            state.add("usrId", user.get("usrId"));
            state.add("dbId", db.get("dbId"));
            store.list("sessions").add(state);
            sessions.put(id, new Session(user, db, state));
            session.addProperty("id", id);
            session.addProperty("appserverUrl", base(x) + "/api/");
            for (String key : new String[] {"usrId", "role", "firstname", "lastname"})
                session.add(key, user.get(key));
            out.add(session);
        }
        JsonObject reply = new JsonObject();
        reply.add("sessions", out);
        return reply;
    }

    /** This server as the client reached it. */
    private String base(HttpExchange x) {
        return "http://" + x.getRequestHeaders().getFirst("Host");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return q;
    }

    private static void reply(HttpExchange x, int code, JsonObject body) throws IOException {
        if (code == 304) {
            x.sendResponseHeaders(304, -1);
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, bytes.length);
        x.getResponseBody().write(bytes);
    }
}
