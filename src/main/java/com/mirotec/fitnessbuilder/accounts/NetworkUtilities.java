/*
 * Posts login credentials to the server and parses the reply as a UserResponse protobuf.
 * getUserResponse sends email and password to the login URL and getFBUserResponse sends a Facebook
 * token to the Facebook connect URL, both through handleResult, which also stores the user in
 * SettingsHelper when a reply without error is parsed. authenticate and authenticateFB then pass
 * the result to a listener on a given Handler, and attemptAuth and attemptFBAuth run those on a
 * new thread. One static HTTP client, created on first use, serves every request.
 */
package com.mirotec.fitnessbuilder.accounts;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.UserResponse;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtilities {
	/** The tag used to log to adb console. **/
	private static final String TAG = "NetworkUtilities";
	/** POST parameter name for the user's account name */
	public static final String PARAM_USERNAME = "email";
	public static final String PARAM_FACEBOOK_AUTH_TOKEN = "fb_auth_token";
	/** POST parameter name for the user's password */
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_UPDATED = "timestamp";
	/** Timeout (in ms) we specify for each http request */
	public static final int REGISTRATION_TIMEOUT = 30 * 1000;
	public static final String USER_AGENT = "AuthenticationService/1.0";
	/**
	 * Shared by every request, and set lazily by maybeCreateHttpClient.
	 */
	private static DefaultHttpClient mHttpClient;

	/**
	 * Synchronized so concurrent callers create the client only once; the 30-second limit covers
	 * connecting, waiting on a socket read and waiting for a pooled connection.
	 */
	public static synchronized void maybeCreateHttpClient() {
		if (mHttpClient == null){
			mHttpClient = APICaller.getHttpClient();
			HttpParams params = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, REGISTRATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, REGISTRATION_TIMEOUT);
			ConnManagerParams.setTimeout(params, REGISTRATION_TIMEOUT);
		}
	}
	/**
	 * Executes the network requests on a separate thread.
	 * 
	 * @param runnable The runnable instance containing network mOperations to be executed.
	 */
	public static Thread performOnBackgroundThread(final Runnable runnable) {
		// The thread is started before it is returned, so a caller may join it to wait for the
		// request.
		final Thread t = new Thread() {
			@Override
			public void run() {
				runnable.run();
			}
		};
		t.start();
		return t;
	}


	/**
	 * Returns true only for a non-null response without error; the listener still gets the result
	 * when it is null.
	 */
	protected static boolean authenticateFB(String fbAuthToken, Handler handler, final Context context, final OnAuthorizationResultListener listener){		
		UserResponse userResponse = getFBUserResponse(context, fbAuthToken);
		sendResult(userResponse, handler, context, listener);
		return userResponse != null && !userResponse.hasError();
	}
	public static UserResponse getFBUserResponse(Context context, String fbAuthToken){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PARAM_FACEBOOK_AUTH_TOKEN, fbAuthToken));
		return handleResult(context, APICaller.facebookConnectUrl, params);
	}
	/**
	 * Returns null on a non-200 status, an IOException or an unparseable body, while a 200 reply
	 * carrying a server error comes back as a UserResponse with hasError set.
	 */
	private static UserResponse handleResult(Context context, String url, ArrayList<NameValuePair> params){
		UserResponse userResponse = null;				
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params);
		} catch (UnsupportedEncodingException e) {
			// this should never happen.
			throw new AssertionError(e);
		}
		final HttpPost post = new HttpPost(url);
		// Sends the entity's form-encoded content type as the request header.
		post.addHeader(entity.getContentType());
		post.setEntity(entity);
		maybeCreateHttpClient();

		try{
			final HttpResponse resp = mHttpClient.execute(post);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (Log.isLoggable(TAG, Log.VERBOSE)) {
					Log.v(TAG, "Successful authentication");
				}			
				try{
					InputStream in = resp.getEntity().getContent();				
					// A parse failure is caught here, leaving userResponse null.
					userResponse = UserResponse.parseFrom(in);			
				}catch(Exception e){
					e.printStackTrace();
				}
				// Side effect: any successful login also saves the user to settings before the
				// caller sees it.
				if(userResponse != null && !userResponse.hasError()){
					SettingsHelper.getInstance(context).setUser(userResponse.getUser());
				}
			}else {
				if (Log.isLoggable(TAG, Log.VERBOSE)) {
					Log.v(TAG, "Error authenticating" + resp.getStatusLine());
				}
				if (resp.getEntity() != null) {
					// Consuming the body lets the shared client's connection manager reuse the
					// connection.
					resp.getEntity().consumeContent();
				}
			}					
		}catch(IOException e){
			if (Log.isLoggable(TAG, Log.VERBOSE)) {
				Log.v(TAG, "IOException when getting authtoken", e);
			}
		}finally {
			if (Log.isLoggable(TAG, Log.VERBOSE)) {
				Log.v(TAG, "getAuthtoken completing");
			}
		}
		return userResponse;
	}
	public static boolean authenticate(String username, String password, Handler handler, final Context context, final OnAuthorizationResultListener listener){
		UserResponse userResponse = getUserResponse(context, username, password);
		sendResult(userResponse, handler, context, listener);		
		return userResponse != null && !userResponse.hasError();
	}
	public static UserResponse getUserResponse(Context context, String username, String password){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PARAM_USERNAME, username));
		params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
		return handleResult(context, APICaller.loginUrl, params);
	}

	/**
	 * Posts only when handler, context and listener are all non-null, and does nothing otherwise;
	 * the listener runs on the handler's thread.
	 */
	private static void sendResult(final UserResponse result, Handler handler, final Context context, final OnAuthorizationResultListener listener){
		if (handler != null && context != null && listener != null) {
			handler.post(new Runnable() {
				public void run() {
					listener.onAuthenticationResult(result);
				}
			});
		} 
	}

	
	/**
	 * Returns at once with the started thread, and the result arrives later through the listener.
	 */
	public static Thread attemptAuth(final String username, final String password, final Handler handler, final Context context, final OnAuthorizationResultListener listener){
		final Runnable runnable = new Runnable(){			
			public void run(){
				authenticate(username, password, handler, context, listener);
			}
		};
		return NetworkUtilities.performOnBackgroundThread(runnable);
	}
	public static Thread attemptFBAuth(final String fbAuthToken, final Handler handler, final Context context, final OnAuthorizationResultListener listener){
		final Runnable runnable = new Runnable(){			
			public void run(){
				authenticateFB(fbAuthToken, handler, context, listener);
			}
		};
		return NetworkUtilities.performOnBackgroundThread(runnable);
	}
	/**
	 * The result is null when the request or parse failed, and carries hasError when the server
	 * refused the login.
	 */
	public interface OnAuthorizationResultListener {
		public void onAuthenticationResult(final FitnessBuilderProtos.UserResponse result);
	}



}
