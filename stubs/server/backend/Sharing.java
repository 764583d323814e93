// Replacement for the app's backend, which can't be had here: the calls that reach other people.
// No mail can be sent here, so each is recorded (BackendServer.records) and answered from its input:
// workout/share (model/ChallengeInvite) also gives each recipient who has an account a shared_workouts
// item; unlock_shared_workout answers that workout as adapter2/WorkoutScreensAdapter reads it;
// email_log (model/ShareRequest), ask_question, schedule_event/send_all_for_client, support tickets.
package backend;

import static backend.BackendServer.array;
import static backend.BackendServer.record;
import static backend.BackendServer.refused;
import static backend.BackendServer.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Sharing {

    private final Accounts accounts;
    private final SyncStore store;
    private final List<JsonObject> records;
    /** shared_workouts item id -> {sender's user id, sender's my_workouts id, recipient's user id, recipient's unlocked copy id}. */
    private final Map<String, String[]> shares = new HashMap<>();

    Sharing(Accounts accounts, SyncStore store, List<JsonObject> records) {
        this.accounts = accounts;
        this.store = store;
        this.records = records;
    }

    /** Answers like adapter2/PlanAdapter reads: no "error" means sent. */
    JsonObject share(String userId, JsonObject body) {
        JsonArray recipients = array(body, "recipients");
        if (recipients.size() == 0) throw refused("No recipients");
        String workoutId = string(body, "my_workout_server_id");
        JsonObject workout = store.get(userId, "my_workouts", workoutId);
        // A system workout goes by pump_workout_device_id; this server holds no library, so it is only recorded.
        if (workout == null && string(body, "pump_workout_device_id") == null) throw refused("Unknown workout");
        JsonArray sharedIds = new JsonArray();
        for (JsonElement recipient : recipients) {
            String to = accounts.idForEmail(recipient.getAsString());
            if (workout == null || to == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("name", string(workout, "name"));
            item.addProperty("challenge", string(body, "user_challenge_message"));
            item.add("is_male", body.get("is_male"));
            item.addProperty("sender_name", accounts.displayName(userId));
            item.addProperty("sender_user_id", userId);
            item.addProperty("mark_deleted", false);
            String id = string(store.add(to, "shared_workouts", item).json, "server_id");
            shares.put(id, new String[] {userId, workoutId, to, null});
            sharedIds.add(id);
        }
        record(records, "share", userId, body).add("shared_workout_ids", sharedIds);
        return new JsonObject();
    }

    JsonObject emailLog(String userId, JsonObject body) {
        if (array(body, "recipients").size() == 0) throw refused("No recipients");
        if (store.get(userId, "workout_logs", string(body, "workout_log_server_id")) == null) throw refused("Unknown workout log");
        record(records, "email_log", userId, body);
        return new JsonObject();
    }

    /**
     * The first unlock gives the recipient a copy of the workout in my_workouts, and of the sender's
     * own screens it uses in my_screens (marked is_shared), under new ids; the answer is that copy
     * ("workout", "my_screens").
     */
    JsonObject unlock(String userId, String sharedId) {
        String[] link = linkFor(userId, sharedId);
        if (link == null) throw new BackendServer.Fail(404, "No such shared workout");
        if (link[3] == null) {
            JsonObject source = sharedSource(userId, sharedId);
            if (source == null) throw new BackendServer.Fail(404, "The shared workout is gone");
            JsonObject copy = fresh(source);
            for (JsonElement s : array(copy, "screens")) {
                JsonObject screen = s.getAsJsonObject();
                JsonObject own = isOwnScreen(screen) ? store.get(link[0], "my_screens", string(screen, "server_id")) : null;
                if (own != null && !isDeleted(own)) {
                    JsonObject copied = fresh(own);
                    copied.addProperty("is_shared", true); // ExerciseAdapter: its picture is asked for under the shared path
                    screen.addProperty("server_id", string(store.add(userId, "my_screens", copied).json, "server_id"));
                }
            }
            copy.addProperty("shared_server_id", sharedId);
            link[3] = string(store.add(userId, "my_workouts", copy).json, "server_id");
        }
        JsonObject workout = store.get(userId, "my_workouts", link[3]);
        JsonArray screens = new JsonArray();
        for (JsonElement s : array(workout, "screens")) {
            JsonObject own = isOwnScreen(s.getAsJsonObject()) ? store.get(userId, "my_screens", string(s.getAsJsonObject(), "server_id")) : null;
            if (own != null) screens.add(own.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("workout", workout.deepCopy());
        answer.add("my_screens", screens);
        return answer;
    }

    /** The sender's workout behind a shared_workouts item the user holds, or null. */
    JsonObject sharedSource(String userId, String sharedId) {
        String[] link = linkFor(userId, sharedId);
        if (link == null) return null;
        JsonObject source = store.get(link[0], "my_workouts", link[1]);
        return source == null || isDeleted(source) ? null : source;
    }

    /** The share behind an item this user was sent and has not deleted, or null. */
    private String[] linkFor(String userId, String sharedId) {
        String[] link = sharedId == null ? null : shares.get(sharedId);
        JsonObject shared = store.get(userId, "shared_workouts", sharedId);
        return link == null || !link[2].equals(userId) || shared == null || isDeleted(shared) ? null : link;
    }

    /** The sender of a workout shared with this user whose own screens show the picture by that stored name, or null. */
    String senderOfPicture(String userId, String name) {
        for (Map.Entry<String, String[]> share : shares.entrySet()) {
            JsonObject source = sharedSource(userId, share.getKey());
            for (JsonElement s : source == null ? new JsonArray() : array(source, "screens")) {
                JsonObject own = isOwnScreen(s.getAsJsonObject()) ? store.get(share.getValue()[0], "my_screens", string(s.getAsJsonObject(), "server_id")) : null;
                if (own != null && name.equals(string(own, "image_name"))) return share.getValue()[0];
            }
        }
        return null;
    }

    String ownerOfShared(String sharedId) {
        return shares.get(sharedId)[0];
    }

    String question(String userId, String question, String type) {
        if (question == null || question.trim().isEmpty()) throw new BackendServer.Fail(400, "question is empty");
        JsonObject request = new JsonObject();
        request.addProperty("question", question);
        request.addProperty("question_type", type);
        record(records, "ask_question", userId, request);
        return "";
    }

    /** Api.java calls the parameter a user id, ApiCommands sends the event's JSON text: either is recorded as sent. */
    Boolean scheduleEvent(String userId, String id) {
        if (id == null || id.isEmpty()) return false;
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        record(records, "schedule_event", userId, request);
        return true;
    }

    /** afasdk/CreateSupportTicketResource: email, summary and description are its non-null texts. */
    JsonObject supportTicket(JsonObject body) {
        for (String key : new String[] {"email", "summary", "description"}) {
            if (string(body, key) == null || string(body, key).isEmpty()) throw new BackendServer.Fail(422, key + " is required");
        }
        record(records, "support_ticket", string(body, "userId"), body);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", records.stream().filter(r -> "support_ticket".equals(string(r, "kind"))).count());
        answer.addProperty("email", string(body, "email"));
        answer.addProperty("summary", string(body, "summary"));
        answer.addProperty("status", "open");
        return answer;
    }

    /** ScreenAdapter: type 1 marks a user's own screen (my_screens), 0 one of the library. */
    static boolean isOwnScreen(JsonObject screen) {
        return screen.has("type") ? screen.get("type").getAsInt() > 0 : "MyScreen".equals(string(screen, "screen_type"));
    }

    static boolean isDeleted(JsonObject item) {
        return item.has("mark_deleted") && item.get("mark_deleted").getAsBoolean();
    }

    /** A copy without the owner's id, device id and dates, ready to be added for another user. */
    private static JsonObject fresh(JsonObject item) {
        JsonObject copy = item.deepCopy();
        for (String key : new String[] {"server_id", "user_id", "device_id", "client_id", "date_created", "date_modified"}) {
            copy.remove(key);
        }
        return copy;
    }
}
