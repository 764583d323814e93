// Test of the backend replacement server (stubs/server/backend): started in-process, driven through
// plain HTTP the way the app's Retrofit clients call it.
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test gets a newly started server, stopped again in stop(). Every request goes to its
 * baseUrl, and the two helpers below parse what it answers.
 */
public class BackendServerTest {

    private BackendServer server;
    /**
     * HTTP status of the latest call or form request, overwritten by each one; tests assert on it
     * straight after the request it belongs to.
     */
    private int status;

    @Before
    public void start() throws IOException {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefused() throws IOException {
        assertTrue(call("POST", "/api/v3/user/sign_up", "{\"email\":\"a@b.org\",\"password\":\"right\"}").has("authentication_token"));
        // A second sign-up with the same email but another password is answered with an error, so
        // "right" stays the account's password for the two sign-ins below.
        assertTrue(call("POST", "/api/v3/user/sign_up", "{\"email\":\"a@b.org\",\"password\":\"other\"}").has("error"));
        JsonObject refused = call("POST", "/api/v3/user/auth", "{\"email\":\"a@b.org\",\"password\":\"wrong\"}");
        assertTrue(refused.has("error"));
        assertFalse(refused.has("authentication_token"));
        assertTrue(call("POST", "/api/v3/user/auth", "{\"email\":\"a@b.org\",\"password\":\"right\"}").has("authentication_token"));
    }

    @Test
    public void callsWithoutValidTokenGet401() throws IOException {
        // No auth_token at all, then a made-up one: both must be answered 401, and because call
        // parses the error body, that answer must still be a JSON object.
        call("POST", "/api/v3/user/validate_user", null);
        assertEquals(401, status);
        call("POST", "/api/v3/fitnessbuilder/store/subscription_status?auth_token=made-up", null);
        assertEquals(401, status);
    }

    @Test
    public void pushedItemComesBackInPullWithItsServerId() throws IOException {
        // The token from sign-up is passed as the auth_token query parameter on each later call.
        String token = call("POST", "/api/v3/user/sign_up", "{\"email\":\"p@q.org\",\"password\":\"pw\"}")
                .get("authentication_token").getAsString();
        JsonObject pushed = call("POST", "/api/v3/fitnessbuilder/sync/push?auth_token=" + token,
                "{\"my_workouts\":[{\"name\":\"Legs\",\"mark_deleted\":false}]}");
        // The push answer lists the new item under adds with the server_id the server gave it; the
        // pull below must return that same id.
        String id = pushed.getAsJsonArray("adds").get(0).getAsJsonObject().get("server_id").getAsString();
        // end_date is now in seconds plus a minute and start_date is 0, so the item pushed a
        // moment earlier falls inside the window.
        long end = System.currentTimeMillis() / 1000 + 60;
        JsonObject page = call("GET", "/api/v4/fitnessbuilder/my_workouts/pull?start_date=0&end_date=" + end
                + "&page_number=1&page_size=50&skip_deleted=1&auth_token=" + token, null);
        assertEquals(200, status);
        // One item with a page size of 50 gives exactly one page.
        assertEquals(1, page.get("total_pages").getAsInt());
        JsonObject item = page.getAsJsonArray("my_workouts").get(0).getAsJsonObject();
        assertEquals(id, item.get("server_id").getAsString());
        assertEquals("Legs", item.get("name").getAsString());
        assertEquals("0 for FREE", 0, call("POST", "/api/v3/fitnessbuilder/store/subscription_status?auth_token=" + token, null)
                .getAsJsonObject("current_status").get("access_level").getAsInt());
    }

    @Test
    public void olderApiSignsInTheSameAccountWithProtobuf() throws IOException {
        call("POST", "/api/v3/user/sign_up", "{\"email\":\"o@p.org\",\"password\":\"pw\"}");
        // The older API takes a form post and answers with protobuf bytes. form reads only the
        // normal stream, which throws for a status of 400 or more, so even the refused sign-in
        // must be answered below 400 with the error inside the message.
        com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.UserResponse wrong =
                com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.UserResponse.parseFrom(
                        form("/mobile_user/auth", "email=o%40p.org&password=nope"));
        assertTrue(wrong.hasError());
        assertFalse(wrong.hasUser());
        com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.UserResponse right =
                com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.UserResponse.parseFrom(
                        form("/mobile_user/auth", "email=o%40p.org&password=pw"));
        assertEquals(200, status);
        assertEquals("o@p.org", right.getUser().getProfile().getEmail());
        // the store answers unpaid
        assertEquals(com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.AccessLevel.FREE, right.getUser().getAccessLevel());
        // and its token serves the current API too
        assertTrue(call("POST", "/api/v3/user/validate_user?auth_token=" + right.getUser().getAuthToken(), null).has("user_id"));
    }

    /** An older API form post; the answer's bytes. */
    private byte[] form(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status first sends the request and waits for the answer before the body is
        // read.
        status = c.getResponseCode();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private JsonObject call(String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        // For a status of 400 or more getInputStream throws an IOException, so the body is read
        // from the error stream instead; try-with-resources closes whichever stream was used.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The body is decoded as UTF-8 and must be a JSON object, or getAsJsonObject throws.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
