/*
 * Logs a user in on the server, either with an email and password or with a Facebook token, and
 * returns the parsed UserResponse from APICaller.handleResult. Email and password take priority
 * when both are non-empty. Otherwise a non-empty fbToken is posted as "fb_auth_token" to the
 * Facebook connect URL.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginLoader extends AsyncLoader<FitnessBuilderProtos.UserResponse> {
	public static final String PARAM_USERNAME = "email";
	public static final String PARAM_PASSWORD = "password";
	public static final int REGISTRATION_TIMEOUT = 30 * 1000; // ms
	private static final String TAG = "LoginLoader";
	private String email;
	private String password;
	private String fbToken;
	private APICaller mAPICaller;

	public LoginLoader(Context context, String email, String password, String fbToken) {
		super(context);
		this.email = email;
		this.password = password;
		this.fbToken = fbToken;
		mAPICaller = APICaller.getInstance(context);
	}

	@Override
	public FitnessBuilderProtos.UserResponse loadInBackground() {
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		FitnessBuilderProtos.UserResponse mLoginResponse = null;
		
		// TextUtils.isEmpty treats null and "" alike, so a null email or password falls through to
		// the token branch.
		if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)){
		postParameters.add(new BasicNameValuePair(PARAM_USERNAME, email));
		postParameters.add(new BasicNameValuePair("password", password));
		mLoginResponse = mAPICaller.handleResult(getContext(),APICaller.loginUrl, postParameters);
		}else if(!TextUtils.isEmpty(fbToken)){
			
			postParameters.add(new BasicNameValuePair("fb_auth_token", fbToken));
			mLoginResponse = mAPICaller.handleResult(getContext(), APICaller.facebookConnectUrl, postParameters);
		}
		
		// This stays null when neither credential set is given, because no request is made in that
		// case.
		return mLoginResponse;
	}
}
