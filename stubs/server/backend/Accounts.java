// Replacement for the app's backend, which can't be had here: its accounts. Signs users up, keeps a
// salted hash of each password (never the password), issues auth tokens, keeps each user's profile,
// and answers the store's status: unpaid (FREE) unless a test sets it. Keys as api/AnonymousApi.java
// and model/LoginRequest.java send them and adapter2/UserAdapter.java and AccountStatusAdapter.java read them.
package backend;

import static backend.BackendServer.refused;
import static backend.BackendServer.string;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class Accounts {

    /** What the store sells, as model/Prices.Builder reads it: PLUS, PRO, PT, each male then female. */
    static final String PRICES = "$4.99 $4.99 $9.99 $9.99 $19.99 $19.99";

    /** Keys update_profile may not set: identity, level and passwords. */
    private static final Set<String> RESERVED = Set.of("user_id", "authentication_token", "username", "email",
            "access_level", "password", "old_password", "new_password", "auth_token");

    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    private static final class User {
        final String id;
        String email;
        byte[] salt;
        byte[] hash;
        final JsonObject profile = new JsonObject();
        int accessLevel; // model/User.AccessLevel ids: 0 = FREE
        boolean trial;
        String facebookToken;

        User(String id) {
            this.id = id;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    String userForToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    JsonObject signUp(JsonObject body) {
        String email = email(body, "email");
        String password = string(body, "password");
        if (password == null || password.isEmpty()) throw refused("A password is required");
        if (byEmail(email) != null) throw refused("An account with this e-mail already exists");
        User u = new User(String.valueOf(nextId++));
        u.email = email;
        setPassword(u, password);
        users.put(u.id, u);
        return userJson(u.id, issueToken(u));
    }

    JsonObject authenticate(JsonObject body) {
        User u = byEmail(string(body, "email"));
        String password = string(body, "password");
        if (u == null || password == null || !matches(u, password)) throw refused("Wrong e-mail or password");
        return userJson(u.id, issueToken(u));
    }

    /** No single sign-on provider exists here: an sso_token counts only if it is a token this server issued. */
    JsonObject authenticateSso(JsonObject body) {
        String userId = userForToken(string(body, "sso_token"));
        if (userId == null) throw refused("Unknown single sign-on token");
        return userJson(userId, issueToken(users.get(userId)));
    }

    Boolean facebookUserExists(String fbToken) {
        return byFacebook(fbToken) != null;
    }

    /** No real Facebook check is possible: only a linked token signs in, and none creates an account. */
    JsonObject facebookSignIn(String fbToken) {
        User u = byFacebook(fbToken);
        if (u == null) throw refused("No account is linked to this Facebook user");
        return userJson(u.id, issueToken(u));
    }

    /** No mail can be sent here: the request is recorded; the answer has no "error" (PlanAdapter: done). */
    JsonObject resetPassword(JsonObject body, List<JsonObject> records) {
        User u = byEmail(string(body, "email_address"));
        if (u == null) throw refused("No account with this e-mail");
        BackendServer.record(records, "reset_password", u.id, body);
        return new JsonObject();
    }

    JsonObject changePassword(String userId, String token, JsonObject body) {
        User u = users.get(userId);
        String old = string(body, "old_password");
        if (old == null || !matches(u, old)) throw refused("The old password is wrong");
        String password = string(body, "new_password");
        if (password == null || password.isEmpty()) throw refused("A new password is required");
        setPassword(u, password);
        return userJson(userId, token);
    }

    JsonObject changeEmail(String userId, String token, JsonObject body) {
        String email = email(body, "email");
        User other = byEmail(email);
        if (other != null && !other.id.equals(userId)) throw refused("An account with this e-mail already exists");
        users.get(userId).email = email;
        return userJson(userId, token);
    }

    /** Keeps every profile key and setting it is sent (a null clears one) and answers the whole user. */
    JsonObject updateProfile(String userId, String token, JsonObject body) {
        JsonObject profile = users.get(userId).profile;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (RESERVED.contains(e.getKey())) continue;
            if (e.getValue().isJsonNull()) profile.remove(e.getKey());
            else profile.add(e.getKey(), e.getValue().deepCopy());
        }
        // UserAdapter sends has_company_logo only as false; it reads the logo back from company_logo.
        if (body.has("has_company_logo") && !body.get("has_company_logo").getAsBoolean()) profile.remove("company_logo");
        // Units come as User.UnitSystem.serializeValue ("Y" / "N") and are read back as its value.
        String units = string(body, "units");
        if ("Y".equals(units) || "N".equals(units)) profile.addProperty("units", "Y".equals(units) ? "metric" : "US");
        return userJson(userId, token);
    }

    /** An uploaded logo (ImageUploader's "logo") becomes the user's company_logo, which UserAdapter reads as hasCompanyLogo. */
    void logoUploaded(String userId, String fileName) {
        users.get(userId).profile.addProperty("company_logo", fileName);
    }

    JsonObject userJson(String userId, String token) {
        User u = users.get(userId);
        JsonObject json = u.profile.deepCopy();
        json.addProperty("user_id", u.id);
        json.addProperty("authentication_token", token);
        json.addProperty("username", u.email);
        json.addProperty("email", u.email);
        json.addProperty("access_level", u.accessLevel);
        // The folder of the user's uploaded images, as util/ProfileImageUrls and ImageUrls build their URLs on it
        json.addProperty("user_image_path", "/users/" + u.id);
        // update_profile sends current_plan_start_date in seconds; UserAdapter reads it as ISO text.
        JsonElement start = json.get("current_plan_start_date");
        if (start != null && start.isJsonPrimitive() && start.getAsJsonPrimitive().isNumber()) {
            json.addProperty("current_plan_start_date", ISO.format(Instant.ofEpochSecond(start.getAsLong())));
        }
        return json;
    }

    /** The store's answer: the user's level, FREE unless a test set one. trial_status's meaning is not in the code; 0 is sent. */
    JsonObject subscriptionJson(String userId) {
        User u = users.get(userId);
        JsonObject status = new JsonObject();
        status.addProperty("access_level", u.accessLevel);
        if (u.accessLevel > 0) {
            JsonObject info = new JsonObject();
            info.addProperty("is_trial", u.trial);
            status.add("subscription_info", info);
        }
        JsonObject root = new JsonObject();
        root.add("current_status", status);
        root.addProperty("trial_status", 0);
        root.addProperty("registered_with_braintree", false);
        return root;
    }

    /**
     * No trial is granted here: the answer is the status as it stands, so AuthManager's check (the
     * level must equal the one asked for) refuses the trial unless a test set that level.
     */
    JsonObject startTrial(String userId) {
        return subscriptionJson(userId);
    }

    /** The id of the account with that e-mail, or null. */
    String idForEmail(String email) {
        User u = byEmail(email);
        return u == null ? null : u.id;
    }

    /** First and last name as the profile holds them, else the e-mail. */
    String displayName(String userId) {
        User u = users.get(userId);
        String name = ((string(u.profile, "first_name") == null ? "" : string(u.profile, "first_name")) + " "
                + (string(u.profile, "last_name") == null ? "" : string(u.profile, "last_name"))).trim();
        return name.isEmpty() ? u.email : name;
    }

    void setSubscription(String email, int accessLevel, boolean trial) {
        User u = existing(email);
        u.accessLevel = accessLevel;
        u.trial = trial;
    }

    void linkFacebook(String email, String fbToken) {
        existing(email).facebookToken = fbToken;
    }

    private User existing(String email) {
        User u = byEmail(email);
        if (u == null) throw new IllegalArgumentException("No account " + email);
        return u;
    }

    private User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private User byFacebook(String fbToken) {
        if (fbToken == null || fbToken.isEmpty()) return null;
        for (User u : users.values()) if (fbToken.equals(u.facebookToken)) return u;
        return null;
    }

    private static String email(JsonObject body, String key) {
        String email = string(body, key);
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+")) throw refused("A valid e-mail is required");
        return email.trim();
    }

    private String issueToken(User u) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), u.id);
        return token.toString();
    }

    private void setPassword(User u, String password) {
        u.salt = new byte[16];
        random.nextBytes(u.salt);
        u.hash = hash(password, u.salt);
    }

    private static boolean matches(User u, String password) {
        return MessageDigest.isEqual(u.hash, hash(password, u.salt));
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 20000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether an account has this id. */
    boolean exists(String userId) {
        return userId != null && users.containsKey(userId);
    }
}
