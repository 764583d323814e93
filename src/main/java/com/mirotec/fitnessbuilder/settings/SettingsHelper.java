package com.mirotec.fitnessbuilder.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.platform.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The older screens' settings: the signed-in user and subscription status as the older API sent
 * them, the sync bookmarks SyncAdapter keeps between runs, and the choices the screens remember,
 * all kept in one SharedPreferences file.
 */
public class SettingsHelper {

	private static final String PREFS_NAME = "fitnessbuilder_settings";

	private static final String KEY_USER = "user";
	private static final String KEY_SUBSCRIPTION_STATUS = "subscription_status";
	private static final String KEY_LAST_SUBSCRIPTION_UPDATE = "last_subscription_update";
	private static final String KEY_STATIC_URL_PREFIX = "static_url_prefix";
	private static final String KEY_INSTALL_DATE = "install_date";
	private static final String KEY_SYNC_INDEX = "sync_index";
	private static final String KEY_LAST_SNAPSHOT = "last_snapshot";
	private static final String KEY_LAST_CONTENT_SNAPSHOT = "last_content_snapshot";
	private static final String KEY_LAST_SUCCESSFUL_SYNC = "last_successful_sync";
	private static final String KEY_LAST_CONTENT_SUCCESSFUL_SYNC = "last_content_successful_sync";
	private static final String KEY_LAST_WEEKLY_DOWNLOAD = "last_weekly_download";
	private static final String KEY_LAST_NEWS_DOWNLOAD = "last_news_download";
	private static final String KEY_ASKED_DOWNLOAD_ALL = "asked_download_all";
	private static final String KEY_EMAIL_LIST = "email_list";
	private static final String KEY_LIBRARY_IMAGE_IS_MALE = "library_image_is_male";
	private static final String KEY_WORKOUT_IMAGE_IS_MALE = "workout_image_is_male";
	private static final String KEY_WORKOUT_DISPLAY_TYPE = "workout_display_type";
	private static final String KEY_REST_TIME = "rest_time";
	private static final String KEY_PAPER_SIZE = "paper_size";
	private static final String KEY_IMAGE_UP = "image_up";
	private static final String KEY_PRINT_LAYOUT = "print_layout";
	private static final String KEY_HAS_PT_AGREED = "has_pt_agreed";
	private static final String KEY_HAS_PRINT_AGREED = "has_print_agreed";
	private static final String KEY_HAS_AGREED_SHARE_SEND = "has_agreed_share_send";
	private static final String KEY_HAS_AGREED_SHARE_RECEIVE = "has_agreed_share_receive";
	private static final String KEY_NOTIFY_SHARE = "notify_share";
	private static final String KEY_PUBLIC_SHARE = "public_share";
	private static final String KEY_WORKOUT_START_URI = "workout_start_uri";
	private static final String KEY_WORKOUT_START_TIME = "workout_start_time";

	/** Rest timer length when none was chosen, in seconds. */
	private static final int DEFAULT_REST_TIME = 60;
	/** E-mail recipients are stored as one string, split on this. */
	private static final String EMAIL_SEPARATOR = "\n";

	private static SettingsHelper sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;

	private SettingsHelper(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SettingsHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SettingsHelper(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	// the signed-in user, as the last UserResponse gave it

	/** The stored user, or the empty user (no id, no token, access level FREE) when none is signed in. */
	public FitnessBuilderProtos.User getUser() {
		FitnessBuilderProtos.User user = readMessage(KEY_USER, FitnessBuilderProtos.User.parser());
		return user != null ? user : FitnessBuilderProtos.User.getDefaultInstance();
	}

	public void setUser(FitnessBuilderProtos.User user) {
		writeMessage(KEY_USER, user);
	}

	/** The user's access level as a number: 0 free up to 5 personal trainer. */
	public int getAccessLevel() {
		return getUser().getAccessLevel().getNumber();
	}

	public FitnessBuilderProtos.SubscriptionStatusResponse getSubscriptionStatus() {
		FitnessBuilderProtos.SubscriptionStatusResponse status = readMessage(KEY_SUBSCRIPTION_STATUS,
				FitnessBuilderProtos.SubscriptionStatusResponse.parser());
		return status != null ? status : FitnessBuilderProtos.SubscriptionStatusResponse.getDefaultInstance();
	}

	public void setSubscriptionStatus(FitnessBuilderProtos.SubscriptionStatusResponse status) {
		writeMessage(KEY_SUBSCRIPTION_STATUS, status);
	}

	/** When the subscription status was last fetched, in ms; 0 when never. */
	public long getLastSubscriptionUpdate() {
		return mPrefs.getLong(KEY_LAST_SUBSCRIPTION_UPDATE, 0);
	}

	public void setLastSubscriptionUpdate(long time) {
		mPrefs.edit().putLong(KEY_LAST_SUBSCRIPTION_UPDATE, time).apply();
	}

	/**
	 * Signs the user out: forgets the user, the subscription and the sync bookmarks, and empties
	 * the user's tables of the older database, so the next user starts from a full pull. Device
	 * choices (genders, print and timer settings) stay.
	 */
	public void logout(Context context) {
		mPrefs.edit()
				.remove(KEY_USER)
				.remove(KEY_SUBSCRIPTION_STATUS)
				.remove(KEY_LAST_SUBSCRIPTION_UPDATE)
				.remove(KEY_SYNC_INDEX)
				.remove(KEY_LAST_SNAPSHOT)
				.remove(KEY_LAST_CONTENT_SNAPSHOT)
				.remove(KEY_LAST_SUCCESSFUL_SYNC)
				.remove(KEY_LAST_CONTENT_SUCCESSFUL_SYNC)
				.remove(KEY_EMAIL_LIST)
				.remove(KEY_HAS_PT_AGREED)
				.remove(KEY_HAS_PRINT_AGREED)
				.remove(KEY_HAS_AGREED_SHARE_SEND)
				.remove(KEY_HAS_AGREED_SHARE_RECEIVE)
				.remove(KEY_WORKOUT_START_URI)
				.remove(KEY_WORKOUT_START_TIME)
				.commit();
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.clearUserData();
		helper.close();
	}

	public boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public String getStaticUrlPrefix() {
		return mPrefs.getString(KEY_STATIC_URL_PREFIX, null);
	}

	public void setStaticUrlPrefix(String prefix) {
		mPrefs.edit().putString(KEY_STATIC_URL_PREFIX, prefix).apply();
	}

	/** -1 on a first install (unset, or set by the first load), then the time of the first start. */
	public long getInstallDate() {
		return mPrefs.getLong(KEY_INSTALL_DATE, -1);
	}

	public void setInstallDate(long date) {
		mPrefs.edit().putLong(KEY_INSTALL_DATE, date).apply();
	}

	// sync bookmarks (SyncAdapter): dates are the server's seconds, 0 or less for none

	public long getSyncIndex() {
		return mPrefs.getLong(KEY_SYNC_INDEX, 0);
	}

	public void setSyncIndex(long index) {
		mPrefs.edit().putLong(KEY_SYNC_INDEX, index).apply();
	}

	public double getLastSnapshot() {
		return getDouble(KEY_LAST_SNAPSHOT);
	}

	public void setLastSnapshot(double date) {
		putDouble(KEY_LAST_SNAPSHOT, date);
	}

	public double getLastContentSnapshot() {
		return getDouble(KEY_LAST_CONTENT_SNAPSHOT);
	}

	public void setLastContentSnapshot(double date) {
		putDouble(KEY_LAST_CONTENT_SNAPSHOT, date);
	}

	public double getLastSuccessfulSync() {
		return getDouble(KEY_LAST_SUCCESSFUL_SYNC);
	}

	public void setLastSuccessfulSync(double date) {
		putDouble(KEY_LAST_SUCCESSFUL_SYNC, date);
	}

	public double getContentLastSuccessfulSync() {
		return getDouble(KEY_LAST_CONTENT_SUCCESSFUL_SYNC);
	}

	public void setLastContentSuccessfulSync(double date) {
		putDouble(KEY_LAST_CONTENT_SUCCESSFUL_SYNC, date);
	}

	// downloads of the home screen content, in ms; 0 when never

	public long getLastWeeklyDownload() {
		return mPrefs.getLong(KEY_LAST_WEEKLY_DOWNLOAD, 0);
	}

	public void setLastWeeklyDownload(long time) {
		mPrefs.edit().putLong(KEY_LAST_WEEKLY_DOWNLOAD, time).apply();
	}

	public long getLastNewsDownload() {
		return mPrefs.getLong(KEY_LAST_NEWS_DOWNLOAD, 0);
	}

	public void setLastNewsDownload(long time) {
		mPrefs.edit().putLong(KEY_LAST_NEWS_DOWNLOAD, time).apply();
	}

	public boolean getAskedDownloadAll() {
		return mPrefs.getBoolean(KEY_ASKED_DOWNLOAD_ALL, false);
	}

	public void setAskedDownloadAll(boolean asked) {
		mPrefs.edit().putBoolean(KEY_ASKED_DOWNLOAD_ALL, asked).apply();
	}

	/** The addresses workout logs are e-mailed to. */
	public ArrayList<String> getEmailList() {
		String stored = mPrefs.getString(KEY_EMAIL_LIST, "");
		ArrayList<String> emails = new ArrayList<String>();
		if (!TextUtils.isEmpty(stored)) {
			emails.addAll(Arrays.asList(stored.split(EMAIL_SEPARATOR)));
		}
		return emails;
	}

	public void setEmailList(ArrayList<String> emails) {
		mPrefs.edit().putString(KEY_EMAIL_LIST, TextUtils.join(EMAIL_SEPARATOR, emails)).apply();
	}

	// the screens' remembered choices

	public boolean getLibraryImageIsMale() {
		return mPrefs.getBoolean(KEY_LIBRARY_IMAGE_IS_MALE, true);
	}

	public void setLibraryImageIsMale(boolean isMale) {
		mPrefs.edit().putBoolean(KEY_LIBRARY_IMAGE_IS_MALE, isMale).apply();
	}

	/** The gender of the workout pictures: the user's own, male when the profile does not say. */
	public boolean getWorkoutImageIsMale() {
		FitnessBuilderProtos.Profile profile = getUser().getProfile();
		return mPrefs.getBoolean(KEY_WORKOUT_IMAGE_IS_MALE, !profile.hasIsMale() || profile.getIsMale());
	}

	/** The workout tab last shown: a radio button id, the tip tab at first. */
	public int getWorkoutDisplayType() {
		return mPrefs.getInt(KEY_WORKOUT_DISPLAY_TYPE, R.id.rbTip);
	}

	public void setWorkoutDisplayType(int type) {
		mPrefs.edit().putInt(KEY_WORKOUT_DISPLAY_TYPE, type).apply();
	}

	/** The rest timer's length in seconds. */
	public int getRestTime() {
		return mPrefs.getInt(KEY_REST_TIME, DEFAULT_REST_TIME);
	}

	public void setRestTime(int seconds) {
		mPrefs.edit().putInt(KEY_REST_TIME, seconds).apply();
	}

	/** The paper choice for printing: a radio button id, US letter at first. */
	public int getPaperSize() {
		return mPrefs.getInt(KEY_PAPER_SIZE, R.id.rbUSLetter);
	}

	public void setPaperSize(int id) {
		mPrefs.edit().putInt(KEY_PAPER_SIZE, id).apply();
	}

	/** How many exercises a printed page holds: a radio button id, four at first. */
	public int getImageUp() {
		return mPrefs.getInt(KEY_IMAGE_UP, R.id.rbFirstUp);
	}

	public void setImageUp(int id) {
		mPrefs.edit().putInt(KEY_IMAGE_UP, id).apply();
	}

	/** What a printed page adds to the pictures: the position in the print layout list. */
	public int getPrintLayout() {
		return mPrefs.getInt(KEY_PRINT_LAYOUT, 0);
	}

	public void setPrintLayout(int position) {
		mPrefs.edit().putInt(KEY_PRINT_LAYOUT, position).apply();
	}

	// agreements the user accepted once

	public boolean getHasPTAgreed() {
		return mPrefs.getBoolean(KEY_HAS_PT_AGREED, false);
	}

	public void setHasPTAgreed(boolean agreed) {
		mPrefs.edit().putBoolean(KEY_HAS_PT_AGREED, agreed).apply();
	}

	public boolean getHasPrintAgreed() {
		return mPrefs.getBoolean(KEY_HAS_PRINT_AGREED, false);
	}

	public void setHasPrintAgreed(boolean agreed) {
		mPrefs.edit().putBoolean(KEY_HAS_PRINT_AGREED, agreed).apply();
	}

	public boolean getHasAgreedShareSend() {
		return mPrefs.getBoolean(KEY_HAS_AGREED_SHARE_SEND, false);
	}

	public void setHasAgreedShareSend(boolean agreed) {
		mPrefs.edit().putBoolean(KEY_HAS_AGREED_SHARE_SEND, agreed).apply();
	}

	public boolean getHasAgreedShareReceive() {
		return mPrefs.getBoolean(KEY_HAS_AGREED_SHARE_RECEIVE, false);
	}

	public void setHasAgreedShareReceive(boolean agreed) {
		mPrefs.edit().putBoolean(KEY_HAS_AGREED_SHARE_RECEIVE, agreed).apply();
	}

	/** Whether sharing a workout asks to be told when the recipient opens it; yes at first. */
	public boolean getNotifyShare() {
		return mPrefs.getBoolean(KEY_NOTIFY_SHARE, true);
	}

	/** Whether a shared workout is also made public; no at first. */
	public boolean getPublicShare() {
		return mPrefs.getBoolean(KEY_PUBLIC_SHARE, false);
	}

	/**
	 * The time the workout behind this uri was started, in ms. Opening another workout starts a
	 * new time; opening the same one again keeps the first.
	 */
	public long getWorkoutStartTime(String workoutUri) {
		String current = mPrefs.getString(KEY_WORKOUT_START_URI, null);
		if (current != null && current.equals(workoutUri)) {
			return mPrefs.getLong(KEY_WORKOUT_START_TIME, 0);
		}
		long now = System.currentTimeMillis();
		mPrefs.edit().putString(KEY_WORKOUT_START_URI, workoutUri).putLong(KEY_WORKOUT_START_TIME, now).apply();
		return now;
	}

	// storage helpers: messages as their protobuf bytes, doubles as their bits

	private <T extends com.google.protobuf.MessageLite> T readMessage(String key,
			com.google.protobuf.Parser<T> parser) {
		String stored = mPrefs.getString(key, null);
		if (stored == null) {
			return null;
		}
		try {
			return parser.parseFrom(Base64.decode(stored, Base64.NO_WRAP));
		} catch (InvalidProtocolBufferException | IllegalArgumentException e) {
			return null;
		}
	}

	private void writeMessage(String key, com.google.protobuf.MessageLite message) {
		if (message == null) {
			mPrefs.edit().remove(key).commit();
		} else {
			mPrefs.edit().putString(key, Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP)).commit();
		}
	}

	private double getDouble(String key) {
		return Double.longBitsToDouble(mPrefs.getLong(key, Double.doubleToLongBits(0)));
	}

	private void putDouble(String key, double value) {
		mPrefs.edit().putLong(key, Double.doubleToLongBits(value)).apply();
	}
}
