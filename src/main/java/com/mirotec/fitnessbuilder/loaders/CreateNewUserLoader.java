/*
 * Background loader that registers a new user and returns the server's UserResponse. It supports
 * two ways to sign up: email and password, or a Facebook token. The constructor stores the
 * credentials, and loadInBackground picks a path and posts form parameters through
 * APICaller.handleResult.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CreateNewUserLoader extends AsyncLoader<FitnessBuilderProtos.UserResponse> {
	private static final String TAG = "LoginLoader";

	private String email;
	private String password;
	APICaller mAPICaller;
	public static final String PARAM_USERNAME = "email";
	public static final String PARAM_PASSWORD = "password";
	public static final int REGISTRATION_TIMEOUT = 30000;
	private static DefaultHttpClient mHttpClient;
	private String fbToken;
	public CreateNewUserLoader(Context context, String email, String password, String fbToken) {
		super(context);
		this.email = email;
		this.password = password;
		this.fbToken = fbToken;
		mAPICaller = APICaller.getInstance(context);
	}

	@Override
	public FitnessBuilderProtos.UserResponse loadInBackground() {
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		FitnessBuilderProtos.UserResponse result = null;
		// Email and password take priority; the Facebook path runs only when either of them is
		// empty and a token is present.
		if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
			params.add(new BasicNameValuePair(PARAM_USERNAME, email));
			params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
			result = mAPICaller.handleResult(getContext(),APICaller.createUserUrl, params);
		} else if (!TextUtils.isEmpty(fbToken)) {
			params.add(new BasicNameValuePair("fb_auth_token", fbToken));
			// The create_new_user flag is sent with the token so that the Facebook connect request
			// creates an account.
			params.add(new BasicNameValuePair("create_new_user", "1"));
			result = mAPICaller.handleResult(getContext(),APICaller.facebookConnectUrl, params);
		}
		// Stays null when neither credential set is complete, so callers must handle a null
		// result.
		return result;
	}
}
