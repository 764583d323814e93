// Replacement for the app's backend (https://backend.example) and its support host
// (https://support.example/api/v3/), which can't be had here: a small working HTTP server written
// from the app's own requests (api/Api.java, api/AnonymousApi.java, afasdk/SupportClient.kt) and its
// JSON adapters (adapter2/*). JDK HttpServer and Gson only; everything is kept in memory.
// The older API (api/APICaller.java, protobuf) is answered by LegacyApi; /twitter by the stand-in
// for Twitter (Twitter.java).
// This class: start/stop, routing, the token check, and the hooks tests use.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** An answer other than the normal one: HTTP status plus {"error":{"message":...}}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The app reads refusals from an "error" object in a 2xx body (UserAdapter, SyncChangesAdapter). */
    static Fail refused(String message) {
        return new Fail(200, message);
    }

    /** One request, already read. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final byte[] body;
        final String contentType;
        final String host;
        final String authorization;

        Request(HttpExchange ex) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            this.body = ex.getRequestBody().readAllBytes();
            this.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
            this.authorization = ex.getRequestHeaders().getFirst("Authorization");
        }

        String param(String name) {
            List<String> values = query.get(name);
            if (values == null) return null;
            for (String v : values) if (!v.isEmpty()) return v;
            return values.isEmpty() ? null : values.get(0);
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) throw new Fail(400, "A JSON body is required");
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw new Fail(400, "The body is not a JSON object");
        }
    }

    private static final Pattern PULL = Pattern.compile("/api/v4/fitnessbuilder/([a-z_]+)/pull");
    private static final Pattern USER_PICTURE = Pattern.compile("/users/([^/]+)/(?:.*/)?([^/]+)");

    private final Accounts accounts = new Accounts();
    private final SyncStore store = new SyncStore();
    private final Uploads uploads = new Uploads();
    private final List<JsonObject> records = new ArrayList<>();
    private final Sharing sharing = new Sharing(accounts, store, records);
    private final Printer printer = new Printer(store, sharing, uploads);
    private final LegacyApi legacy = new LegacyApi(accounts, uploads, records);
    private final Twitter twitter = new Twitter(records);
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend replacement listening on " + server.baseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests only: sets a user's subscription; the store answers unpaid (FREE) otherwise. */
    public synchronized void setSubscription(String email, int accessLevel, boolean trial) {
        accounts.setSubscription(email, accessLevel, trial);
    }

    /** For tests only: links a Facebook token to an account, as no real Facebook check is possible. */
    public synchronized void linkFacebook(String email, String fbToken) {
        accounts.linkFacebook(email, fbToken);
    }

    /** For tests only: content of the older API (images, screens, workouts, programs, products), as its editors would add it. */
    public synchronized void putLegacyContent(com.google.protobuf.Message message) {
        legacy.putContent(message);
    }

    /** For tests only: a news item of the older API (title, app_text, url, photo, category, publish_date, latest). */
    public synchronized void addNews(JsonObject item) {
        legacy.addNews(item);
    }

    /** What was recorded (shares, e-mailed logs, questions, schedule events, support tickets, resets, tweets). */
    public synchronized List<JsonObject> records(String kind) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject r : records) if (kind.equals(r.get("kind").getAsString())) result.add(r.deepCopy());
        return result;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request req = new Request(ex);
            Object answer;
            synchronized (this) {
                answer = route(req);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = Uploads.contentType(req.path);
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = out.length > 0 && out[0] == '<' ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            } else {
                out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = error(f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException e) {
            status = 400; // Gson's answer to a value of the wrong kind
            out = error("Malformed request: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = error("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", e);
        return root;
    }

    private Object route(Request req) {
        String p = req.path;
        // The older API (api/APICaller): its own paths, and its uploads, which carry no token
        if (legacy.isLegacyUpload(req)) return legacy.upload(need(req, "POST"));
        if (LegacyApi.handles(p)) return legacy.route(req);
        if (p.startsWith("/twitter/")) return twitter.route(req); // the stand-in for Twitter (Twitter.java)
        // Calls that carry no token: AnonymousApi, the support host and the uploaded files.
        if (p.startsWith("/image/")) return uploads.serve(need(req, "GET").path.substring("/image/".length()));
        Matcher picture = USER_PICTURE.matcher(p); // the image host (fitnessbuilder.images) on user_image_path
        if (picture.matches()) {
            need(req, "GET");
            String owner = picture.group(1);
            // a picture of a workout shared with the user is asked for under the user's own shared path
            String sender = p.startsWith("/users/" + owner + "/shared/") ? sharing.senderOfPicture(owner, picture.group(2)) : null;
            return uploads.picture(sender != null ? sender : owner, picture.group(2));
        }
        // the static host's library pictures (ImageUrls.buildStaticUrl): none are held here
        if (p.matches("/640/[^/]+")) throw new Fail(404, "No such picture: " + p.substring("/640/".length()));
        switch (p) {
            case "/api/v3/unauthenticated_supporttickets":
                return sharing.supportTicket(need(req, "POST").json());
            case "/api/v3/user/sign_up":
                return accounts.signUp(need(req, "POST").json());
            case "/api/v3/user/auth":
                return accounts.authenticate(need(req, "POST").json());
            case "/api/v3/user/auth_sso":
                return accounts.authenticateSso(need(req, "POST").json());
            case "/api/v3/user/fb_user_exist":
                return accounts.facebookUserExists(need(req, "POST").param("fb_auth_token"));
            case "/api/v3/user/fb_sign_in":
                return accounts.facebookSignIn(need(req, "POST").param("fb_auth_token"));
            case "/api/v3/user/reset_password":
                return accounts.resetPassword(need(req, "POST").json(), records);
            case "/api/v3/fitnessbuilder/store/start_trial": {
                // AnonymousApi.startTrial sends the token in the body (model/AuthToken), not the query.
                JsonObject body = need(req, "POST").json();
                String token = body.has("auth_token") && !body.get("auth_token").isJsonNull()
                        ? body.get("auth_token").getAsString() : null;
                return accounts.startTrial(userFor(token));
            }
            default:
                break;
        }
        // Every other call carries auth_token as a query parameter (api/AuthTokenInterceptor.java).
        String token = req.param("auth_token");
        String userId = userFor(token);
        Matcher pull = PULL.matcher(p);
        if (pull.matches()) {
            need(req, "GET");
            return store.pull(userId, pull.group(1), number(req, "start_date", 0), number(req, "end_date", 0),
                    (int) number(req, "page_number", 1), (int) number(req, "page_size", 100),
                    number(req, "skip_deleted", 0) != 0);
        }
        switch (p) {
            case "/api/v3/user/validate_user":
                need(req, "POST");
                return accounts.userJson(userId, token);
            case "/api/v3/user/change_password":
                return accounts.changePassword(userId, token, need(req, "POST").json());
            case "/api/v3/user/change_email":
                return accounts.changeEmail(userId, token, need(req, "POST").json());
            case "/api/v3/user/update_profile":
                return accounts.updateProfile(userId, token, need(req, "POST").json());
            case "/api/v3/fitnessbuilder/sync/push":
                return store.push(userId, need(req, "POST").json());
            case "/image": {
                JsonObject stored = uploads.upload(need(req, "POST"));
                byte[] label = Uploads.parts(req).get("image_type"); // util/ImageUploader's label
                String kind = label == null ? "" : new String(label, StandardCharsets.UTF_8);
                uploads.keep(userId, kind, stored.get("filename").getAsString());
                if ("logo".equals(kind)) {
                    accounts.logoUploaded(userId, stored.get("filename").getAsString());
                }
                return stored;
            }
            case "/api/v3/fitnessbuilder/workout/share":
                return sharing.share(userId, need(req, "POST").json());
            case "/api/v3/fitnessbuilder/workout/email_log":
                return sharing.emailLog(userId, need(req, "POST").json());
            case "/api/v3/fitnessbuilder/workout/unlock_shared_workout":
                return sharing.unlock(userId, need(req, "POST").param("shared_workout_id"));
            case "/api/v3/fitnessbuilder/print/print_to_html":
                return printer.print(userId, need(req, "GET"));
            case "/api/v3/fitnessbuilder/ask/ask_question":
                return sharing.question(userId, need(req, "POST").param("question"), req.param("question_type"));
            case "/schedule_event/send_all_for_client":
                return sharing.scheduleEvent(userId, need(req, "POST").param("id"));
            case "/androidfb/mobile_store/store_items":
                need(req, "POST");
                return Accounts.PRICES;
            case "/api/v3/fitnessbuilder/store/subscription_status":
                need(req, "POST");
                return accounts.subscriptionJson(userId);
            default:
                throw new Fail(404, "No such call: " + p);
        }
    }

    private String userFor(String token) {
        String userId = accounts.userForToken(token);
        if (userId == null) throw new Fail(401, "A valid auth_token is required");
        return userId;
    }

    private static Request need(Request req, String method) {
        if (!req.method.equals(method)) throw new Fail(405, req.path + " takes " + method);
        return req;
    }

    private static double number(Request req, String name, double fallback) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " is not a number");
        }
    }

    /** A query string or a URL-encoded form, by name. */
    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    static JsonObject record(List<JsonObject> records, String kind, String userId, JsonElement request) {
        JsonObject r = new JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("user_id", userId);
        r.addProperty("time", System.currentTimeMillis() / 1000);
        r.add("request", request == null ? new JsonObject() : request.deepCopy());
        records.add(r);
        return r;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || e.isJsonObject() || e.isJsonArray() ? null : e.getAsString();
    }
}
