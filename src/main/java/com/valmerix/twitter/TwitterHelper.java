/*
 * Wraps a signpost OAuth consumer and provider aimed at HOST to log a user in, keep the access
 * token and make signed API calls. getLoginIntent fetches a request token and builds an intent for
 * Authorize; the caller starts it for a result and passes that result to setVerifier, which trades
 * the verifier for an access token and stores it in TwitterCache. postUpdate and getUserInfo then
 * sign requests with mConsumer and send them through getJson. mConsumer carries the request token
 * from getLoginIntent to setVerifier, so both calls must go through the same instance, which the
 * singleton provides; the constructor restores any cached token.
 */
package com.valmerix.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class TwitterHelper
{
	private String mConsumerKey;
	private String mConsumerSecret;
	/**
	 * Static and set only when the first instance is built, so a callback passed to later
	 * getInstance calls is ignored.
	 */
	private static String mCallbackUrl;
	private static TwitterCache mCache;
	
	/**
	 * Holds the token used for signing: the request token after getLoginIntent, the access token
	 * after setVerifier or a restore from the cache.
	 */
	CommonsHttpOAuthConsumer mConsumer;
	OAuthProvider mProvider;
	
	private static TwitterHelper mTwitter;
	
	public static final String CALLBACK_URL = "callbackUrl";
	public static final String VERIFIER_KEY = "verifier";
	
	/**
	 * Twitter's API, which can't be had here: its calls go to this host, which the system property
	 * fitnessbuilder.twitter names (e.g. the backend replacement's /twitter), never to Twitter.
	 */
	static final String HOST = System.getProperty("fitnessbuilder.twitter", "https://twitter.example");
	static final String AUTHORIZE_URL = HOST + "/oauth/authorize";
	
	/**
	 * Only the first call's arguments take effect; later calls return the existing instance
	 * unchanged.
	 */
	public static TwitterHelper getInstance(Context context, String consumerKey, String consumerSecret, String seed, String callback)
	{
		if(mTwitter == null)
		{
			mTwitter = new TwitterHelper(context, consumerKey, consumerSecret, seed);
			mCallbackUrl = callback;
		}
		
		return mTwitter;
	}

	

	private TwitterHelper(Context context, String consumerKey, String consumerSecret,
			String seed)
	{
		
		mConsumer =
				new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);

		mProvider =
				new DefaultOAuthProvider(HOST + "/oauth/request_token",
						HOST + "/oauth/access_token",
						AUTHORIZE_URL);

		mCache = TwitterCache.getInstance(context, seed);
		
		String token = mCache.getToken();
		String secret = mCache.getTokenSecret();
		
		// Both values must be present; if either is missing the consumer stays without a token
		// until the next login.
		if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret))
			mConsumer.setTokenWithSecret(token, secret);
	}
	
	public Intent getLoginIntent(Context context)
	{
		Intent intent = null;
		try {
			// Network call that also stores the request token on mConsumer; the returned URL is
			// what Authorize loads and checks against AUTHORIZE_URL.
			String authUrl = mProvider.retrieveRequestToken(mConsumer, mCallbackUrl);
			
			intent = new Intent(context, Authorize.class);
			intent.setData(Uri.parse(authUrl));
			// Keeps Authorize off the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra(CALLBACK_URL, mCallbackUrl);
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,
					"Check your internet connection",
					Toast.LENGTH_LONG).show();
		}
		
		// Null when the request token could not be fetched, so callers must check before starting
		// it.
		return intent;
	}
	
	public static boolean logout(Context context, String seed)
	{
		return TwitterCache.getInstance(context, seed).logout();
	}
	
	public boolean logout()
	{
		return mCache.logout();
	}
	
	public boolean postUpdate(String text)
	{
		HttpPost request =
				new HttpPost(HOST + "/1/statuses/update.json");
		try
		{
			mConsumer.sign(request);
		} catch (OAuthMessageSignerException e)
		{
			e.printStackTrace();
			// Signing and expectation failures clear the stored credentials so the next use needs
			// a fresh login; a communication failure keeps them.
			logout();
			return false;
		} catch (OAuthExpectationFailedException e)
		{
			e.printStackTrace();
			logout();
			return false;
		} catch (OAuthCommunicationException e)
		{
			e.printStackTrace();
			return false;
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>(2);
		// Text over 140 chars is cut to its first 140; a 150-char status sends chars 0 to 139,
		// counted in UTF-16 units.
		postParams.add(new BasicNameValuePair("status", text.length() > 140 ?
				text.substring(0, 140) : text));
		try {
			request.setEntity(new UrlEncodedFormEntity(postParams));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String json = getJson(request);
		// BasicResponseHandler throws for status 300 and above, leaving json null, so any error
		// status or network failure returns false.
		return !TextUtils.isEmpty(json);
	}
	
	public String getToken()
	{
		return mCache.getToken();
	}
	
	public String getSecret()
	{
		return mCache.getTokenSecret();
	}
	
	public String getUserInfo()
	{
		HttpGet request =
				new HttpGet(HOST + "/1/account/verify_credentials.json");

		return getJson(request);
	}
	
	/**
	 * Turns off Expect: 100-continue so the POST body goes out with the headers in one request.
	 */
	public HttpParams getParams() {
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUseExpectContinue(params, false);
        return params;
    }
	
	public String getUsername(JSONObject jsonUserInfo)
	{
		// optString gives an empty string when the key is missing.
		return jsonUserInfo.optString("screen_name");
	}
	
	public String getProfileImage(JSONObject jsonUserInfo, boolean bigger)
	{
		String img = jsonUserInfo.optString("profile_image_url");
		if(bigger)
			img = img.replace("normal.png", "bigger.png");
		return img;
	}
	
	/**
	 * Signing errors are only logged and the request is still sent. A new client is built per call
	 * and shut down in finally; the body is returned, or null on a protocol error, IO error or
	 * error status.
	 */
	private String getJson(HttpRequestBase request)
	{
		try
		{
			mConsumer.sign(request);
		} catch (OAuthMessageSignerException e)
		{
			e.printStackTrace();
		} catch (OAuthExpectationFailedException e)
		{
			e.printStackTrace();
		} catch (OAuthCommunicationException e)
		{
			e.printStackTrace();
		}
				
		DefaultHttpClient client = new DefaultHttpClient(getParams());
		ResponseHandler<String> handler = new BasicResponseHandler();
		String json = null;

		try
		{
			json = client.execute(request, handler);
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			client.getConnectionManager().shutdown();
		}
		return json;
	}
	
	public boolean setVerifier(Intent data)
	{

		// Read from the Authorize result under VERIFIER_KEY; it can be null when Authorize
		// returned cancelled.
		String verifier = data.getExtras().getString(
				TwitterHelper.VERIFIER_KEY);
		try {
			// this will populate token and token_secret in consumer

			mProvider.retrieveAccessToken(mConsumer, verifier);
			
			// Stored only once the exchange has succeeded; the commit result from
			// setTokenAndSecret is not checked.
			mCache.setTokenAndSecret(mConsumer.getToken(), mConsumer.getTokenSecret());
			return true;
		} catch (OAuthMessageSignerException e) {
			e.printStackTrace();
		} catch (OAuthNotAuthorizedException e) {
			e.printStackTrace();
		} catch (OAuthExpectationFailedException e) {
			e.printStackTrace();
		} catch (OAuthCommunicationException e) {
			e.printStackTrace();
		}
		// Any OAuth failure reaches here and leaves the cache as it was.
		return false;
	
	}
}
