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

/**
 * Keeps the logged-in user, subscription status, prices, filter gender and the enabled flag in
 * memory and writes each change through to UserPreferences. Every other getter reads preferences
 * on each call. The enabled flag is never persisted, so every new instance starts with it true.
 */
public class UserProfile {

    private static final User.Gender defaultSex = User.Gender.MALE;

    private final UserPreferences preferences;
    private User settings;
    private SubscriptionStatus measureUnit;
    private Prices photoStore;
    private User.Gender sex;
    private boolean enabled = true;

    public UserProfile(UserPreferences preferences) {
        this.preferences = preferences;
        // Cached fields are read only here. Later writes made through another UserPreferences or
        // UserProfile are not seen by these getters.
        storeSettings(preferences.getLoggedInUser());
        // After this line, sex is never null.
        sex = sanitizeSex(preferences.getFilterGender());
        measureUnit = preferences.getSubscription();
        photoStore = preferences.getSubscriptionPrices();
    }

    public User getSettings() {
        return settings;
    }

    private void storeSettings(User user) {
        settings = user;
    }

    public void setSettings(User user) {
        // The in-memory copy changes before the write, so getSettings() already returns the new
        // user while the edit is being applied.
        storeSettings(user);
        UserPreferencesEditor editor = preferences.edit().setLoggedInUser(user);

        // A null user (log out) leaves the last logged-in email in preferences untouched.
        if (user != null) {
            editor.setLastLoggedInEmail(user.email);
        }
        editor.apply();
    }

    /**
     * Does nothing when no user is set. The consumer edits a builder seeded from the current user,
     * not the user itself.
     */
    public void updateSettings(Consumer<UserBuilder> consumer) {
        if (settings == null) {
            return;
        }

        UserBuilder builder = new UserBuilder(settings);
        consumer.accept(builder);
        // This runs after the consumer, so a consumer cannot clear the sync flag. Every update
        // through here is marked for sync.
        builder.setNeedSync(true);
        setSettings(builder.create());
    }

    public Brand getRoutine() {
        return settings != null ? settings.branding : null;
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

    /**
     * Returns null if the status, its details or the subscription inside them is null.
     */
    public Subscription getMeasureUnit() {
        return measureUnit != null && measureUnit.currentStatus != null &&
                measureUnit.currentStatus.subscriptionInfo != null ? measureUnit.currentStatus.subscriptionInfo : null;
    }

    public Gender getSex() {
        return sex;
    }

    private Gender sanitizeSex(Gender sex) {
        // A null gender is turned into MALE both on load and on write.
        return sex == null ? defaultSex : sex;
    }

    public void setSex(Gender sex) {
        this.sex = sanitizeSex(sex);
        // The sanitized value is stored, so setSex(null) persists MALE.
        preferences.edit().setFilterGender(this.sex).apply();
    }

    public PrintConfig getTrackingTip() {
        PrintConfig printConfig = preferences.getPrintConfig();

        // With nothing stored, this returns a new default (TRACKING_TIP, MEDIUM, LETTER) on each
        // call. The default is not saved.
        return printConfig == null ? new PrintConfig(PrintOptions.TRACKING_TIP, ImageSize.MEDIUM, PaperType.LETTER) : printConfig;
    }

    public void setTrackingTip(PrintConfig printConfig) {
        preferences.edit().setPrintConfig(printConfig).apply();
    }

    public NotificationFilter getWeightGoal() {
        NotificationFilter workoutFilter = preferences.getScheduleEventFilter();

        // With nothing stored, this returns a fresh empty filter that is not saved.
        return workoutFilter == null ? new NotificationFilter() : workoutFilter;
    }

    public void setWeightGoal(NotificationFilter workoutFilter) {
        preferences.edit().setScheduleEventFilter(workoutFilter).apply();
    }

    public NotificationFilter getTargetGoal() {
        NotificationFilter workoutFilter = preferences.getScheduleEventFilterForPairTraining();

        return workoutFilter == null ? new NotificationFilter() : workoutFilter;
    }

    public void setTargetGoal(NotificationFilter workoutFilter) {
        preferences.edit().setScheduleEventFilterForPairTraining(workoutFilter).apply();
    }

    public Settings getReminder() {
        Settings settings = preferences.getShareWorkoutConfig();

        if (settings == null) {
            // When nothing is stored, the default reads isPlus() from the current user, and
            // notifications are off when no user is set. Sound is always on in the default.
            settings = new SettingsBuilder().setNotificationsEnabled(getSettings() != null && getSettings().isPlus()).
                    setSoundEnabled(true).build();
        }

        return settings;
    }

    public void setReminder(Settings settings) {
        preferences.edit().setShareWorkoutConfig(settings).apply();
    }

    public EmailSettings getExtraInfo() {
        EmailSettings sessionSyncSettings = preferences.getEmailWorkoutLogConfig();

        if (sessionSyncSettings == null) {
            sessionSyncSettings = new EmailSettingsBuilder().setEmailMeThisLog(false).setEmails(new ArrayList<String>()).
                    setEmailsClientNotify(new ArrayList<String>()).build();
        }

        // Stored settings can lack the client-notify list. This fills it with an empty list on
        // read but does not write the result back.
        if (sessionSyncSettings.emailsClientNotify == null) {
            sessionSyncSettings = new EmailSettingsBuilder(sessionSyncSettings).
                    setEmailsClientNotify(new ArrayList<String>()).build();
        }

        return sessionSyncSettings;
    }

    public void setExtraInfo(EmailSettings emailSettings) {
        preferences.edit().setEmailWorkoutLogConfig(emailSettings).apply();
    }

    public boolean isSyncEnabled() {
        return preferences.getShareWorkoutLogToFacebook();
    }

    public void setSyncEnabled(boolean isSyncEnabled) {
        preferences.edit().setShareWorkoutLogToFacebook(isSyncEnabled).apply();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getUnitCode() {
        return preferences.getLastTabInWorkoutsHub();
    }

    public void setUnitCode(int lastTabInWorkoutsHub) {
        preferences.edit().setLastTabInWorkoutsHub(lastTabInWorkoutsHub).apply();
    }

    public int getStepCount() {
        return preferences.getLastTabInClientsWorkoutsHub();
    }

    public void setStepCount(int lastTabInClientsWorkoutsHub) {
        preferences.edit().setLastTabInClientsWorkoutsHub(lastTabInClientsWorkoutsHub).apply();
    }

    public boolean isPremium() {
        return preferences.isShowRestTimer();
    }

    public void setPremium(boolean premium) {
        preferences.edit().setShowRestTimer(premium).apply();
    }

    public ArrayList<RowType> getPhotoTypes() {
        ArrayList<RowType> rowTypes = preferences.getBodyStatVisibility();

        // With nothing stored, this builds a new mutable list of 20 row types in this order. The
        // list is not saved.
        if (rowTypes == null) {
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

    public void setPhotoTypes(List<RowType> photoTypes) {
        preferences.edit().setBodyStatVisibility(photoTypes).apply();
    }

    /**
     * Each setter opens and applies its own edit, one after another. Null writes make the getters
     * fall back to their built-in defaults. The premium and enabled flags go back to true, not
     * false, and the enabled flag only changes in memory.
     */
    public void resetDefaults() {
        setSettings(null);
        setSubscriptionStatus(null);
        setPhotoStore(null);
        setSex(defaultSex);
        setTrackingTip(null);
        setWeightGoal(null);
        setTargetGoal(null);
        setReminder(null);
        setExtraInfo(null);
        setSyncEnabled(false);
        setEnabled(true);
        setUnitCode(0);
        setStepCount(0);
        setPremium(true);
        setPhotoTypes(null);
    }
}
