/*
 * Adds an account on the device from a welcome screen: the user picks login or sign-up and uses
 * either email and password or Facebook authorization, and a loader asks the server for a
 * UserResponse. onLoadFinished adds the account at once, or, when settings already hold a
 * different user id, asks through LogoutAlertDialog to log out first and adds it later from
 * LogoutUser. createUserAddAccount stores the user and registers the account with AccountManager,
 * along with sync and the auth token. It then returns the result to an authenticator response if
 * the intent carried one, or opens the next screen. mEmail, mPassword, mTypeToAdd and mUserToAdd
 * carry state between these asynchronous steps.
 */
package com.mirotec.fitnessbuilder.accounts;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FirstLoad;
import com.mirotec.fitnessbuilder.activity.TrialOptions;
import com.mirotec.fitnessbuilder.facebook.BaseDialogListener;
import com.mirotec.fitnessbuilder.facebook.SessionStore;
import com.mirotec.fitnessbuilder.fragment.FitnessBuilderLogin;
import com.mirotec.fitnessbuilder.fragment.SignUp;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;
import com.mirotec.fitnessbuilder.fragment.WelcomeFragment;
import com.mirotec.fitnessbuilder.loaders.CreateNewUserLoader;
import com.mirotec.fitnessbuilder.loaders.FacebookUserExistsLoader;
import com.mirotec.fitnessbuilder.loaders.LoginLoader;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.service.UploadProfilePicService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;

/**
 * Adds the single account of type com.mirotec.fitnessbuilder, by email/password or Facebook, as a
 * login or a sign-up. The loader id (TYPE_FITNESSBUILDER or TYPE_FACEBOOK) picks the credential
 * kind. A null loader bundle means login, and a non-null bundle means create.
 */
public class Login extends FragmentActivity implements FitnessBuilderLogin.OnFitnessBuilderLoginListener, SignUp.OnSignUpListener, LoaderManager.LoaderCallbacks<FitnessBuilderProtos.UserResponse>{
	AccountManager mAccountManager;
	private SettingsHelper mSettingsHelper;
	/**
	 * Set in onCreateLoader from whether the bundle was null; createUserAddAccount reads it later
	 * to open FirstLoad after a login or TrialOptions after a sign-up.
	 */
	private boolean isExistingUser = false;
	public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
	/**
	 * Loader ids that also serve as the credential type passed to createUserAddAccount; the
	 * Facebook existence check uses id 0, apart from these.
	 */
	private static final int TYPE_FITNESSBUILDER = 1;
	private static final int TYPE_FACEBOOK = 2;
	private Facebook mFacebook;
	/**
	 * Held from the call that starts a loader until onCreateLoader reads them; mPassword is later
	 * stored as the account password of an email account.
	 */
	private String mEmail, mPassword;
	/**
	 * mTypeToAdd and mUserToAdd keep a successful response while LogoutAlertDialog waits, so
	 * LogoutUser can add the account after logout.
	 */
	private int mTypeToAdd, mTrialAccessLevel;
	private FitnessBuilderProtos.User mUserToAdd;
	/**
	 * The login or sign-up fragment last shown, which setError sends messages to while it is
	 * visible.
	 */
	private Fragment mCurrentFragment;
	/**
	 * Created in onCreate on the main thread, and used to post UI work out of loader and Facebook
	 * callbacks.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.generic_layout);
		// The result stays 4 unless an account is added, when RESULT_OK replaces it.
		setResult(4);	
		handler = new Handler();
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mAccountManager = AccountManager.get(getApplicationContext());
		Account[] accounts = mAccountManager.getAccountsByType("com.mirotec.fitnessbuilder");
		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
		int size = accounts.length;
		// Only one account of this type is allowed, so with one present the activity closes
		// without showing any screen.
		if(size > 0){
			Toast.makeText(getApplicationContext(), "Only one account per phone is allowed", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, new WelcomeFragment()).commit();
		}
	}
	public void loginClicked(View v){
		mCurrentFragment = new FitnessBuilderLogin();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, mCurrentFragment).addToBackStack(null).commit();
	}
	public void getStartedClicked(View v){
		mCurrentFragment = new SignUp();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, mCurrentFragment).addToBackStack(null).commit();
	}
	/**
	 * Logs in with whatever token mFacebook holds now, without authorizing first; the null bundle
	 * selects LoginLoader.
	 */
	public void loginWithFacebook(){
		WaitDialogFragment wd = new WaitDialogFragment();
		wd.show(getSupportFragmentManager(), "waitDialogFragment");
		getSupportLoaderManager().restartLoader(TYPE_FACEBOOK, null, this);
	}
	/**
	 * Requested by both facebookLogin and createFBUser.
	 */
	private static final String[] PERMISSIONS =
			new String[] { "publish_stream", "read_stream", "offline_access", "email", "user_birthday", "user_about_me", "user_location"};

	public void fitnessBuilderLogin(String email, String password){
		mEmail = email;
		mPassword = password;
		WaitDialogFragment wd = new WaitDialogFragment();
		wd.show(getSupportFragmentManager(), "waitDialogFragment");
		// restartLoader drops any earlier loader with this id, so each attempt makes a fresh
		// request instead of reusing an old result.
		getSupportLoaderManager().restartLoader(TYPE_FITNESSBUILDER, null, this);
	}
	public void facebookLogin(){
		// Error and cancel only defer to the base listener; since no wait dialog was shown yet,
		// there is nothing to dismiss.
		mFacebook.authorize(this, PERMISSIONS,  new BaseDialogListener() {
			@Override
			public void onFacebookError(FacebookError e) {
				super.onFacebookError(e);
			}
			@Override
			public void onError(DialogError e) {
				super.onError(e);
			}
			@Override
			public void onCancel() {
				super.onCancel();
			}
			@Override
			public void onComplete(Bundle values) {
				SessionStore.save(mFacebook, getApplicationContext());
				// Posted so the dialog and loader start on the handler's thread, the main thread
				// that ran onCreate.
				handler.post(new Runnable(){

					@Override
					public void run() {
						WaitDialogFragment wd = new WaitDialogFragment();
						wd.show(getSupportFragmentManager(), "waitDialogFragment");
						getSupportLoaderManager().restartLoader(TYPE_FACEBOOK, null, Login.this);
					}
					
				});
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the authorization activity's result back to the Facebook object, which then calls
		// the listener given to authorize.
		mFacebook.authorizeCallback(requestCode, resultCode, data);	
	}
	@Override
	public Loader<FitnessBuilderProtos.UserResponse> onCreateLoader(int id, Bundle b) {
		// a null bundle means logging in an existing user, a bundle means creating a new one
		isExistingUser = b == null;
		// For example, restartLoader(TYPE_FACEBOOK, new Bundle(), this) gives a
		// CreateNewUserLoader with null email and password and the Facebook access token.
		return isExistingUser ? 
				(id == TYPE_FITNESSBUILDER ? new LoginLoader(getApplicationContext(), mEmail, mPassword, null) : new LoginLoader(getApplicationContext(), null, null, mFacebook.getAccessToken()) ) : 
				( id == TYPE_FITNESSBUILDER ? new CreateNewUserLoader(getApplicationContext(), mEmail, mPassword, null) : new CreateNewUserLoader(getApplicationContext(), null, null, mFacebook.getAccessToken()));
	}
	/**
	 * The current fragment must implement OnErrorListener for the cast; when it isn't visible, a
	 * toast shows the message instead.
	 */
	private  void setError(String message){
		if(mCurrentFragment.isVisible()){
			((OnErrorListener)mCurrentFragment).setError(message);
		}else{
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}

	
	}
	@Override
	public void onLoadFinished(Loader<FitnessBuilderProtos.UserResponse> loader, FitnessBuilderProtos.UserResponse ur) {
		if(ur != null && !ur.hasError()){
			String oldUserId = mSettingsHelper.getUser().getUserId();
			// Example: stored id "a" and response id "b" open the logout dialog; an empty stored
			// id, or a matching one, adds the account at once.
			if(!TextUtils.isEmpty(oldUserId) && !ur.getUser().getUserId().equals(oldUserId)){
				mUserToAdd = ur.getUser();
				// The loader id doubles as the credential type.
				mTypeToAdd = loader.getId();
				// Fragment transactions can't be committed inside onLoadFinished, so the dialog is
				// posted to run after it returns.
				handler.post(new Runnable(){
					@Override
					public void run() {						
						LogoutAlertDialog f = new LogoutAlertDialog();
						f.show(getSupportFragmentManager(), "deleteAlert");
					}		
				});				
			}else{
				createUserAddAccount(loader.getId(), ur.getUser());
			}
		}else{
			// Uses the server's own error message when there is one, or a fixed text when no
			// response came back.
			final String message = (ur != null && ur.hasError() ? ur.getError().getMessage() : "Error authenticating, try again later");
			handler.post(new Runnable(){
				@Override
				public void run() {								
					WaitDialogFragment f = (WaitDialogFragment) getSupportFragmentManager().findFragmentByTag("waitDialogFragment");
					if(f != null){
						f.dismiss();
					}
					setError(message);
				}

			});			
		}

	}
	private void createUserAddAccount(int type, FitnessBuilderProtos.User user){	
		SettingsHelper.getInstance(getApplicationContext()).setUser(user);
		// When pic.jpg exists in the external cache dir, the upload service starts and the stored
		// user is rewritten with hasProfileImage true; the local user still holds the server's
		// copy.
		File f = new File(getApplicationContext().getExternalCacheDir(), "pic.jpg");
		if(f.exists()){
			startService(new Intent(getApplicationContext(), UploadProfilePicService.class));
			FitnessBuilderProtos.User.Builder builder = FitnessBuilderProtos.User.newBuilder(user);		 
			FitnessBuilderProtos.Profile.Builder profile = builder.getProfileBuilder();
			profile.setHasProfileImage(true);
			builder.setProfile(profile);
			
			mSettingsHelper.setUser(builder.build());		

		}
		// The account name is the profile email, and the type must match the one checked in
		// onCreate.
		final Account account = new Account(user.getProfile().getEmail(), "com.mirotec.fitnessbuilder");
		AccountManager am = AccountManager.get(getApplicationContext());
		boolean accountAdded = false;
		// Email accounts store the password and Facebook accounts store none; addAccountExplicitly
		// returns false when the account can't be added, and then nothing below runs.
		switch(type){
		case TYPE_FITNESSBUILDER:
			accountAdded = am.addAccountExplicitly(account, mPassword, null);
			break;
		case TYPE_FACEBOOK:
			accountAdded = am.addAccountExplicitly(account, null, null);
		}

		if(accountAdded){			
			ContentResolver.setSyncAutomatically(account,"com.mirotec.fitnessbuilder.dataprovider", true);			
			// The server's Facebook token is installed only when the local session is not valid,
			// and the session is saved in both cases.
			if(user.getSocialAttributes().hasFacebookToken()){
				if(!mFacebook.isSessionValid()){
					mFacebook.setAccessExpires(0);
					mFacebook.setAccessToken(user.getSocialAttributes().getFacebookToken());	
				}
				SessionStore.save(mFacebook, getApplicationContext());
			}
			// Stored under the account type as token type, which differs from the
			// com.mirotec.fitnessbuilder.at type checked below.
			mAccountManager.setAuthToken(account, "com.mirotec.fitnessbuilder", user.getAuthToken());
			// When an authenticator started this activity through AccountManager, the result goes
			// back through its response. The auth token is included only when type
			// com.mirotec.fitnessbuilder.at was asked for.
			if(getIntent().hasExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)){
				final AccountAuthenticatorResponse response = getIntent().getExtras().getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
				Bundle result = new Bundle();
				result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
				result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
				final String mAuthtokenType = getIntent().getStringExtra(PARAM_AUTHTOKEN_TYPE);
				if (mAuthtokenType != null	&& mAuthtokenType.equals("com.mirotec.fitnessbuilder.at")) {
					result.putString(AccountManager.KEY_AUTHTOKEN,user.getAuthToken());
				}
				response.onResult(result);
				finish();
			}else{
				if(isExistingUser){
					startActivity(new Intent(getApplicationContext(), FirstLoad.class));
				}else{
					startActivity(new Intent(getApplicationContext(), TrialOptions.class));
				}
			}
			// An expedited manual sync pulls the user's data right after the account exists.
			Bundle extras = new Bundle();
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			ContentResolver.requestSync(account, "com.mirotec.fitnessbuilder.dataprovider", extras);
			setResult(Activity.RESULT_OK);
			finish();			
		}

	}

	@Override
	public void onLoaderReset(Loader<FitnessBuilderProtos.UserResponse> arg0) {

	}
	/**
	 * The non-null bundle sends onCreateLoader down the CreateNewUserLoader path.
	 */
	@Override
	public void createUser(String email, String password) {
		mEmail = email;
		mPassword = password;
		WaitDialogFragment wd = new WaitDialogFragment();
		wd.show(getSupportFragmentManager(), "waitDialogFragment");
		getSupportLoaderManager().restartLoader(TYPE_FITNESSBUILDER, new Bundle(), this);

	}
	/**
	 * After authorization, a loader with id 0 and FacebookExistsChecker first asks whether this
	 * Facebook user already exists, and only when none does is the create loader started; errors
	 * go to setError.
	 */
	@Override
	public void createFBUser(){
		mFacebook.authorize(this, PERMISSIONS, new BaseDialogListener(){

			@Override
			public void onFacebookError(FacebookError e) {
				super.onFacebookError(e);
				setError(e.getMessage());
			}

			@Override
			public void onError(DialogError e) {
				super.onError(e);
				setError(e.getMessage());
			}

			@Override
			public void onCancel() {
				super.onCancel();
			}

			@Override
			public void onComplete(Bundle values) {
				SessionStore.save(mFacebook, getApplicationContext());
				handler.post(new Runnable() {

					@Override
					public void run() {
						WaitDialogFragment wd = new WaitDialogFragment();
						wd.show(getSupportFragmentManager(), "waitDialogFragment");
						getSupportLoaderManager().restartLoader(0, null, new FacebookExistsChecker());
					}
				});
			}		
		});
	}
	/**
	 * Logs out off the main thread, then adds the held account in onPostExecute, which runs on the
	 * main thread.
	 */
	private class LogoutUser extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			createUserAddAccount(mTypeToAdd, mUserToAdd);
		}
		@Override
		protected Void doInBackground(Void... params) {
			mSettingsHelper.logout(getApplicationContext());
			return null;
		}

	}
	/**
	 * Dismisses the wait dialog, then reports a null response, a server error or an existing user,
	 * or else starts the create loader with TYPE_FACEBOOK and a non-null bundle.
	 */
	private class FacebookExistsChecker implements LoaderManager.LoaderCallbacks<FitnessBuilderProtos.GenericResponse>{
		@Override
		public Loader<FitnessBuilderProtos.GenericResponse> onCreateLoader(int id, Bundle b) {
			return new FacebookUserExistsLoader(Login.this, mFacebook.getAccessToken());
		}

		@Override
		public void onLoadFinished(Loader<FitnessBuilderProtos.GenericResponse> loader,
				final FitnessBuilderProtos.GenericResponse response) {		
			handler.post(new Runnable(){
				@Override
				public void run() {
					WaitDialogFragment f = (WaitDialogFragment) getSupportFragmentManager().findFragmentByTag("waitDialogFragment");
					if(f != null){
						f.dismiss();
					}
					if(response == null){						
						setError("an error occurred");						
					}else{
						if(response.hasError()){
							setError(response.getError().getMessage());
						}else if(response.getResultBool()){
							setError("A user already exists");
						}else{
							WaitDialogFragment wd = new WaitDialogFragment();
							wd.show(getSupportFragmentManager(), "waitDialogFragment");
							getSupportLoaderManager().restartLoader(TYPE_FACEBOOK, new Bundle(), Login.this);
						}
					}
				}
				
			});
		}

		@Override
		public void onLoaderReset(Loader<FitnessBuilderProtos.GenericResponse> arg0) {
			
		}

	}

	/** Static, as the fragment manager requires of a fragment; it works on its Login. */
	public static class LogoutAlertDialog extends DialogFragment{
		/**
		 * Yes logs out and then adds the held account; Cancel deletes pic.jpg from the
		 * waiting-to-upload directory and dismisses the wait dialog, so no account is added.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog must be shown by a Login, since the cast and the calls below depend on
			// it.
			final Login login = (Login) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("You are logging in as a new user, all custom data (exercises, workouts, etc) will be deleted. Proceed?")
			.setTitle("Attention")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setCancelable(false)

			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					final WaitDialogFragment mWaitDialogFragment = new WaitDialogFragment();
					mWaitDialogFragment.show(getFragmentManager(), "waitDialogFragment");
					// LogoutUser is an inner class of Login, so an instance needs an enclosing
					// Login.
					login.new LogoutUser().execute();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					login.handler.post(new Runnable(){

						@Override
						public void run() {
							WaitDialogFragment f = (WaitDialogFragment) login.getSupportFragmentManager().findFragmentByTag("waitDialogFragment");
							File originalFile = new File(Utils.getWaitingToUploadDirectory(login.getApplicationContext()), "pic.jpg");
							originalFile.delete();
							if(f != null){
								f.dismiss();
							}
						}

					});	
				}
			});
			AlertDialog alert = builder.create();
			return alert;
		}
	}



}
