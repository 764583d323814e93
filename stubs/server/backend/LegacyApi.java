// Replacement for the app's older API (api/APICaller.java: http://api.example), which can't be had
// here: the same server answers it, written from APICaller's requests and the protobuf messages
// of src/main/proto. Forms and multipart bodies in, protobuf out; errors travel in the messages'
// Error, as the older code reads them. Users and tokens are the current API's (Accounts), so one
// account signs in on both. Each user's records (clients, my screens, my workouts, logs, sets,
// favorites, received shares) are kept by server id with the time they changed; /mobile_sync/pull
// answers, page by page, what changed since the date asked for. Content (images, screens,
// workouts, programs, products) and news are what a test gave the server (putContent, addNews).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.PersistedObjectType;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class LegacyApi {

    /** One record a user pushed: the message as the server keeps it, and when it last changed. */
    private static final class Entry {
        Message message;
        double modified;
        boolean deleted;
    }

    /** A user's records by kind, by server id; and the device ids the user's device gave them. */
    private static final class UserStore {
        final Map<PersistedObjectType, LinkedHashMap<String, Entry>> records = new EnumMap<>(PersistedObjectType.class);
        final Map<PersistedObjectType, Map<Integer, String>> byDeviceId = new EnumMap<>(PersistedObjectType.class);

        LinkedHashMap<String, Entry> of(PersistedObjectType type) {
            return records.computeIfAbsent(type, t -> new LinkedHashMap<>());
        }

        Map<Integer, String> devices(PersistedObjectType type) {
            return byDeviceId.computeIfAbsent(type, t -> new HashMap<>());
        }
    }

    /** The order records go out in a pull: what others point at first. */
    private static final PersistedObjectType[] PULL_ORDER = {
            PersistedObjectType.PO_CLIENT, PersistedObjectType.PO_MY_SCREEN, PersistedObjectType.PO_MY_WORKOUT,
            PersistedObjectType.PO_SHARED_WORKOUT_SUMMARY, PersistedObjectType.PO_WORKOUT_LOG,
            PersistedObjectType.PO_HISTORY_REP, PersistedObjectType.PO_FAVORITE };

    private final Accounts accounts;
    private final Uploads uploads;
    private final List<JsonObject> records;
    private final Map<String, UserStore> stores = new HashMap<>();
    /** server-owned content, in the order it was given, with when it changed */
    private final List<Message> content = new ArrayList<>();
    private final List<Double> contentModified = new ArrayList<>();
    private final List<JsonObject> news = new ArrayList<>();
    /** the older user profile each user last sent, and the level of a user with no subscription */
    private final Map<String, FitnessBuilderProtos.Profile> profiles = new HashMap<>();
    /** a shared workout by its id: the workout as sent and the sender's screens it uses */
    private final Map<String, FitnessBuilderProtos.UnlockWorkoutResponse> shares = new HashMap<>();
    /** uploaded pictures: "user/type/file" -> stored upload */
    private final Map<String, String> pictures = new HashMap<>();
    /** printed workouts, as HTML */
    private final List<String> printed = new ArrayList<>();
    private int nextId = 1;
    private double lastNow;

    LegacyApi(Accounts accounts, Uploads uploads, List<JsonObject> records) {
        this.accounts = accounts;
        this.uploads = uploads;
        this.records = records;
    }

    static boolean handles(String path) {
        return path.startsWith("/mobile_") || path.startsWith("/featured_") || path.startsWith("/ipump-web/");
    }

    /** The server's clock in seconds, always moving forward, so each change has its own time. */
    private double now() {
        double t = System.currentTimeMillis() / 1000.0;
        lastNow = t > lastNow ? t : lastNow + 0.001;
        return lastNow;
    }

    private String newId(String kind) {
        return kind + "-" + (nextId++);
    }

    // test hooks

    synchronized void putContent(Message message) {
        content.add(message);
        contentModified.add(now());
    }

    synchronized void addNews(JsonObject item) {
        news.add(item.deepCopy());
    }

    // routing

    Object route(BackendServer.Request req) {
        String p = req.path;
        Map<String, String> form = form(req);
        switch (p) {
            case "/mobile_user/auth":
                return userResponse(() -> accounts.authenticate(json("email", form.get("email"), "password", form.get("password"))));
            case "/mobile_user/sign_up":
                return userResponse(() -> accounts.signUp(json("email", form.get("email"), "password", form.get("password"))));
            case "/mobile_user/fb_sign_in":
                return userResponse(() -> accounts.facebookSignIn(form.get("fb_auth_token")));
            case "/mobile_user/fb_user_exist":
                return FitnessBuilderProtos.GenericResponse.newBuilder().setSuccess(true)
                        .setResultBool(accounts.facebookUserExists(form.get("fb_auth_token"))).build().toByteArray();
            case "/mobile_user/email_exist":
            case "/mobile_user/username_exist": {
                String name = p.endsWith("email_exist") ? form.get("email") : form.get("username");
                if (name == null || name.trim().isEmpty()) {
                    return FitnessBuilderProtos.ValidateResponse.newBuilder().setError(error("A name is required")).build().toByteArray();
                }
                return FitnessBuilderProtos.ValidateResponse.newBuilder()
                        .setIsValid(accounts.idForEmail(name) == null).build().toByteArray();
            }
            case "/mobile_user/reset_password": {
                try {
                    accounts.resetPassword(json("email_address", form.get("email_address")), records);
                    return FitnessBuilderProtos.GenericResponse.newBuilder().setSuccess(true).build().toByteArray();
                } catch (BackendServer.Fail f) {
                    return FitnessBuilderProtos.GenericResponse.newBuilder().setError(error(f.getMessage())).build().toByteArray();
                }
            }
            case "/mobile_user/static_content_url":
                // content pictures are served from the uploads
                return "http://" + req.host + "/image/";
            case "/mobile_store/store_items":
                return storeItems();
            case "/featured_workouts/today.json":
                return featured(FitnessBuilderProtos.Workout.class);
            case "/featured_exercises/today.json":
                return featured(FitnessBuilderProtos.Screen.class);
            case "/mobile_news": {
                JsonArray array = new JsonArray();
                for (JsonObject item : news) array.add(item.deepCopy());
                return array;
            }
            case "/ipump-web/assets":
                return picture(req.param("userid"), req.param("type"), req.param("imagefile"));
            default:
                break;
        }
        if (p.startsWith("/mobile_workout/printed/")) {
            int n = Integer.parseInt(p.substring("/mobile_workout/printed/".length()));
            if (n < 0 || n >= printed.size()) throw new BackendServer.Fail(404, "No such print");
            return printed.get(n);
        }
        // every other call names its user by auth_token
        String token = form.get("auth_token");
        String userId = accounts.userForToken(token);
        if (userId == null) return refusedAnswer(p, "A valid auth_token is required");
        switch (p) {
            case "/mobile_user/validate_user":
                return userMessage(userId, token);
            case "/mobile_user/change_password":
                return userResponse(() -> accounts.changePassword(userId, token,
                        json("old_password", form.get("old_password"), "new_password", form.get("new_password"))));
            case "/mobile_user/change_email":
                return userResponse(() -> accounts.changeEmail(userId, token, json("email", form.get("email"))));
            case "/mobile_user/update_profile":
                return updateProfile(userId, token, req);
            case "/mobile_sync/pull":
                return pull(userId, req);
            case "/mobile_sync/push":
                return push(userId, parse(FitnessBuilderProtos.PushRequest.parser(), multipart(req).get("objects")));
            case "/mobile_workout/share":
                return share(userId, parse(FitnessBuilderProtos.ShareWorkoutRequest.parser(), multipart(req).get("request")));
            case "/mobile_workout/unlock_shared_workout":
                return unlock(userId, form.get("shared_workout_id"));
            case "/mobile_workout/print":
                return print(userId, req, parse(FitnessBuilderProtos.PrintWorkoutRequest.parser(), multipart(req).get("request")));
            case "/mobile_workout/email_log": {
                FitnessBuilderProtos.EmailLogRequest r = parse(FitnessBuilderProtos.EmailLogRequest.parser(), multipart(req).get("request"));
                if (r.getRecipientsCount() == 0) {
                    return FitnessBuilderProtos.GenericResponse.newBuilder().setError(error("No recipients")).build().toByteArray();
                }
                // no mail can be sent here: recorded
                JsonObject request = json("workout_log_server_id", r.getWorkoutLogServerId(), "client_server_id", r.getClientServerId());
                JsonArray to = new JsonArray();
                for (String s : r.getRecipientsList()) to.add(s);
                request.add("recipients", to);
                BackendServer.record(records, "email_log", userId, request);
                return FitnessBuilderProtos.GenericResponse.newBuilder().setSuccess(true).build().toByteArray();
            }
            case "/mobile_ask/ask_question": {
                FitnessBuilderProtos.AskRequest r = parse(FitnessBuilderProtos.AskRequest.parser(), multipart(req).get("question"));
                if (r.getQuestionContent().trim().isEmpty()) {
                    return FitnessBuilderProtos.GenericResponse.newBuilder().setError(error("The question is empty")).build().toByteArray();
                }
                BackendServer.record(records, "ask_question", userId,
                        json("question", r.getQuestionContent(), "question_type", r.getQuestionType().name()));
                return FitnessBuilderProtos.GenericResponse.newBuilder().setSuccess(true).build().toByteArray();
            }
            case "/mobile_store/subscription_status":
                return subscriptionStatus(userId).toByteArray();
            case "/mobile_store/start_trial":
                // no store here grants a trial: the status stays as it is
                return FitnessBuilderProtos.SubscriptionResponse.newBuilder()
                        .setError(error("No trial can be started here"))
                        .setUser(user(userId, token))
                        .setSubscription(subscriptionStatus(userId)).build().toByteArray();
            default:
                throw new BackendServer.Fail(404, "No such call: " + p);
        }
    }

    /** The older uploads (POST /image with user_id, image_type and filename): kept by those names. */
    boolean isLegacyUpload(BackendServer.Request req) {
        return "/image".equals(req.path) && req.param("auth_token") == null;
    }

    Object upload(BackendServer.Request req) {
        Map<String, byte[]> parts = multipart(req);
        String userId = text(parts.get("user_id"));
        if (!accounts.exists(userId)) throw new BackendServer.Fail(401, "Unknown user");
        JsonObject stored = uploads.upload(req);
        String type = text(parts.get("image_type"));
        String name = text(parts.get("filename"));
        if (name == null) name = stored.get("filename").getAsString();
        pictures.put(userId + "/" + (type == null ? "general" : type) + "/" + name, stored.get("filename").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("filename", name);
        return answer;
    }

    private Object picture(String userId, String type, String name) {
        // APICaller names the user's own uploads "profile", "logo", "client" and custom ("static"
        // or "general"); the download asks for them by the same kind
        String stored = pictures.get(userId + "/" + type + "/" + name);
        if (stored == null && "custom".equals(type)) stored = pictures.get(userId + "/general/" + name);
        if (stored == null) throw new BackendServer.Fail(404, "No such picture: " + name);
        return uploads.serve(stored);
    }

    // users

    private interface AccountCall {
        JsonObject call();
    }

    /** The account call's user as a UserResponse, or its refusal as the response's Error. */
    private byte[] userResponse(AccountCall call) {
        try {
            JsonObject json = call.call();
            return FitnessBuilderProtos.UserResponse.newBuilder()
                    .setUser(user(BackendServer.string(json, "user_id"), BackendServer.string(json, "authentication_token")))
                    .build().toByteArray();
        } catch (BackendServer.Fail f) {
            return FitnessBuilderProtos.UserResponse.newBuilder().setError(error(f.getMessage())).build().toByteArray();
        }
    }

    private byte[] userMessage(String userId, String token) {
        return FitnessBuilderProtos.UserResponse.newBuilder().setUser(user(userId, token)).build().toByteArray();
    }

    private FitnessBuilderProtos.User user(String userId, String token) {
        JsonObject json = accounts.userJson(userId, token);
        FitnessBuilderProtos.Profile.Builder profile = profiles.containsKey(userId)
                ? profiles.get(userId).toBuilder() : FitnessBuilderProtos.Profile.newBuilder();
        profile.setEmail(BackendServer.string(json, "email")).setUsername(BackendServer.string(json, "username"));
        int level = json.get("access_level").getAsInt();
        return FitnessBuilderProtos.User.newBuilder()
                .setUserId(userId)
                .setAuthToken(token)
                .setAccessLevel(FitnessBuilderProtos.AccessLevel.forNumber(level) != null
                        ? FitnessBuilderProtos.AccessLevel.forNumber(level) : FitnessBuilderProtos.AccessLevel.FREE)
                .setTrialStatus(FitnessBuilderProtos.TrialStatus.TRIAL_NOT_STARTED)
                .setProfile(profile)
                .build();
    }

    private byte[] updateProfile(String userId, String token, BackendServer.Request req) {
        FitnessBuilderProtos.Profile profile = parse(FitnessBuilderProtos.Profile.parser(), multipart(req).get("profile"));
        profiles.put(userId, profile.toBuilder().clearEmail().clearUsername().build());
        // the names also serve the current API (shares show them)
        JsonObject names = new JsonObject();
        if (profile.hasFirstName()) names.addProperty("first_name", profile.getFirstName());
        if (profile.hasLastName()) names.addProperty("last_name", profile.getLastName());
        accounts.updateProfile(userId, token, names);
        return userMessage(userId, token);
    }

    private FitnessBuilderProtos.SubscriptionStatusResponse subscriptionStatus(String userId) {
        JsonObject current = accounts.subscriptionJson(userId).getAsJsonObject("current_status");
        int level = current.get("access_level").getAsInt();
        FitnessBuilderProtos.SubscriptionStatus.Builder status = FitnessBuilderProtos.SubscriptionStatus.newBuilder();
        FitnessBuilderProtos.AccessLevel accessLevel = FitnessBuilderProtos.AccessLevel.forNumber(level);
        status.setAccessLevel(accessLevel != null ? accessLevel : FitnessBuilderProtos.AccessLevel.FREE);
        if (current.has("subscription_info")) {
            status.setSubscriptionInfo(FitnessBuilderProtos.SubscriptionInfo.newBuilder()
                    .setIsTrial(current.getAsJsonObject("subscription_info").get("is_trial").getAsBoolean())
                    .setSubscriptionStatus("Active"));
        }
        return FitnessBuilderProtos.SubscriptionStatusResponse.newBuilder()
                .setCurrentStatus(status)
                .setTrialStatus(FitnessBuilderProtos.TrialStatus.TRIAL_NOT_STARTED)
                .build();
    }

    /** The yearly prices of PLUS, PRO and PT; the monthly ones are Accounts.PRICES'. */
    private static final String[] YEARLY_PRICES = {"39.99", "79.99", "159.99"};

    /** A monthly and a yearly item per level, amounts without the currency sign (the older screens print "$%s"). */
    private byte[] storeItems() {
        // Accounts.PRICES: PLUS, PRO, PT, each twice; the first of each pair is the monthly price
        String[] prices = Accounts.PRICES.replace("$", "").split(" ");
        return FitnessBuilderProtos.StoreItemResponse.newBuilder()
                .addPlusItems(item(MONTHLY, prices[0])).addPlusItems(item(YEARLY, YEARLY_PRICES[0]))
                .addProItems(item(MONTHLY, prices[2])).addProItems(item(YEARLY, YEARLY_PRICES[1]))
                .addPtItems(item(MONTHLY, prices[4])).addPtItems(item(YEARLY, YEARLY_PRICES[2]))
                .build().toByteArray();
    }

    private static final FitnessBuilderProtos.SubscriptionDuration MONTHLY = FitnessBuilderProtos.SubscriptionDuration.MONTHLY;
    private static final FitnessBuilderProtos.SubscriptionDuration YEARLY = FitnessBuilderProtos.SubscriptionDuration.YEARLY;

    private static FitnessBuilderProtos.StoreItemInfo item(FitnessBuilderProtos.SubscriptionDuration duration, String price) {
        return FitnessBuilderProtos.StoreItemInfo.newBuilder().setDuration(duration).setPrice(price).build();
    }

    /** Today's pick among the content of that kind (one a day, in turn), or {} when there is none. */
    private JsonObject featured(Class<? extends Message> kind) {
        List<Message> items = new ArrayList<>();
        for (Message m : content) if (kind.isInstance(m)) items.add(m);
        JsonObject answer = new JsonObject();
        if (items.isEmpty()) return answer;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("EST"));
        long dayNumber = System.currentTimeMillis() / 86400000L;
        Message pick = items.get((int) (dayNumber % items.size()));
        Descriptors.Descriptor d = pick.getDescriptorForType();
        answer.addProperty("device_id", (Integer) pick.getField(d.findFieldByName("deviceId")));
        Descriptors.FieldDescriptor title = d.findFieldByName(pick instanceof FitnessBuilderProtos.Workout ? "name" : "title");
        answer.addProperty("comment", (String) pick.getField(title));
        answer.addProperty("date_shown", day.format(new Date()));
        return answer;
    }

    // sync

    private UserStore store(String userId) {
        return stores.computeIfAbsent(userId, u -> new UserStore());
    }

    /**
     * The page of what changed: the user's records changed after "date" (all, less the deleted,
     * with skip_deleted) and content changed after "content_date", up to the snapshot times the
     * first page fixed, from "index" on, "page_size" at most.
     */
    private byte[] pull(String userId, BackendServer.Request req) {
        double since = number(req.param("date"), -1);
        boolean skipDeleted = "1".equals(req.param("skip_deleted"));
        double contentSince = number(req.param("content_date"), 0);
        double now = now();
        double snapshot = number(req.param("snapshot_date"), 0) > 0 ? number(req.param("snapshot_date"), 0) : now;
        double contentSnapshot = number(req.param("content_snapshot_date"), 0) > 0
                ? number(req.param("content_snapshot_date"), 0) : now;
        int index = (int) number(req.param("index"), 0);
        int pageSize = (int) number(req.param("page_size"), 50);
        if (pageSize <= 0) pageSize = 50;

        List<Message> changed = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            double t = contentModified.get(i);
            if (t > contentSince && t <= contentSnapshot) changed.add(content.get(i));
        }
        UserStore store = store(userId);
        for (PersistedObjectType type : PULL_ORDER) {
            for (Entry e : store.of(type).values()) {
                if (e.modified > since && e.modified <= snapshot && !(e.deleted && skipDeleted)) changed.add(e.message);
            }
        }
        FitnessBuilderProtos.SyncResponse.Builder answer = FitnessBuilderProtos.SyncResponse.newBuilder()
                .setTotal(changed.size()).setSnapshotDate(snapshot).setContentSnapshotDate(contentSnapshot);
        for (int i = Math.max(0, index); i < Math.min(changed.size(), index + pageSize); i++) {
            add(answer, changed.get(i));
        }
        return answer.build().toByteArray();
    }

    private static void add(FitnessBuilderProtos.SyncResponse.Builder b, Message m) {
        if (m instanceof FitnessBuilderProtos.Image) b.addImages((FitnessBuilderProtos.Image) m);
        else if (m instanceof FitnessBuilderProtos.Screen) b.addScreens((FitnessBuilderProtos.Screen) m);
        else if (m instanceof FitnessBuilderProtos.Workout) b.addWorkouts((FitnessBuilderProtos.Workout) m);
        else if (m instanceof FitnessBuilderProtos.Program) b.addPrograms((FitnessBuilderProtos.Program) m);
        else if (m instanceof FitnessBuilderProtos.Product) b.addProducts((FitnessBuilderProtos.Product) m);
        else if (m instanceof FitnessBuilderProtos.Client) b.addClients((FitnessBuilderProtos.Client) m);
        else if (m instanceof FitnessBuilderProtos.MyScreen) b.addMyScreens((FitnessBuilderProtos.MyScreen) m);
        else if (m instanceof FitnessBuilderProtos.MyWorkout) b.addMyWorkouts((FitnessBuilderProtos.MyWorkout) m);
        else if (m instanceof FitnessBuilderProtos.SharedWorkoutSummary) b.addSharedWorkouts((FitnessBuilderProtos.SharedWorkoutSummary) m);
        else if (m instanceof FitnessBuilderProtos.WorkoutLog) b.addWorkoutLogs((FitnessBuilderProtos.WorkoutLog) m);
        else if (m instanceof FitnessBuilderProtos.HistoryRep) b.addHistoryReps((FitnessBuilderProtos.HistoryRep) m);
        else if (m instanceof FitnessBuilderProtos.Favorite) b.addFavorites((FitnessBuilderProtos.Favorite) m);
    }

    /**
     * Keeps what the device sent: a record without a server id is added under a new one, one with
     * a server id replaces it, one marked deleted is kept as deleted. References to records of the
     * same push that had no server id yet are resolved through their device ids.
     */
    private byte[] push(String userId, FitnessBuilderProtos.PushRequest request) {
        UserStore store = store(userId);
        FitnessBuilderProtos.PushResponse.Builder answer = FitnessBuilderProtos.PushResponse.newBuilder();
        for (FitnessBuilderProtos.Client m : request.getClientsList()) keep(store, PersistedObjectType.PO_CLIENT, m, answer);
        for (FitnessBuilderProtos.MyScreen m : request.getMyScreensList()) keep(store, PersistedObjectType.PO_MY_SCREEN, m, answer);
        for (FitnessBuilderProtos.MyWorkout m : request.getMyWorkoutsList()) {
            FitnessBuilderProtos.MyWorkout.Builder b = m.toBuilder();
            if (!b.hasClientId() && b.getClientDeviceId() > 0) setIfKnown(store, PersistedObjectType.PO_CLIENT, b.getClientDeviceId(), b::setClientId);
            for (int i = 0; i < b.getScreensCount(); i++) {
                FitnessBuilderProtos.SyncMyWorkoutScreenAssociation s = b.getScreens(i);
                if (s.getType() == FitnessBuilderProtos.ObjectType.MY_SCREEN && !s.hasServerId()) {
                    String id = store.devices(PersistedObjectType.PO_MY_SCREEN).get(s.getDeviceId());
                    if (id != null) b.setScreens(i, s.toBuilder().setServerId(id));
                }
            }
            keep(store, PersistedObjectType.PO_MY_WORKOUT, b.build(), answer);
        }
        for (FitnessBuilderProtos.WorkoutLog m : request.getWorkoutLogsList()) {
            FitnessBuilderProtos.WorkoutLog.Builder b = m.toBuilder();
            if (!b.hasClientId() && b.getClientDeviceId() > 0) setIfKnown(store, PersistedObjectType.PO_CLIENT, b.getClientDeviceId(), b::setClientId);
            if (b.getWorkoutType() == FitnessBuilderProtos.ObjectType.MY_WORKOUT && !b.hasWorkoutId())
                setIfKnown(store, PersistedObjectType.PO_MY_WORKOUT, b.getWorkoutDeviceId(), b::setWorkoutId);
            keep(store, PersistedObjectType.PO_WORKOUT_LOG, b.build(), answer);
        }
        for (FitnessBuilderProtos.HistoryRep m : request.getHistoryRepsList()) {
            FitnessBuilderProtos.HistoryRep.Builder b = m.toBuilder();
            if (!b.hasWorkoutLogId()) setIfKnown(store, PersistedObjectType.PO_WORKOUT_LOG, b.getWorkoutLogDeviceId(), b::setWorkoutLogId);
            if (b.getScreenType() == FitnessBuilderProtos.ObjectType.MY_SCREEN && !b.hasScreenId())
                setIfKnown(store, PersistedObjectType.PO_MY_SCREEN, b.getScreenDeviceId(), b::setScreenId);
            // a set carries the kind of workout its log is of
            Entry log = b.hasWorkoutLogId() ? store.of(PersistedObjectType.PO_WORKOUT_LOG).get(b.getWorkoutLogId()) : null;
            if (log != null) b.setWorkoutType(((FitnessBuilderProtos.WorkoutLog) log.message).getWorkoutType());
            keep(store, PersistedObjectType.PO_HISTORY_REP, b.build(), answer);
        }
        for (FitnessBuilderProtos.Favorite m : request.getFavoritesList()) {
            FitnessBuilderProtos.Favorite.Builder b = m.toBuilder();
            if (!b.hasEntityServerId()) {
                if (b.getFavoriteType() == FitnessBuilderProtos.ObjectType.MY_SCREEN)
                    setIfKnown(store, PersistedObjectType.PO_MY_SCREEN, b.getEntityDeviceId(), b::setEntityServerId);
                if (b.getFavoriteType() == FitnessBuilderProtos.ObjectType.MY_WORKOUT)
                    setIfKnown(store, PersistedObjectType.PO_MY_WORKOUT, b.getEntityDeviceId(), b::setEntityServerId);
            }
            keep(store, PersistedObjectType.PO_FAVORITE, b.build(), answer);
        }
        for (FitnessBuilderProtos.SharedWorkoutSummary m : request.getSharedWorkoutsList()) {
            // the device can only dismiss a received share
            if (m.getMarkDeleted()) keep(store, PersistedObjectType.PO_SHARED_WORKOUT_SUMMARY, m, answer);
        }
        return answer.build().toByteArray();
    }

    private interface Setter {
        Object set(String value);
    }

    private static void setIfKnown(UserStore store, PersistedObjectType type, int deviceId, Setter setter) {
        String id = store.devices(type).get(deviceId);
        if (id != null) setter.set(id);
    }

    private void keep(UserStore store, PersistedObjectType type, Message message, FitnessBuilderProtos.PushResponse.Builder answer) {
        Descriptors.Descriptor d = message.getDescriptorForType();
        Descriptors.FieldDescriptor serverFd = d.findFieldByName("serverId");
        Descriptors.FieldDescriptor deviceFd = d.findFieldByName("deviceId");
        Descriptors.FieldDescriptor deletedFd = d.findFieldByName("markDeleted");
        String serverId = message.hasField(serverFd) ? (String) message.getField(serverFd) : null;
        int deviceId = deviceFd != null ? (Integer) message.getField(deviceFd) : -1;
        boolean deleted = (Boolean) message.getField(deletedFd);
        LinkedHashMap<String, Entry> records = store.of(type);
        FitnessBuilderProtos.PersistedObject.Builder done = FitnessBuilderProtos.PersistedObject.newBuilder()
                .setObjectType(type).setDeviceId(deviceId);
        Entry entry = serverId != null ? records.get(serverId) : null;
        if (deleted) {
            if (entry != null) {
                entry.deleted = true;
                entry.modified = now();
                entry.message = entry.message.toBuilder().setField(deletedFd, true).build();
            }
            if (serverId != null) answer.addDeletes(done.setServerId(serverId));
            return;
        }
        if (entry == null) {
            entry = new Entry();
            if (serverId == null) serverId = newId(type.name().substring(3).toLowerCase());
            records.put(serverId, entry);
            answer.addAdds(done.setServerId(serverId));
        } else {
            answer.addUpdates(done.setServerId(serverId));
        }
        if (deviceId > 0) store.devices(type).put(deviceId, serverId);
        entry.message = message.toBuilder().setField(serverFd, serverId).build();
        entry.modified = now();
        entry.deleted = false;
    }

    // sharing

    /**
     * Shares one of the user's workouts: each recipient with an account gets a received-share
     * summary in the next pull, and can unlock the workout with its id (a copy created at the
     * share); others are recorded (no mail can be sent here).
     */
    private byte[] share(String userId, FitnessBuilderProtos.ShareWorkoutRequest request) {
        if (request.getRecipientsCount() == 0) {
            return FitnessBuilderProtos.GenericResponse.newBuilder().setError(error("No recipients")).build().toByteArray();
        }
        UserStore sender = store(userId);
        Entry workoutEntry = sender.of(PersistedObjectType.PO_MY_WORKOUT).get(request.getMyWorkoutServerId());
        if (workoutEntry == null || workoutEntry.deleted) {
            return FitnessBuilderProtos.GenericResponse.newBuilder().setError(error("No such workout")).build().toByteArray();
        }
        FitnessBuilderProtos.MyWorkout workout = (FitnessBuilderProtos.MyWorkout) workoutEntry.message;
        String senderName = accounts.displayName(userId);
        List<FitnessBuilderProtos.MyScreen> screens = new ArrayList<>();
        String firstImage = null;
        for (FitnessBuilderProtos.SyncMyWorkoutScreenAssociation a : workout.getScreensList()) {
            if (a.getType() != FitnessBuilderProtos.ObjectType.MY_SCREEN) continue;
            Entry s = sender.of(PersistedObjectType.PO_MY_SCREEN).get(a.getServerId());
            if (s != null) {
                screens.add((FitnessBuilderProtos.MyScreen) s.message);
                if (firstImage == null) firstImage = ((FitnessBuilderProtos.MyScreen) s.message).getImageName();
            }
        }
        double now = now();
        FitnessBuilderProtos.SharedWorkoutComment.Builder comment = FitnessBuilderProtos.SharedWorkoutComment.newBuilder()
                .setUserName(senderName).setDate(now);
        if (request.hasUserComment()) comment.setComment(request.getUserComment());
        JsonArray sharedIds = new JsonArray();
        for (String email : request.getRecipientsList()) {
            String recipient = accounts.idForEmail(email);
            if (recipient == null) continue;
            String sharedId = newId("share");
            FitnessBuilderProtos.MyWorkout.Builder copy = workout.toBuilder().clearServerId().clearDeviceId()
                    .clearClientId().clearClientDeviceId().setDateCreated(now).addComments(comment);
            if (request.hasUserChallengeMessage()) copy.setUserChallengeMessage(request.getUserChallengeMessage());
            shares.put(sharedId, FitnessBuilderProtos.UnlockWorkoutResponse.newBuilder()
                    .setWorkout(copy).addAllMyScreens(screens).build());
            FitnessBuilderProtos.SharedWorkoutSummary.Builder summary = FitnessBuilderProtos.SharedWorkoutSummary.newBuilder()
                    .setServerId(sharedId).setWorkoutName(workout.getName()).setSenderName(senderName)
                    .setDateCreated(now).setFirstScreenType(FitnessBuilderProtos.ObjectType.MY_SCREEN);
            if (firstImage != null) summary.setFirstScreenName(firstImage);
            Entry e = new Entry();
            e.message = summary.build();
            e.modified = now();
            store(recipient).of(PersistedObjectType.PO_SHARED_WORKOUT_SUMMARY).put(sharedId, e);
            sharedIds.add(sharedId);
        }
        JsonObject recorded = json("my_workout_server_id", request.getMyWorkoutServerId(), "comment", request.getUserComment());
        JsonArray to = new JsonArray();
        for (String s : request.getRecipientsList()) to.add(s);
        recorded.add("recipients", to);
        BackendServer.record(records, "share", userId, recorded).add("shared_workout_ids", sharedIds);
        return FitnessBuilderProtos.GenericResponse.newBuilder().setSuccess(true).build().toByteArray();
    }

    /**
     * Gives the user their own copy of a workout shared with them, with the sender's screens it
     * uses; the received-share summary is then removed.
     */
    private byte[] unlock(String userId, String sharedId) {
        FitnessBuilderProtos.UnlockWorkoutResponse shared = sharedId == null ? null : shares.get(sharedId);
        UserStore store = store(userId);
        Entry summary = sharedId == null ? null : store.of(PersistedObjectType.PO_SHARED_WORKOUT_SUMMARY).get(sharedId);
        if (shared == null || summary == null) {
            return FitnessBuilderProtos.UnlockWorkoutResponse.newBuilder().setError(error("No such shared workout")).build().toByteArray();
        }
        FitnessBuilderProtos.UnlockWorkoutResponse.Builder answer = FitnessBuilderProtos.UnlockWorkoutResponse.newBuilder();
        Map<String, String> screenIds = new HashMap<>();
        for (FitnessBuilderProtos.MyScreen screen : shared.getMyScreensList()) {
            String id = newId("my_screen");
            screenIds.put(screen.getServerId(), id);
            FitnessBuilderProtos.MyScreen copy = screen.toBuilder().setServerId(id).clearDeviceId().setIsShared(true).build();
            Entry e = new Entry();
            e.message = copy;
            e.modified = now();
            store.of(PersistedObjectType.PO_MY_SCREEN).put(id, e);
            answer.addMyScreens(copy);
        }
        FitnessBuilderProtos.MyWorkout.Builder workout = shared.getWorkout().toBuilder()
                .setServerId(newId("my_workout")).setSharedServerId(sharedId).setIsShared(true);
        for (int i = 0; i < workout.getScreensCount(); i++) {
            String id = screenIds.get(workout.getScreens(i).getServerId());
            if (id != null) workout.setScreens(i, workout.getScreens(i).toBuilder().setServerId(id));
        }
        Entry e = new Entry();
        e.message = workout.build();
        e.modified = now();
        store.of(PersistedObjectType.PO_MY_WORKOUT).put(workout.getServerId(), e);
        summary.deleted = true;
        summary.message = summary.message.toBuilder()
                .setField(summary.message.getDescriptorForType().findFieldByName("markDeleted"), true).build();
        summary.modified = now();
        return answer.setWorkout(workout).build().toByteArray();
    }

    /** A printable page of the workout (or log) asked for; the answer is its address. */
    private byte[] print(String userId, BackendServer.Request req, FitnessBuilderProtos.PrintWorkoutRequest request) {
        UserStore store = store(userId);
        StringBuilder html = new StringBuilder("<html><body>");
        String workoutId = request.getMyWorkoutServerId();
        boolean pump = request.hasPumpWorkoutDeviceId();
        int pumpWorkoutId = request.getPumpWorkoutDeviceId();
        if (request.hasWorkoutLogServerId()) {
            Entry log = store.of(PersistedObjectType.PO_WORKOUT_LOG).get(request.getWorkoutLogServerId());
            if (log == null) return FitnessBuilderProtos.GenericResponse.newBuilder().setError(error("No such log")).build().toByteArray();
            FitnessBuilderProtos.WorkoutLog l = (FitnessBuilderProtos.WorkoutLog) log.message;
            workoutId = l.getWorkoutId();
            // a log of a program's workout names it by its device id only (SyncAdapter.makeWorkoutLog)
            pump = !l.hasWorkoutId();
            pumpWorkoutId = l.getWorkoutDeviceId();
        }
        Entry workout = store.of(PersistedObjectType.PO_MY_WORKOUT).get(workoutId);
        if (workout != null) {
            FitnessBuilderProtos.MyWorkout w = (FitnessBuilderProtos.MyWorkout) workout.message;
            html.append("<h1>").append(escape(w.getName())).append("</h1><ol>");
            for (FitnessBuilderProtos.SyncMyWorkoutScreenAssociation a : w.getScreensList()) {
                Entry s = store.of(PersistedObjectType.PO_MY_SCREEN).get(a.getServerId());
                FitnessBuilderProtos.MyScreen screen = s == null ? null : (FitnessBuilderProtos.MyScreen) s.message;
                html.append("<li>").append(screen == null ? "Exercise " + a.getDeviceId() : escape(screen.getTitle()));
                if (request.getIncludeTip() && screen != null && screen.hasTip()) html.append("<p>").append(escape(screen.getTip())).append("</p>");
                html.append("</li>");
            }
            html.append("</ol>");
        } else if (pump) {
            for (Message m : content) {
                if (m instanceof FitnessBuilderProtos.Workout && ((FitnessBuilderProtos.Workout) m).getDeviceId() == pumpWorkoutId)
                    html.append("<h1>").append(escape(((FitnessBuilderProtos.Workout) m).getName())).append("</h1>");
            }
        } else {
            return FitnessBuilderProtos.GenericResponse.newBuilder().setError(error("No such workout")).build().toByteArray();
        }
        html.append("<p>").append(request.getPaperType().name()).append(", ").append(request.getPrintLayout().name()).append("</p></body></html>");
        printed.add(html.toString());
        String url = "http://" + req.host + "/mobile_workout/printed/" + (printed.size() - 1);
        return FitnessBuilderProtos.GenericResponse.newBuilder().setSuccess(true).setResultData(url).build().toByteArray();
    }

    // helpers

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private byte[] refusedAnswer(String path, String message) {
        switch (path) {
            case "/mobile_sync/pull":
                return FitnessBuilderProtos.SyncResponse.newBuilder().setError(error(message, FitnessBuilderProtos.Error.Code.NOT_AUTHORIZED)).build().toByteArray();
            case "/mobile_sync/push":
                return FitnessBuilderProtos.PushResponse.newBuilder().setError(error(message, FitnessBuilderProtos.Error.Code.NOT_AUTHORIZED)).build().toByteArray();
            case "/mobile_store/subscription_status":
                return FitnessBuilderProtos.SubscriptionStatusResponse.newBuilder().setError(error(message, FitnessBuilderProtos.Error.Code.NOT_AUTHORIZED)).build().toByteArray();
            case "/mobile_workout/unlock_shared_workout":
                return FitnessBuilderProtos.UnlockWorkoutResponse.newBuilder().setError(error(message, FitnessBuilderProtos.Error.Code.NOT_AUTHORIZED)).build().toByteArray();
            case "/mobile_user/validate_user":
            case "/mobile_user/change_password":
            case "/mobile_user/change_email":
            case "/mobile_user/update_profile":
                return FitnessBuilderProtos.UserResponse.newBuilder().setError(error(message, FitnessBuilderProtos.Error.Code.NOT_AUTHORIZED)).build().toByteArray();
            default:
                return FitnessBuilderProtos.GenericResponse.newBuilder().setError(error(message, FitnessBuilderProtos.Error.Code.NOT_AUTHORIZED)).build().toByteArray();
        }
    }

    private static FitnessBuilderProtos.Error error(String message) {
        return error(message, FitnessBuilderProtos.Error.Code.INVALID_REQUEST);
    }

    private static FitnessBuilderProtos.Error error(String message, FitnessBuilderProtos.Error.Code code) {
        return FitnessBuilderProtos.Error.newBuilder().setCode(code).setMessage(message == null ? "" : message).build();
    }

    private static JsonObject json(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static double number(String value, double fallback) {
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(400, "Not a number: " + value);
        }
    }

    private static <T> T parse(com.google.protobuf.Parser<T> parser, byte[] bytes) {
        if (bytes == null) throw new BackendServer.Fail(400, "The request part is missing");
        try {
            return parser.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            throw new BackendServer.Fail(400, "The request part is not the message asked for");
        }
    }

    /** The query and, for a form post, the form fields (one value each). */
    private static Map<String, String> form(BackendServer.Request req) {
        Map<String, String> values = new HashMap<>();
        for (String name : req.query.keySet()) values.put(name, req.param(name));
        String type = req.contentType == null ? "" : req.contentType;
        if (type.startsWith("application/x-www-form-urlencoded") && req.body.length > 0) {
            for (String pair : new String(req.body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                values.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        } else if (type.startsWith("multipart/form-data")) {
            for (Map.Entry<String, byte[]> part : Uploads.parts(req).entrySet()) {
                if (!"objects".equals(part.getKey()) && !"request".equals(part.getKey()) && !"image".equals(part.getKey())
                        && !"question".equals(part.getKey()) && !"profile".equals(part.getKey())) {
                    values.put(part.getKey(), text(part.getValue()));
                }
            }
        }
        return values;
    }

    private static Map<String, byte[]> multipart(BackendServer.Request req) {
        return Uploads.parts(req);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
