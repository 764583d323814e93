// Replacement for the app's backend, which can't be had here: print/print_to_html. Renders, as a
// small HTML page, the workout or workout log with that id that the server holds from push, with the
// options ApiCommands.print sends: type (an EntityType id), print_options, image_size and
// paper_type (the values of model/PrintConfig.kt), locale.
package backend;

import static backend.BackendServer.array;
import static backend.BackendServer.string;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Printer {

    /** PrintConfig.WorkoutType values and the object types they name (SharedWorkout goes through Sharing). */
    private static final Map<String, String> TYPES = Map.of("Workout", "workouts", "MyWorkout", "my_workouts",
            "ImmutableSharedWorkout", "immutable_shared_workouts", "WorkoutLog", "workout_logs");
    private static final String[] SET_KEYS = {"rep", "weight", "time", "seconds", "distance", "calories", "level", "speed", "incline"};

    private final SyncStore store;
    private final Sharing sharing;
    private final Uploads uploads;

    Printer(SyncStore store, Sharing sharing, Uploads uploads) {
        this.store = store;
        this.sharing = sharing;
        this.uploads = uploads;
    }

    String print(String userId, BackendServer.Request req) {
        String id = req.param("id");
        String type = req.param("type");
        String owner = userId; // whose my_screens the workout names
        JsonObject doc;
        if ("SharedWorkout".equals(type)) {
            doc = sharing.sharedSource(userId, id);
            if (doc != null) owner = sharing.ownerOfShared(id);
        } else if (TYPES.containsKey(type)) {
            doc = store.get(userId, TYPES.get(type), id);
        } else {
            throw new BackendServer.Fail(400, "Unknown type: " + type);
        }
        if (doc == null || Sharing.isDeleted(doc)) throw new BackendServer.Fail(404, "Nothing to print under id " + id);
        boolean log = "WorkoutLog".equals(type);
        JsonObject workout = log ? workoutOfLog(userId, doc) : doc;
        String options = req.param("print_options") == null ? "image" : req.param("print_options");
        boolean tips = options.contains("tip");
        boolean tracking = options.contains("tracking");
        String size = req.param("image_size");
        int px = "small".equals(size) ? 100 : "large".equals(size) ? 260 : 180;
        String title = string(workout, "name") != null ? string(workout, "name") : log ? "Workout log" : "Workout";

        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html lang=\"")
                .append(esc(req.param("locale") == null ? "en" : req.param("locale"))).append("\"><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title>\n<style>@page{size:").append("A4".equals(req.param("paper_type")) ? "A4" : "letter")
                .append("} img{width:").append(px).append("px} table{border-collapse:collapse}")
                .append(" td,th{border:1px solid #999;padding:4px;vertical-align:top}</style></head>\n<body>\n<h1>")
                .append(esc(title)).append("</h1>\n");
        if (log) {
            long date = doc.has("log_date") ? doc.get("log_date").getAsLong() : 0;
            if (date > 0) html.append("<p>").append(Instant.ofEpochSecond(date).atOffset(ZoneOffset.UTC).toLocalDate()).append("</p>\n");
            int time = doc.has("workout_time") ? doc.get("workout_time").getAsInt() : 0;
            if (time > 0) html.append("<p>").append(time / 60).append(String.format(":%02d", time % 60)).append("</p>\n");
            paragraph(html, string(doc, "note"));
        } else {
            paragraph(html, string(doc, "description"));
        }
        html.append("<table>\n<tr><th>#</th><th>Exercise</th>").append(tips ? "<th>Tip</th>" : "")
                .append("<th>Sets</th>").append(tracking ? "<th>Done</th>" : "").append("</tr>\n");
        List<JsonObject> screens = new ArrayList<>();
        for (JsonElement s : array(log ? doc : workout, "screens")) screens.add(s.getAsJsonObject());
        screens.sort(Comparator.comparingInt(s -> s.has("index") ? s.get("index").getAsInt() : 0));
        int n = 0;
        for (JsonObject screen : screens) {
            String screenId = string(screen, "server_id");
            JsonObject own = Sharing.isOwnScreen(screen) ? store.get(owner, "my_screens", screenId) : null;
            String name = own != null && string(own, "title") != null ? string(own, "title") : "Exercise " + screenId;
            String image = own == null ? null : string(own, "image_name");
            html.append("<tr><td>").append(++n).append("</td><td>").append(esc(name));
            if (uploads.has(image)) {
                html.append("<br><img src=\"http://").append(esc(req.host)).append("/image/").append(esc(image)).append("\">");
            }
            html.append("</td>");
            if (tips) html.append("<td>").append(esc(own == null || string(own, "tip") == null ? "" : string(own, "tip"))).append("</td>");
            List<JsonObject> sets = log ? loggedSets(userId, string(doc, "server_id"), screenId) : new ArrayList<>();
            if (!log) for (JsonElement r : array(screen, "suggested_reps")) sets.add(r.getAsJsonObject());
            html.append("<td>").append(sets(sets)).append("</td>").append(tracking ? "<td></td>" : "").append("</tr>\n");
        }
        return html.append("</table>\n</body></html>\n").toString();
    }

    /** The workout a log names by workout_id: the user's own, else the library's; a bare name otherwise. */
    private JsonObject workoutOfLog(String userId, JsonObject log) {
        String workoutId = string(log, "workout_id");
        JsonObject workout = store.get(userId, "my_workouts", workoutId);
        if (workout == null) workout = store.get(userId, "workouts", workoutId);
        return workout != null ? workout : new JsonObject();
    }

    /** The history_reps the user pushed for that log and screen, by set_num. */
    private List<JsonObject> loggedSets(String userId, String logId, String screenId) {
        List<JsonObject> sets = new ArrayList<>();
        for (SyncStore.Item item : store.all(userId, "history_reps")) {
            JsonObject rep = item.json;
            if (!Sharing.isDeleted(rep) && logId != null && logId.equals(string(rep, "workout_log_id"))
                    && screenId != null && screenId.equals(string(rep, "screen_id"))) sets.add(rep);
        }
        sets.sort(Comparator.comparingInt(s -> s.has("set_num") ? s.get("set_num").getAsInt() : 0));
        return sets;
    }

    /** One line per set, each with its values above zero (the app sends -1 for "none"). */
    private static String sets(List<JsonObject> sets) {
        StringBuilder out = new StringBuilder();
        for (JsonObject set : sets) {
            List<String> parts = new ArrayList<>();
            for (String key : SET_KEYS) {
                JsonElement v = set.get(key);
                if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsDouble() > 0) {
                    parts.add(key + " " + v.getAsBigDecimal().stripTrailingZeros().toPlainString());
                }
            }
            if (string(set, "comment") != null && !string(set, "comment").isEmpty()) parts.add(string(set, "comment"));
            if (!parts.isEmpty()) out.append(esc(String.join(", ", parts))).append("<br>");
        }
        return out.toString();
    }

    private static void paragraph(StringBuilder html, String text) {
        if (text != null && !text.isEmpty()) html.append("<p>").append(esc(text)).append("</p>\n");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
