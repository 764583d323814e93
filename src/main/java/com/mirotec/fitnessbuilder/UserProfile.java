/*
 * Keeps the signed-in user and per-user app settings, backed by UserPreferences. The constructor
 * loads the user, filter gender, subscription status and prices into fields; their setters update
 * the field first and then write and apply an edit. Other settings are not cached: their getters
 * read preferences on every call and substitute a built-in default when nothing is stored, while
 * their setters only write. The voice flag lives only in memory, and resetDefaults runs the
 * setters in turn to restore the defaults.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.UserPreferences.UserPreferencesEditor;
import com.mirotec.fitnessbuilder.model.Brand;
import com.mirotec.fitnessbuilder.model.EmailSettings;
import com.mirotec.fitnessbuilder.model.EmailSettings.EmailSettingsBuilder;
import com.mirotec.fitnessbuilder.model.ListRow.RowType;
import com.mirotec.fitnessbuilder.model.NotificationFilter;
import com.mirotec.fitnessbuilder.model.PrintConfig;
import com.mirotec.fitnessbuilder.model.PrintConfig.ImageSize;
import com.mirotec.fitnessbuilder.model.PrintConfig.PaperType;
import com.mirotec.fitnessbuilder.model.PrintConfig.PrintOptions;
import com.mirotec.fitnessbuilder.model.Prices;
import com.mirotec.fitnessbuilder.model.Settings;
import com.mirotec.fitnessbuilder.model.Settings.SettingsBuilder;
import com.mirotec.fitnessbuilder.model.Subscription;
import com.mirotec.fitnessbuilder.model.SubscriptionStatus;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.User.Gender;
import com.mirotec.fitnessbuilder.model.User.UserBuilder;
import com.mirotec.fitnessbuilder.callback.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {

    /**
     * Used when no gender is stored or null is passed in, and written by resetDefaults.
     */
    private static final User.Gender defaultFilterGender = User.Gender.MALE;

    private final UserPreferences preferences;
    /**
     * Cached copies of persisted values; they match preferences only while every change goes
     * through this class's setters.
     */
    private User loggedInUser;
    /**
     * Holds the whole status, but getMeasureUnit exposes only its nested subscription info.
     */
    private SubscriptionStatus measureUnit;
    private Prices photoStore;
    private User.Gender filterGender;
    /**
     * Never read from or written to preferences, so it starts as true whenever a new UserProfile
     * is built.
     */
    private boolean voiceEnabled = true;

    public UserProfile(UserPreferences preferences) {
        this.preferences = preferences;
        // storeLoggedInUser is used instead of setLoggedInUser so that loading does not write the
        // user and email back to storage. filterGender is sanitized and so is never null, while
        // the user, subscription and prices may be null when nothing is saved.
        storeLoggedInUser(preferences.getLoggedInUser());
        filterGender = sanitizeFilterGender(preferences.getFilterGender());
        measureUnit = preferences.getSubscription();
        photoStore = preferences.getSubscriptionPrices();
    }

    public User getLoggedInUser() {
        return loggedInUser;
    }

    private void storeLoggedInUser(User user) {
        loggedInUser = user;
    }

    public void setLoggedInUser(User user) {
        // The in-memory copy changes before the write, so getLoggedInUser() already returns the new
        // user while the edit is being applied.
        storeLoggedInUser(user);
        // The user is passed to the editor even when it is null; the edit is applied only after
        // the email step below.
        UserPreferencesEditor editor = preferences.edit().setLoggedInUser(user);

        // The last-used email is updated only for a non-null user, so setLoggedInUser(null) keeps
        // whatever email was stored before.
        if (user != null) {
            editor.setLastLoggedInEmail(user.email);
        }
        editor.apply();
    }

    public void updateLoggedInUser(Consumer<UserBuilder> consumer) {
        // With no user signed in this returns at once, and the consumer is never called.
        if (loggedInUser == null) {
            return;
        }

        // The consumer receives a builder started from the current user. The result replaces that
        // user through setLoggedInUser, so the new user is persisted and its email is recorded.
        UserBuilder builder = new UserBuilder(loggedInUser);
        consumer.accept(builder);
        // This is set after the consumer runs, so every update is flagged for sync even if the
        // consumer set needSync to false.
        builder.setNeedSync(true);
        setLoggedInUser(builder.create());
    }

    public Brand getBranding() {
        return loggedInUser != null ? loggedInUser.branding : null;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        measureUnit = subscriptionStatus;
        preferences.edit().setSubscription(subscriptionStatus).apply();
    }

    public Prices getPhotoStore() {
        return photoStore;
    }

    public void setPhotoStore(Prices photoStore) {
        this.photoStore = photoStore;
        preferences.edit().setSubscriptionPrices(photoStore).apply();
    }

    public Subscription getMeasureUnit() {
        // Follows status, then currentStatus, then subscriptionInfo and returns null as soon as
        // any link is null. Callers therefore get the subscription info or null, never a
        // NullPointerException.
        return measureUnit != null && measureUnit.currentStatus != null &&
                measureUnit.currentStatus.subscriptionInfo != null ? measureUnit.currentStatus.subscriptionInfo : null;
    }

    public Gender getFilterGender() {
        return filterGender;
    }

    private Gender sanitizeFilterGender(Gender sex) {
        return sex == null ? defaultFilterGender : sex;
    }

    public void setFilterGender(Gender sex) {
        this.filterGender = sanitizeFilterGender(sex);
        // The sanitized value is stored, so setFilterGender(null) persists MALE.
        preferences.edit().setFilterGender(this.filterGender).apply();
    }

    public PrintConfig getPrintConfig() {
        PrintConfig printConfig = preferences.getPrintConfig();

        // When nothing is stored, this returns a new default of TRACKING_TIP, MEDIUM and LETTER.
        // The default is not written back, so each call with empty storage builds a fresh object.
        return printConfig == null ? new PrintConfig(PrintOptions.TRACKING_TIP, ImageSize.MEDIUM, PaperType.LETTER) : printConfig;
    }

    public void setPrintConfig(PrintConfig printConfig) {
        preferences.edit().setPrintConfig(printConfig).apply();
    }

    public NotificationFilter getScheduleEventFilter() {
        NotificationFilter workoutFilter = preferences.getScheduleEventFilter();

        // A missing filter falls back to a new, unsaved NotificationFilter made with its
        // no-argument constructor.
        return workoutFilter == null ? new NotificationFilter() : workoutFilter;
    }

    public void setScheduleEventFilter(NotificationFilter workoutFilter) {
        preferences.edit().setScheduleEventFilter(workoutFilter).apply();
    }

    public NotificationFilter getScheduleEventFilterForPairTraining() {
        NotificationFilter workoutFilter = preferences.getScheduleEventFilterForPairTraining();

        return workoutFilter == null ? new NotificationFilter() : workoutFilter;
    }

    public void setScheduleEventFilterForPairTraining(NotificationFilter workoutFilter) {
        preferences.edit().setScheduleEventFilterForPairTraining(workoutFilter).apply();
    }

    public Settings getShareWorkoutConfig() {
        // The default is not saved and depends on the current user, so with nothing stored the
        // result can change when the user changes.
        Settings settings = preferences.getShareWorkoutConfig();

        if (settings == null) {
            // When nothing is stored, the default reads isPlus() from the current user, and
            // notifications are off when no user is set. Sound is always on in the default.
            settings = new SettingsBuilder().setNotificationsEnabled(getLoggedInUser() != null && getLoggedInUser().isPlus()).
                    setSoundEnabled(true).build();
        }

        return settings;
    }

    public void setShareWorkoutConfig(Settings settings) {
        preferences.edit().setShareWorkoutConfig(settings).apply();
    }

    public EmailSettings getEmailWorkoutLogConfig() {
        EmailSettings sessionSyncSettings = preferences.getEmailWorkoutLogConfig();

        // With nothing stored, emailing this log is off and both address lists start empty.
        if (sessionSyncSettings == null) {
            sessionSyncSettings = new EmailSettingsBuilder().setEmailMeThisLog(false).setEmails(new ArrayList<String>()).
                    setEmailsClientNotify(new ArrayList<String>()).build();
        }

        // Stored settings may lack the client-notify list. They are then rebuilt from the stored
        // settings with only that list set to an empty one, so callers can use it without a null
        // check.
        if (sessionSyncSettings.emailsClientNotify == null) {
            sessionSyncSettings = new EmailSettingsBuilder(sessionSyncSettings).
                    setEmailsClientNotify(new ArrayList<String>()).build();
        }

        return sessionSyncSettings;
    }

    public void setEmailWorkoutLogConfig(EmailSettings emailSettings) {
        preferences.edit().setEmailWorkoutLogConfig(emailSettings).apply();
    }

    public boolean isShareWorkoutLogToFacebook() {
        return preferences.getShareWorkoutLogToFacebook();
    }

    public void setShareWorkoutLogToFacebook(boolean shareWorkoutLogToFacebook) {
        preferences.edit().setShareWorkoutLogToFacebook(shareWorkoutLogToFacebook).apply();
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public int getLastTabInWorkoutsHub() {
        return preferences.getLastTabInWorkoutsHub();
    }

    public void setLastTabInWorkoutsHub(int lastTabInWorkoutsHub) {
        preferences.edit().setLastTabInWorkoutsHub(lastTabInWorkoutsHub).apply();
    }

    public int getLastTabInClientsWorkoutsHub() {
        return preferences.getLastTabInClientsWorkoutsHub();
    }

    public void setLastTabInClientsWorkoutsHub(int lastTabInClientsWorkoutsHub) {
        preferences.edit().setLastTabInClientsWorkoutsHub(lastTabInClientsWorkoutsHub).apply();
    }

    public boolean isShowRestTimer() {
        return preferences.isShowRestTimer();
    }

    public void setShowRestTimer(boolean showRestTimer) {
        preferences.edit().setShowRestTimer(showRestTimer).apply();
    }

    public ArrayList<RowType> getBodyStatVisibility() {
        // Only null means nothing is stored and yields the default below; a stored list is
        // returned unchanged, even when it is empty.
        ArrayList<RowType> rowTypes = preferences.getBodyStatVisibility();

        if (rowTypes == null) {
            // The default holds twenty row types in the order listed; it is built fresh on each
            // call and never saved.
            rowTypes = new ArrayList<RowType>();

            rowTypes.add(RowType.PHOTO);
            rowTypes.add(RowType.WEIGHT);
            rowTypes.add(RowType.MANUAL_BMI);
            rowTypes.add(RowType.MANUAL_BMR);
            rowTypes.add(RowType.NAVY);
            rowTypes.add(RowType.BP);
            rowTypes.add(RowType.RESTING_HR);
            rowTypes.add(RowType.UPPER_ARMS);
            rowTypes.add(RowType.RIGHT_UPPER_ARM);
            rowTypes.add(RowType.LEFT_FOREARM);
            rowTypes.add(RowType.RIGHT_FOREARM);
            rowTypes.add(RowType.THIGH);
            rowTypes.add(RowType.RIGHT_THIGH);
            rowTypes.add(RowType.CALF);
            rowTypes.add(RowType.RIGHT_CALF);
            rowTypes.add(RowType.ABDOMEN);
            rowTypes.add(RowType.WAIST);
            rowTypes.add(RowType.HIP);
            rowTypes.add(RowType.NECK);
            rowTypes.add(RowType.CHEST);
        }

        return rowTypes;
    }

    public void setBodyStatVisibility(List<RowType> rowTypes) {
        preferences.edit().setBodyStatVisibility(rowTypes).apply();
    }

    /**
     * Each setter opens and applies its own edit, one after another. Null writes make the getters
     * fall back to their built-in defaults. The rest timer and voice flags go back to true, not
     * false, and the voice flag only changes in memory.
     */
    public void resetDefaults() {
        setLoggedInUser(null);
        setSubscriptionStatus(null);
        setPhotoStore(null);
        // Passes the default directly; setFilterGender(null) would store the same MALE value.
        setFilterGender(defaultFilterGender);
        setPrintConfig(null);
        setScheduleEventFilter(null);
        setScheduleEventFilterForPairTraining(null);
        // The user was cleared at the start of this method, so afterwards getShareWorkoutConfig's
        // default has notifications off.
        setShareWorkoutConfig(null);
        setEmailWorkoutLogConfig(null);
        setShareWorkoutLogToFacebook(false);
        setVoiceEnabled(true);
        setLastTabInWorkoutsHub(0);
        setLastTabInClientsWorkoutsHub(0);
        setShowRestTimer(true);
        setBodyStatVisibility(null);
    }
}
