package com.mirotec.fitnessbuilder.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.android.Facebook;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.valmerix.twitter.TwitterHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Posts a logged workout to the user's Facebook wall or Twitter feed, through the accounts the
 * user signed in with (the Facebook token the older API keeps with the user, the Twitter token
 * the Twitter sign-in keeps). Without such an account nothing is posted.
 */
public class SocialUtils {

	private static final String TAG = "SocialUtils";

	/** The Facebook application and Twitter consumer of the app; the sign-in screens use the same. */
	private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String TWITTER_CALLBACK = "fitnessbuilder://twitter";

	/** A tweet holds at most this many characters. */
	private static final int TWEET_LENGTH = 140;

	private SocialUtils() {
	}

	/**
	 * Posts "I just did <title>" with the log's link (and the workout's picture, when imageUrl is
	 * given) to the user's wall. True when Facebook took the post.
	 */
	public static boolean postToFacebook(Context context, boolean isSystemWorkout, long productId, long programId,
			String title, int durationSeconds, float rating, String logUrl, boolean isShared, String imageUrl) {
		FitnessBuilderProtos.User user = SettingsHelper.getInstance(context).getUser();
		if (!user.hasSocialAttributes() || !user.getSocialAttributes().hasFacebookToken()) {
			return false;
		}
		Facebook facebook = new Facebook(FACEBOOK_APP_ID);
		facebook.setAccessToken(user.getSocialAttributes().getFacebookToken());
		if (!facebook.isSessionValid()) {
			return false;
		}
		Bundle params = new Bundle();
		params.putString("message", String.format("I just did %s", title));
		params.putString("name", title);
		params.putString("description", describe(durationSeconds, rating));
		if (!TextUtils.isEmpty(logUrl)) {
			params.putString("link", logUrl);
		}
		if (!TextUtils.isEmpty(imageUrl) && !isSystemWorkout) {
			params.putString("picture", imageUrl);
		}
		try {
			String response = facebook.request("me/feed", params, "POST");
			JSONObject json = new JSONObject(response);
			return json.has("id") && !json.has("error");
		} catch (IOException | JSONException e) {
			Log.w(TAG, "posting to Facebook failed", e);
			return false;
		}
	}

	/** Tweets "I just did <title> <link>", cut to a tweet's length. True when it was posted. */
	public static boolean postToTwitter(Context context, String title, String logUrl) {
		TwitterHelper twitter = TwitterHelper.getInstance(context, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET,
				context.getPackageName(), TWITTER_CALLBACK);
		if (TextUtils.isEmpty(twitter.getToken())) {
			return false;
		}
		String link = TextUtils.isEmpty(logUrl) ? "" : " " + logUrl;
		String text = String.format("I just did %s", title == null ? "a workout" : title);
		int room = TWEET_LENGTH - link.length();
		if (text.length() > room) {
			text = text.substring(0, Math.max(0, room - 1)) + "\u2026";
		}
		return twitter.postUpdate(text + link);
	}

	private static String describe(int durationSeconds, float rating) {
		StringBuilder sb = new StringBuilder();
		if (durationSeconds > 0) {
			sb.append(String.format("Workout time %d:%02d", durationSeconds / 60, durationSeconds % 60));
		}
		if (rating > 0) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(String.format("rated %.1f of 5", rating));
		}
		return sb.toString();
	}

	/** The app's Twitter consumer, for the screens that sign in to Twitter or tweet. */
	public static TwitterHelper getTwitter(Context context) {
		return TwitterHelper.getInstance(context, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET,
				context.getPackageName(), TWITTER_CALLBACK);
	}
}
