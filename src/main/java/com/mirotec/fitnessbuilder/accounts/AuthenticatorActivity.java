package com.mirotec.fitnessbuilder.accounts;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.settings.ForgotPassword;
import com.mirotec.fitnessbuilder.facebook.BaseDialogListener;
import com.mirotec.fitnessbuilder.facebook.SessionEvents;
import com.mirotec.fitnessbuilder.facebook.SessionStore;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

/**
 * Activity which displays login screen to the user.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {
    /** The Intent flag to confirm credentials. */
    public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";

    /** The Intent extra to store username. */
    public static final String PARAM_USERNAME = "username";

    /** The Intent extra to store password. */
    public static final String PARAM_PASSWORD = "password";

    /** The Intent extra to store facebook access_token. */
    public static final String PARAM_FACEBOOK_ACCESS_TOKEN = "isFacebookUser";

    /** The Intent extra to store the authtoken type. */
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";

    /** The Intent extra to open directly to the facebook auth sign up / log in screen. */
    public static final String EXTRA_IS_FACEBOOK = "isFacebook";

    /** The Intent extra to open directly to the username/password log in screen. */
    public static final String EXTRA_IS_LOGIN = "isLogin";
    
    /** For the Facebook Login Button */
    private Facebook mFacebook;
    
    private SessionEvents.AuthListener mAuthListener;
    
    
    private static final String[] PERMISSIONS = new String[] {"publish_stream", "read_stream", "offline_access",
    	"email", "user_birthday", "user_about_me", "user_location"};

    private static final String TAG = "AuthenticatorActivity";

    private AccountManager mAccountManager;
    private Thread mAuthThread;
    private String mAuthtoken;
    private String mAuthtokenType;

    /**
     * If set we are just checking that the user knows their credentials.
     */
    private Boolean mConfirmCredentials = false;

    /** for posting authentication attempts back to UI thread */
    private final Handler mHandler = new Handler();

    private TextView mMessage;

    private String mPassword;

    private EditText mPasswordEdit;

    /** Was the original caller asking for an entirely new account? */
    protected boolean mRequestNewAccount = false;

    private String mUsername;

    private EditText mUsernameEdit;

    @Override
    public void onCreate(Bundle icicle) {

        Log.i(TAG, "onCreate(" + icicle + ")");
        super.onCreate(icicle);
        mAccountManager = AccountManager.get(this);
        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        
        Log.i(TAG, "loading data from Intent");
        final Intent intent = getIntent();

        mUsername = intent.getStringExtra(PARAM_USERNAME);
        mAuthtokenType = intent.getStringExtra(PARAM_AUTHTOKEN_TYPE);
        mRequestNewAccount = mUsername == null;
        mConfirmCredentials = intent.getBooleanExtra(PARAM_CONFIRMCREDENTIALS, false);

        Log.i(TAG, "    request new: " + mRequestNewAccount);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(com.mirotec.fitnessbuilder.R.layout.settings_login);
        llLogin = findViewById(R.id.llLogin);
        if(getIntent().getBooleanExtra(EXTRA_IS_FACEBOOK, false)){
        	llLogin.setVisibility(View.GONE);
        	facebookLoginClicked(null);
        	llLogin.post(new Runnable(){

				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(llLogin.getWindowToken(), 0);
				}
        		
        	});
        }
        if(getIntent().getBooleanExtra(EXTRA_IS_LOGIN, false)){
        	ibFacebook = findViewById(R.id.ibFacebook);
        	ibFacebook.setVisibility(View.GONE);
        }

        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);
        mMessage = (TextView)findViewById(R.id.tvError);
        mUsernameEdit = (EditText)findViewById(R.id.etUsername);
        mPasswordEdit = (EditText)findViewById(R.id.etPassword);
        tvForgot = (TextView)findViewById(R.id.tvForgot);
        tvForgot.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ForgotPassword.class);
				startActivity(i);
			}
        	
        });

        mUsernameEdit.setText(mUsername);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	mFacebook.authorizeCallback(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Logging in....");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
			public void onCancel(DialogInterface dialog) {
                Log.i(TAG, "dialog cancel has been invoked");
                if (mAuthThread != null) {
                    mAuthThread.interrupt();
                    finish();
                }
            }
        });
        return dialog;
    }
    
  public void loginClicked(View v){
        
        mMessage.setVisibility(View.INVISIBLE);

        handleLogin(v);
    }

    public void facebookLoginClicked(View v) {
    	mFacebook.authorize(this, PERMISSIONS, new AuthorizeListener());
    }
    
    /**
     * Handles onClick event on the Submit button. Sends username/password to
     * the server for authentication.
     * 
     * @param view The Submit button for which this method is invoked
     */
    public void handleLogin(View view) {
        if (mRequestNewAccount) {
            mUsername = mUsernameEdit.getText().toString();
        }
        
        mPassword = mPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(mUsername)){
        	mUsernameEdit.setError("Enter your email");
        }
        else if (TextUtils.isEmpty(mPassword)){
        	mPasswordEdit.setError("Enter a password");
        }
        else {
        	showProgress();
            // Start authenticating...
            mAuthThread = NetworkUtilities.attemptAuth(mUsername, mPassword, mHandler, AuthenticatorActivity.this,
                mOnAuthorizationListener);
        }
    }

	/**
     * Called when response is received from the server for confirm credentials
     * request. See onAuthenticationResult(). Sets the
     * AccountAuthenticatorResult which is sent back to the caller.
     * 
     * @param the confirmCredentials result.
     */
    protected void finishConfirmCredentials(boolean result) {
        Log.i(TAG, "finishConfirmCredentials()");
        final Account account = new Account(mUsername, "com.mirotec.fitnessbuilder");
        mAccountManager.setPassword(account, mPassword);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called when response is received from the server for authentication
     * request. See onAuthenticationResult(). Sets the
     * AccountAuthenticatorResult which is sent back to the caller, including
     * the authToken when it was requested.
     * 
     * @param user the server's user response.
     */

    protected void finishLogin(FitnessBuilderProtos.UserResponse user) {
        Log.i(TAG, "finishLogin()");
        final Account account = new Account(mUsername, "com.mirotec.fitnessbuilder");

        boolean isFacebook = TextUtils.isEmpty(mPassword);
        
        if (mRequestNewAccount) {
        	if(isFacebook){
        		mAccountManager.addAccountExplicitly(account, null, null);
        		mAccountManager.setUserData(account, PARAM_FACEBOOK_ACCESS_TOKEN, user.getUser().getSocialAttributes().getFacebookToken());
        	} else
        		mAccountManager.addAccountExplicitly(account, mPassword, null);
            // Enable automatic sync for this account.
            ContentResolver.setSyncAutomatically(account, "com.mirotec.fitnessbuilder.dataprovider", true);
        } else {
            mAccountManager.setPassword(account, mPassword);
        }
        final Intent intent = new Intent();
        mAuthtoken = user.getUser().getAuthToken();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, mUsername);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.mirotec.fitnessbuilder");
        if (mAuthtokenType != null && mAuthtokenType.equals("com.mirotec.fitnessbuilder.at")) {
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, mAuthtoken);
        }
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        SettingsHelper.getInstance(getApplicationContext()).setUser(user.getUser());
        finish();
    }

    /**
     * Hides the progress UI for a lengthy operation.
     */
    protected void hideProgress() {
        dismissDialog(0);
    }

    /**
     * Called when the authentication process completes (see handleLogin()).
     */
    private NetworkUtilities.OnAuthorizationResultListener mOnAuthorizationListener = new NetworkUtilities.OnAuthorizationResultListener() {
        @Override
		public void onAuthenticationResult(FitnessBuilderProtos.UserResponse result) {

            Log.i(TAG, "onAuthenticationResult(" + (result != null && result.hasUser()) + ")");
            hideProgress();
            
            if(result != null && TextUtils.isEmpty(mUsername)){
            	mUsername = result.getUser().getProfile().getEmail();
            	mPassword = null;
            }
            if (result!=null&&result.hasUser()) {
                if (!mConfirmCredentials) {
                    finishLogin(result);
                } else {
                    finishConfirmCredentials(true);
                }
            } else {
                Log.e(TAG, "onAuthenticationResult: failed to authenticate");
                mMessage.setVisibility(View.VISIBLE);
                if (result==null)
                	mMessage.setText("Error Connecting to Server");
                else if (mRequestNewAccount) {
                    mMessage.setText(result.getError().getMessage());
                } else {
                	mMessage.setText(result.getError().getMessage());
                }
            }
        }
    };

    /**
     * Shows the progress UI for a lengthy operation.
     */
    protected void showProgress() {
        showDialog(0);
    }

    private View ibFacebook;
    private View llLogin;
    
    private TextView tvForgot;
    
    class AuthorizeListener extends BaseDialogListener {

        public void onComplete(Bundle values) {
        	showProgress();
            mAuthThread = NetworkUtilities.attemptFBAuth(mFacebook.getAccessToken(), mHandler, AuthenticatorActivity.this,
                    mOnAuthorizationListener);	            
          SessionStore.save(mFacebook, getApplicationContext());            
	    }
	}
}
