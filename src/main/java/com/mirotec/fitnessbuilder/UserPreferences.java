/*
 * Typed access to the app's default SharedPreferences. Every key is the name of a PrefKey
 * constant, with the EULA and GDPR keys suffixed by an email; objects are stored as Gson JSON,
 * dates as epoch milliseconds with -1 for none, and the body-stat list as comma-separated numbers.
 * Writes go through UserPreferencesEditor, which batches setter calls on one
 * SharedPreferences.Editor and persists them only when apply() is called. Getters read straight
 * from the preferences and fall back to fixed defaults when a key is missing.
 */
package com.mirotec.fitnessbuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirotec.fitnessbuilder.adapter2.DateTimeAdapter;
import com.mirotec.fitnessbuilder.adapter2.LocalDateAdapter;
import com.mirotec.fitnessbuilder.model.EmailSettings;
import com.mirotec.fitnessbuilder.model.ListRow;
import com.mirotec.fitnessbuilder.model.NotificationFilter;
import com.mirotec.fitnessbuilder.model.PrintConfig;
import com.mirotec.fitnessbuilder.model.Prices;
import com.mirotec.fitnessbuilder.model.Settings;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserPreferences {

    private final SharedPreferences prefs;

    /**
     * The joda adapters let Gson write and read models holding LocalDate or LocalDateTime fields;
     * one instance serves both setters and getters, so the JSON format matches on both sides.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
            .registerTypeAdapter(LocalDateTime.class, new DateTimeAdapter())
            .create();

    public UserPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Keys come from name(), so renaming or removing a constant leaves previously stored values
     * unreachable; reordering is harmless because ordinals are never used.
     */
    private enum PrefKey {
        LOGGED_IN_USER,
        SUBSCRIPTION,
        SUBSCRIPTION_PRICES,
        LAST_LOGGED_IN_EMAIL,
        CONTENT_LAST_SYNC_DATE,
        USER_CONTENT_LAST_SYNC_DATE,
        LAST_SYNC_STATUS_EVENT,
        LAST_DOWNLOAD_IMAGES_STATUS_EVENT,
        FILTER_GENDER,
        STARTED_WORKOUTS,
        PRINT_CONFIG_V2,
        SHARE_WORKOUT_CONFIG,
        EMAIL_WORKOUT_LOG_CONFIG,
        SHARE_WORKOUT_LOG_TO_FACEBOOK,
        LAST_TAB_IN_WORKOUTS_HUB,
        LAST_TAB_IN_CLIENTS_WORKOUTS_HUB,
        EULA,
        IMAGES_AUTO_DOWNLOADING,
        DATABASE_VERSION,
        SHOW_REST_TIMER,
        BODY_STAT_VISIBILITY,
        SCHEDULE_EVENT_FILTER,
        SCHEDULE_EVENT_FILTER_FOR_PAIR_TRAINING,
        GDPR,
        DB_LOCALE_REGION_CODE,
        FB_END_OF_SUPPORT_SHOWING_DATE
    }

    /**
     * Each call returns a new editor; its changes are lost if apply() is never called on it.
     */
    public UserPreferencesEditor edit() {
        return new UserPreferencesEditor();
    }

    public class UserPreferencesEditor {
        /**
         * One Editor per wrapper, created in the constructor; the lint suppression is needed
         * because the matching apply happens later, in apply().
         */
        private SharedPreferences.Editor editor;

        @SuppressLint("CommitPrefEdits")
        private UserPreferencesEditor() {
            editor = prefs.edit();
        }

        public UserPreferencesEditor setLoggedInUser(User user) {
            // gson.toJson(null) writes the string "null", which reads back as a null User.
            editor.putString(PrefKey.LOGGED_IN_USER.name(), gson.toJson(user));
            return this;
        }

        public UserPreferencesEditor setSubscription(SubscriptionStatus subscription) {
            editor.putString(PrefKey.SUBSCRIPTION.name(), gson.toJson(subscription));
            return this;
        }

        public UserPreferencesEditor setSubscriptionPrices(Prices prices) {
            editor.putString(PrefKey.SUBSCRIPTION_PRICES.name(), gson.toJson(prices));
            return this;
        }

        public UserPreferencesEditor setPrintConfig(PrintConfig config) {
            editor.putString(PrefKey.PRINT_CONFIG_V2.name(), gson.toJson(config));
            return this;
        }

        public UserPreferencesEditor setShareWorkoutConfig(Settings config) {
            editor.putString(PrefKey.SHARE_WORKOUT_CONFIG.name(), gson.toJson(config));
            return this;
        }

        public UserPreferencesEditor setEmailWorkoutLogConfig(EmailSettings config) {
            editor.putString(PrefKey.EMAIL_WORKOUT_LOG_CONFIG.name(), gson.toJson(config));
            return this;
        }

        public UserPreferencesEditor setShareWorkoutLogToFacebook(boolean value) {
            editor.putBoolean(PrefKey.SHARE_WORKOUT_LOG_TO_FACEBOOK.name(), value);
            return this;
        }

        public UserPreferencesEditor setLastLoggedInEmail(String email) {
            editor.putString(PrefKey.LAST_LOGGED_IN_EMAIL.name(), email);
            return this;
        }

        /**
         * A null date is stored as -1, which readDate turns back into null; toDate and new
         * LocalDateTime(long) both use the default time zone, so a round trip within one zone
         * returns the same local time.
         */
        public UserPreferencesEditor setContentLastSyncDate(LocalDateTime datetime) {
            editor.putLong(PrefKey.CONTENT_LAST_SYNC_DATE.name(),
                    datetime != null ? datetime.toDate().getTime() : -1L);
            return this;
        }

        public UserPreferencesEditor setUserContentLastSyncDate(LocalDateTime datetime) {
            editor.putLong(PrefKey.USER_CONTENT_LAST_SYNC_DATE.name(),
                    datetime != null ? datetime.toDate().getTime() : -1L);
            return this;
        }

        public UserPreferencesEditor setLastSyncStatusEvent(SyncProgress event) {
            editor.putString(PrefKey.LAST_SYNC_STATUS_EVENT.name(), gson.toJson(event));
            return this;
        }

        public UserPreferencesEditor setLastDownloadImagesStatusEvent(DownloadImagesService.DownloadStatus status) {
            editor.putString(PrefKey.LAST_DOWNLOAD_IMAGES_STATUS_EVENT.name(), gson.toJson(status));
            return this;
        }

        public UserPreferencesEditor setFilterGender(User.Gender gender) {
            // gender must not be null, since its value field is read here; the stored string is
            // parsed back by Gender.buildByValue.
            editor.putString(PrefKey.FILTER_GENDER.name(), gender.value);
            return this;
        }

        public UserPreferencesEditor setLastTabInWorkoutsHub(int tab) {
            editor.putInt(PrefKey.LAST_TAB_IN_WORKOUTS_HUB.name(), tab);
            return this;
        }

        public UserPreferencesEditor setLastTabInClientsWorkoutsHub(int tab) {
            editor.putInt(PrefKey.LAST_TAB_IN_CLIENTS_WORKOUTS_HUB.name(), tab);
            return this;
        }

        public UserPreferencesEditor setEulaAccepted(String email, boolean accepted) {
            editor.putBoolean(PrefKey.EULA.name() + email, accepted);
            return this;
        }

        /**
         * The getter defaults to true, so auto-download stays active until it is explicitly turned
         * off.
         */
        public UserPreferencesEditor setImagesAutoDownloading(boolean downloading) {
            editor.putBoolean(PrefKey.IMAGES_AUTO_DOWNLOADING.name(), downloading);
            return this;
        }

        /**
         * Zero is also the getter's default; the database-reset handler writes 0 here before
         * preparing the database.
         */
        public UserPreferencesEditor setDatabaseVersion(int version) {
            editor.putInt(PrefKey.DATABASE_VERSION.name(), version);
            return this;
        }

        public UserPreferencesEditor setShowRestTimer(boolean show) {
            editor.putBoolean(PrefKey.SHOW_REST_TIMER.name(), show);
            return this;
        }

        public UserPreferencesEditor setBodyStatVisibility(List<ListRow.RowType> rowTypes) {
            final List<ListRow.RowType> theList;
            if (rowTypes == null) {
                theList = new ArrayList<>();
            } else {
                theList = rowTypes;
            }

            // stored as a comma separated list of the row type values
            final Joiner joiner = Joiner.on(",");
            // Two row types whose values are 1 and 3 become "1,3"; a null or empty list becomes
            // "", which getBodyStatVisibility reads back as null.
            final String result = joiner.join(Collections2.transform(theList, type -> type.value));
            editor.putString(PrefKey.BODY_STAT_VISIBILITY.name(), result);
            return this;
        }

        public UserPreferencesEditor setScheduleEventFilter(NotificationFilter filter) {
            editor.putString(PrefKey.SCHEDULE_EVENT_FILTER.name(), gson.toJson(filter));
            return this;
        }

        public UserPreferencesEditor setScheduleEventFilterForPairTraining(NotificationFilter filter) {
            editor.putString(PrefKey.SCHEDULE_EVENT_FILTER_FOR_PAIR_TRAINING.name(), gson.toJson(filter));
            return this;
        }

        public UserPreferencesEditor setGdprDate(String email, @Nullable Date date) {
            // A null date stores 0, which isGdprAccepted reads as not accepted; a date at epoch 0
            // would read the same way.
            editor.putLong(PrefKey.GDPR.name() + email, date != null ? date.getTime() : 0);
            return this;
        }

        public UserPreferencesEditor setDbLocaleRegionCode(String locale) {
            editor.putString(PrefKey.DB_LOCALE_REGION_CODE.name(), locale);
            return this;
        }

        public UserPreferencesEditor setFbEndOfSupportShowingDate(LocalDateTime datetime) {
            editor.putLong(PrefKey.FB_END_OF_SUPPORT_SHOWING_DATE.name(),
                    datetime != null ? datetime.toDate().getTime() : -1L);
            return this;
        }

        /**
         * The only point where the batched changes reach storage; apply writes asynchronously, but
         * later reads through prefs see the new values at once.
         */
        public void apply() {
            editor.apply();
        }
    }

    public User getLoggedInUser() {
        // The "" default makes Gson return null, so this and the other JSON getters yield null
        // when nothing was stored.
        String json = prefs.getString(PrefKey.LOGGED_IN_USER.name(), "");
        return gson.fromJson(json, User.class);
    }

    public SubscriptionStatus getSubscription() {
        String json = prefs.getString(PrefKey.SUBSCRIPTION.name(), "");
        return gson.fromJson(json, SubscriptionStatus.class);
    }

    public Prices getSubscriptionPrices() {
        String json = prefs.getString(PrefKey.SUBSCRIPTION_PRICES.name(), "");
        return gson.fromJson(json, Prices.class);
    }

    public PrintConfig getPrintConfig() {
        String json = prefs.getString(PrefKey.PRINT_CONFIG_V2.name(), "");
        return gson.fromJson(json, PrintConfig.class);
    }

    public Settings getShareWorkoutConfig() {
        String json = prefs.getString(PrefKey.SHARE_WORKOUT_CONFIG.name(), "");
        return gson.fromJson(json, Settings.class);
    }

    public EmailSettings getEmailWorkoutLogConfig() {
        String json = prefs.getString(PrefKey.EMAIL_WORKOUT_LOG_CONFIG.name(), "");
        return gson.fromJson(json, EmailSettings.class);
    }

    public boolean getShareWorkoutLogToFacebook() {
        return prefs.getBoolean(PrefKey.SHARE_WORKOUT_LOG_TO_FACEBOOK.name(), false);
    }

    public String getLastLoggedInEmail() {
        // Returns "" rather than null when no email is stored.
        return prefs.getString(PrefKey.LAST_LOGGED_IN_EMAIL.name(), "");
    }

    /**
     * Any negative value, including the -1 written for null and the -1 default for a missing key,
     * yields null.
     */
    @Nullable
    private LocalDateTime readDate(String key) {
        long time = prefs.getLong(key, -1L);
        return time < 0 ? null : new LocalDateTime(time);
    }

    public LocalDateTime getContentLastSyncDate() {
        return readDate(PrefKey.CONTENT_LAST_SYNC_DATE.name());
    }

    public LocalDateTime getUserContentLastSyncDate() {
        return readDate(PrefKey.USER_CONTENT_LAST_SYNC_DATE.name());
    }

    public SyncProgress getLastSyncStatusEvent() {
        String json = prefs.getString(PrefKey.LAST_SYNC_STATUS_EVENT.name(), "");
        return gson.fromJson(json, SyncProgress.class);
    }

    public DownloadImagesService.DownloadStatus getLastDownloadImagesStatusEvent() {
        String json = prefs.getString(PrefKey.LAST_DOWNLOAD_IMAGES_STATUS_EVENT.name(), "");
        return gson.fromJson(json, DownloadImagesService.DownloadStatus.class);
    }

    public User.Gender getFilterGender() {
        // A missing key passes null to buildByValue.
        String value = prefs.getString(PrefKey.FILTER_GENDER.name(), null);
        return User.Gender.buildByValue(value);
    }

    public int getLastTabInWorkoutsHub() {
        // Tab indexes default to 0 when unset.
        return prefs.getInt(PrefKey.LAST_TAB_IN_WORKOUTS_HUB.name(), 0);
    }

    public int getLastTabInClientsWorkoutsHub() {
        return prefs.getInt(PrefKey.LAST_TAB_IN_CLIENTS_WORKOUTS_HUB.name(), 0);
    }

    /**
     * Uses the same EULA-plus-email key as setEulaAccepted; an email never stored reads false.
     */
    public boolean isEulaAccepted(String email) {
        return prefs.getBoolean(PrefKey.EULA.name() + email, false);
    }

    public boolean isImagesAutoDownloading() {
        return prefs.getBoolean(PrefKey.IMAGES_AUTO_DOWNLOADING.name(), true);
    }

    /**
     * The rest timer defaults to shown when the key is unset.
     */
    public boolean isShowRestTimer() {
        return prefs.getBoolean(PrefKey.SHOW_REST_TIMER.name(), true);
    }

    /**
     * Accepted means a non-zero millisecond value under GDPR plus the email; the date itself is
     * not returned.
     */
    public boolean isGdprAccepted(String email) {
        return prefs.getLong(PrefKey.GDPR.name() + email, 0) != 0;
    }

    /**
     * Splits on commas and parses each part with parseIntSafe; parts for which buildByValue
     * returns null are dropped, so an all-unknown list returns an empty list, while a missing or
     * empty value returns null.
     */
    public ArrayList<ListRow.RowType> getBodyStatVisibility() {
        final String raw = prefs.getString(PrefKey.BODY_STAT_VISIBILITY.name(), null);

        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        final ArrayList<ListRow.RowType> types = new ArrayList<>();

        for (String value: raw.split(",")) {
            final ListRow.RowType type = ListRow.RowType.buildByValue(FormatUtils.parseIntSafe(value));

            if (type != null) {
                types.add(type);
            }
        }

        return types;
    }

    public NotificationFilter getScheduleEventFilter() {
        final String json = prefs.getString(PrefKey.SCHEDULE_EVENT_FILTER.name(), "");
        return gson.fromJson(json, NotificationFilter.class);
    }

    public NotificationFilter getScheduleEventFilterForPairTraining() {
        final String json = prefs
                .getString(PrefKey.SCHEDULE_EVENT_FILTER_FOR_PAIR_TRAINING.name(), "");
        return gson.fromJson(json, NotificationFilter.class);
    }

    public String getDbLocaleRegionCode() {
        // Empty string when no region code has been saved.
        return prefs.getString(PrefKey.DB_LOCALE_REGION_CODE.name(), "");
    }

    public int getDatabaseVersion() {
        return prefs.getInt(PrefKey.DATABASE_VERSION.name(), 0);
    }

    /**
     * A missing date becomes one day before now, so callers get a past date instead of null.
     */
    public LocalDateTime getFbEndOfSupportShowingDate() {
        LocalDateTime datetime = readDate(PrefKey.FB_END_OF_SUPPORT_SHOWING_DATE.name());

        if (datetime == null) {
            datetime = new LocalDateTime().minusDays(1);
        }

        return datetime;
    }
}
