// Stand-in for Twitter, a sign-in and social service that can't be had here (not rebuilt): the
// OAuth 1.0a calls and the two API calls com/valmerix/twitter/TwitterHelper.java and Authorize.java
// make on its HOST (the system property fitnessbuilder.twitter, this server's /twitter). Tokens
// are issued and checked, signatures are not; the authorize page links back to the app's callback
// with a verifier, and each posted status is recorded ("tweet").
package backend;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the OAuth sign-in steps and the two API calls from in-memory maps; route picks the call
 * by the path after /twitter, and a request token passes from request_token through authorize,
 * which sets its verifier, to access_token, which removes it. Unlike Twitter, the token secrets
 * handed out are random and never kept, the authorize page asks for no sign-in, and each token
 * exchange makes a new account named user1, user2 and so on instead of the one that signed in.
 */
final class Twitter {

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** A request token, from request_token until access_token exchanges it. */
    private static final class Pending {
        final String callback;
        String verifier;

        Pending(String callback) {
            this.callback = callback;
        }
    }

    private final Map<String, Pending> requestTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>(); // token -> screen name
    private final List<JsonObject> records;
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1;

    Twitter(List<JsonObject> records) {
        this.records = records;
    }

    Object route(BackendServer.Request req) {
        Map<String, String> oauth = oauth(req);
        switch (req.path.substring("/twitter".length())) {
            case "/oauth/request_token": {
                String token = token();
                requestTokens.put(token, new Pending(oauth.get("oauth_callback")));
                return "oauth_token=" + token + "&oauth_token_secret=" + token() + "&oauth_callback_confirmed=true";
            }
            case "/oauth/authorize": {
                String token = req.param("oauth_token");
                Pending pending = requestTokens.get(token);
                if (pending == null || pending.callback == null) throw new BackendServer.Fail(401, "Unknown request token");
                pending.verifier = token();
                String back = pending.callback + (pending.callback.contains("?") ? "&" : "?")
                        + "oauth_token=" + token + "&oauth_verifier=" + pending.verifier;
                return "<html><body><p>Let the app use your account?</p><a id=\"allow\" href=\"" + back
                        + "\">Authorize app</a></body></html>";
            }
            case "/oauth/access_token": {
                Pending pending = requestTokens.get(oauth.get("oauth_token"));
                if (pending == null || pending.verifier == null || !pending.verifier.equals(oauth.get("oauth_verifier"))) {
                    throw new BackendServer.Fail(401, "Invalid request token or verifier");
                }
                requestTokens.remove(oauth.get("oauth_token"));
                String token = token();
                String screenName = "user" + nextUser++;
                accessTokens.put(token, screenName);
                return "oauth_token=" + token + "&oauth_token_secret=" + token() + "&screen_name=" + screenName;
            }
            case "/1/account/verify_credentials.json": {
                JsonObject user = new JsonObject();
                user.addProperty("screen_name", screenName(oauth));
                return user;
            }
            case "/1/statuses/update.json": {
                List<String> form = BackendServer.parseQuery(new String(req.body, StandardCharsets.UTF_8)).get("status");
                String status = form == null ? null : form.get(0);
                if (status == null || status.isEmpty()) throw new BackendServer.Fail(403, "A status is required");
                JsonObject tweet = new JsonObject();
                tweet.addProperty("text", status);
                tweet.addProperty("screen_name", screenName(oauth));
                BackendServer.record(records, "tweet", null, tweet);
                return tweet;
            }
            default:
                throw new BackendServer.Fail(404, "No such call: " + req.path);
        }
    }

    private String screenName(Map<String, String> oauth) {
        String screenName = accessTokens.get(oauth.get("oauth_token"));
        if (screenName == null) throw new BackendServer.Fail(401, "Could not authenticate you");
        return screenName;
    }

    /** The oauth_* values of the Authorization header (signpost signs in the header). */
    private static Map<String, String> oauth(BackendServer.Request req) {
        Map<String, String> values = new HashMap<>();
        if (req.authorization == null) return values;
        Matcher m = OAUTH_PARAM.matcher(req.authorization);
        while (m.find()) values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        return values;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        return token.toString();
    }
}
