// Replacement for the app's backend, which can't be had here: its sync store. Keeps what the app
// pushes (per user, per object type), assigns server ids, applies mark_deleted, and answers the paged
// pulls. Formats from adapter2/SyncPayloadAdapter.java (push body), SyncChangesAdapter.java and
// SyncEntryAdapter.java (push answer), PagedResponseAdapter.java (pull answer) and sync/EntityType.kt.
package backend;

import static backend.BackendServer.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SyncStore {

    /** The keys SyncPayloadAdapter writes: the only types the app pushes. */
    static final List<String> PUSHED = List.of("clients", "favorites", "my_workouts", "shared_workouts",
            "workout_logs", "history_reps", "schedule_events", "my_screens", "personal_logs");

    /** EntityType's system object types: one library for all users (nothing pushes it, so it is empty here). */
    static final List<String> SYSTEM_TYPES = List.of("goals", "body_parts", "filter_body_parts", "categories",
            "locations", "equipment", "images", "image_screens", "exercise_screens", "workouts", "programs",
            "products", "sections");

    /** EntityType's user object types. */
    static final List<String> USER_TYPES = List.of("clients", "personal_logs", "my_screens", "shared_workouts",
            "my_workouts", "immutable_shared_workouts", "immutable_shared_workout_collections", "workout_logs",
            "history_reps", "favorites", "schedule_events");

    private static final String SYSTEM = "";
    private static final String GENERATED = "GENERATED-";

    static final class Item {
        final JsonObject json;
        long modified; // server time, ms: what pulls filter on

        Item(JsonObject json) {
            this.json = json;
        }
    }

    private final Map<String, Map<String, Item>> items = new HashMap<>(); // "owner/type" -> id -> item
    private long nextId = 1;

    /** The key holding an item's id: CalendarEventAdapter uses "id", every other adapter "server_id". */
    static String idKey(String type) {
        return type.equals("schedule_events") ? "id" : "server_id";
    }

    /** PagedResponseAdapter reads exercise_screens under "screens"; every other type under its own name. */
    static String listKey(String type) {
        return type.equals("exercise_screens") ? "screens" : type;
    }

    JsonObject push(String userId, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!PUSHED.contains(e.getKey())) throw new BackendServer.Fail(400, "Not a pushed object type: " + e.getKey());
            if (!e.getValue().isJsonArray()) throw new BackendServer.Fail(400, e.getKey() + " is not a list");
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                if (!item.isJsonObject()) throw new BackendServer.Fail(400, e.getKey() + " holds a non-object");
            }
        }
        JsonArray adds = new JsonArray();
        JsonArray updates = new JsonArray();
        JsonArray deletes = new JsonArray();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String type = e.getKey();
            for (JsonElement element : e.getValue().getAsJsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                String id = string(sent, idKey(type));
                boolean deleted = sent.has("mark_deleted") && sent.get("mark_deleted").getAsBoolean();
                boolean fresh = id == null || id.isEmpty() || id.startsWith(GENERATED);
                if (fresh && deleted) { // never stored, so there is nothing to delete
                    deletes.add(entry(type, null, sent, System.currentTimeMillis()));
                    continue;
                }
                Item item = fresh ? add(userId, type, sent) : update(userId, type, id, sent);
                JsonObject answer = entry(type, string(item.json, idKey(type)), sent, item.modified);
                (fresh ? adds : deleted ? deletes : updates).add(answer);
            }
        }
        JsonObject root = new JsonObject();
        root.add("adds", adds);
        root.add("updates", updates);
        root.add("deletes", deletes);
        return root;
    }

    /** A new item under a new server id. */
    Item add(String owner, String type, JsonObject sent) {
        String id = String.valueOf(nextId++);
        JsonObject json = sent.deepCopy();
        if (type.equals("schedule_events")) json.addProperty("id", Long.parseLong(id));
        else json.addProperty("server_id", id);
        Item item = new Item(json);
        bucket(owner, type).put(id, item);
        return touch(owner, item);
    }

    /** Merges what is sent over what is held; an id this server does not hold (say, after a restart) is kept as sent. */
    private Item update(String owner, String type, String id, JsonObject sent) {
        Item item = bucket(owner, type).computeIfAbsent(id, k -> new Item(new JsonObject()));
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) item.json.add(e.getKey(), e.getValue().deepCopy());
        if (id.matches("\\d{1,18}")) nextId = Math.max(nextId, Long.parseLong(id) + 1);
        return touch(owner, item);
    }

    private static Item touch(String owner, Item item) {
        item.modified = System.currentTimeMillis();
        if (!item.json.has("date_modified")) item.json.addProperty("date_modified", item.modified / 1000);
        if (!item.json.has("date_created")) item.json.addProperty("date_created", item.modified / 1000);
        if (!owner.equals(SYSTEM)) item.json.addProperty("user_id", owner);
        return item;
    }

    /**
     * One push answer entry, keys as SyncEntryAdapter reads them. The sync/push classes take the new
     * id from "id" (WorkoutSync) or parse "server_id" as a long (GoalSync): both carry the numeric id.
     */
    private static JsonObject entry(String type, String id, JsonObject sent, long modified) {
        JsonObject e = new JsonObject();
        e.addProperty("server_id", id);
        e.addProperty("id", id);
        if (sent.has("device_id")) e.add("device_id", sent.get("device_id"));
        e.addProperty("date_modified", modified / 1000);
        e.addProperty("object_type", type);
        return e;
    }

    JsonObject pull(String userId, String type, double start, double end, int page, int size, boolean skipDeleted) {
        boolean system = SYSTEM_TYPES.contains(type);
        if (!system && !USER_TYPES.contains(type)) throw new BackendServer.Fail(404, "No such object type: " + type);
        if (page < 1 || size < 1) throw new BackendServer.Fail(400, "page_number and page_size start at 1");
        List<Item> chosen = new ArrayList<>();
        for (Item item : all(system ? SYSTEM : userId, type)) {
            long seconds = item.modified / 1000; // whole seconds, as the dates it answers
            boolean deleted = item.json.has("mark_deleted") && item.json.get("mark_deleted").getAsBoolean();
            if (seconds >= start && (end <= 0 || seconds <= end) && !(skipDeleted && deleted)) chosen.add(item);
        }
        chosen.sort(Comparator.comparingLong(i -> i.modified));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            list.add(chosen.get(i).json.deepCopy());
        }
        JsonObject root = new JsonObject();
        root.addProperty("start_date", whole(start));
        root.addProperty("end_date", whole(end));
        root.addProperty("page_number", page);
        root.addProperty("page_size", size);
        root.addProperty("total_pages", Math.max(1, (chosen.size() + size - 1) / size));
        root.add(listKey(type), list);
        return root;
    }

    private static Number whole(double seconds) {
        return seconds == Math.rint(seconds) ? (Number) (long) seconds : (Number) seconds;
    }

    /** The item a user holds (or, for a system type, the library holds) under that id, or null. */
    JsonObject get(String owner, String type, String id) {
        if (id == null) return null;
        Item item = bucket(SYSTEM_TYPES.contains(type) ? SYSTEM : owner, type).get(id);
        return item == null ? null : item.json;
    }

    Collection<Item> all(String owner, String type) {
        Map<String, Item> bucket = items.get(owner + "/" + type);
        return bucket == null ? Collections.emptyList() : bucket.values();
    }

    private Map<String, Item> bucket(String owner, String type) {
        return items.computeIfAbsent(owner + "/" + type, k -> new LinkedHashMap<>());
    }
}
