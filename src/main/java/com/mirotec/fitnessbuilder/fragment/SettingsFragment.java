/*
 * Settings screen fragment that shows either a logged-out page (child 0) or a logged-in page
 * (child 1) of one ViewSwitcher, filled in onResume from the user and subscription status cached
 * in SettingsHelper. The login buttons start an AccountManager add-account flow whose callback
 * asks the host activity to rebuild its tabs. Logout goes through a confirmation dialog, a wait
 * dialog and a background task that stops sync, removes the account and restarts Home. While an
 * account exists, accelerometer events are watched for a shake, which opens a debug dialog that
 * can upload the database.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Home;
import com.mirotec.fitnessbuilder.activity.settings.ForgotPassword;
import com.mirotec.fitnessbuilder.activity.settings.Subscriptions;
import com.mirotec.fitnessbuilder.api.APIAsyncTask;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

public class SettingsFragment extends Fragment implements View.OnClickListener, SensorEventListener, DebugDialog.OnDebugOptionSelectedListener{

	/**
	 * Scaled speed above which a reading counts as a shake; see onSensorChanged for how the value
	 * is derived.
	 */
	private static final int SHAKE_THRESHOLD = 800;

	private OnRefreshTabNeededListener mOnRefreshTabNeededListener;

	private AccountManager mAccountManager;
	private FBImageDownloadQueue mImageDownloader;
	private SettingsHelper mSettingsHelper;
	
	ViewSwitcher vsLoggedIn;
	private Button bLogout;
	private ImageButton ibLogin, ibGetStarted, ibFacebook;
	private TextView tvLoggedInEmail, tvLoggedInName, tvSubscriptionStatus, tvLabelName;
	private ImageView ivProfile;
	private View bManage;

	private Account mAccount;

	private WaitDialogFragment mWaitDialogFragment;
	
	/**
	 * Previous and current accelerometer axes, plus the time of the last accepted reading; all are
	 * read and written only by onSensorChanged.
	 */
	private float last_x;
	private float last_y;
	private float last_z;
	private float x;
	private float y;
	private float z;
	private long lastUpdate = 0;
	private SensorManager mSensorManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public SettingsFragment(){
		
	}

	/**
	 * The framework recreates fragments through the no-argument constructor, so this queue can be
	 * null; populateUser falls back to the shared instance in that case.
	 */
	public SettingsFragment(FBImageDownloadQueue imageDownloadQueue){
		mImageDownloader = imageDownloadQueue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mAccountManager = AccountManager.get(getActivity().getApplicationContext());
		mSettingsHelper = SettingsHelper.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			// The host activity must implement OnRefreshTabNeededListener; a login callback calls
			// it to rebuild the tabs.
			mOnRefreshTabNeededListener = (OnRefreshTabNeededListener) activity;
        }catch(ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnRefreshTabNeededListener");
        }
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Only the first account of this type is used; mAccount is what LogoutUser later removes.
		Account[] accounts = mAccountManager.getAccountsByType("com.mirotec.fitnessbuilder");
		if(accounts.length > 0){
			mAccount = accounts[0];
			// Shake detection is registered only while an account exists, so a logged-out screen
			// never opens the debug dialog.
			mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL, new Handler());
		}else{
			mAccount = null;
		}
		// Views exist by now because onCreateView runs before onResume.
		populateUser();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// mSensorManager stays null when no account was found, in which case there is nothing to
		// unregister.
		if(mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated root is the ViewSwitcher itself; its child order decides which page
		// populateUser shows.
		vsLoggedIn = (ViewSwitcher)inflater.inflate(R.layout.frag_settings, container, false);

		ibGetStarted = (ImageButton)vsLoggedIn.findViewById(R.id.ibGetStarted);
		ibGetStarted.setOnClickListener(this);
		ibLogin = (ImageButton)vsLoggedIn.findViewById(R.id.ibLogin);
		ibLogin.setOnClickListener(this);
		ibFacebook = (ImageButton)vsLoggedIn.findViewById(R.id.ibFacebook);
		ibFacebook.setOnClickListener(this);

		tvLoggedInEmail = (TextView)vsLoggedIn.findViewById(R.id.tvEmail);
		tvLoggedInName = (TextView)vsLoggedIn.findViewById(R.id.tvName);
		tvLabelName = (TextView)vsLoggedIn.findViewById(R.id.tvLabelName);
		ivProfile = (ImageView)vsLoggedIn.findViewById(R.id.ivProfile);

		bLogout = (Button)vsLoggedIn.findViewById(R.id.bLogout);
		bLogout.setOnClickListener(this);
		
		bManage = vsLoggedIn.findViewById(R.id.bManage);
		bManage.setOnClickListener(this);

		tvSubscriptionStatus = (TextView)vsLoggedIn.findViewById(R.id.tvSubscriptionStatus);

		return vsLoggedIn;
	}
	
	private void populateUser(){
		FitnessBuilderProtos.User user = mSettingsHelper.getUser();

		// A user without an id counts as logged out.
		if(user != null && user.hasUserId()){
			vsLoggedIn.setDisplayedChild(1);
			FitnessBuilderProtos.Profile profile = user.getProfile();
			String email = profile.getEmail();
			String name = profile.getUsername();
			
			tvLoggedInEmail.setText(!TextUtils.isEmpty(email) ? email : "");
			// When the username equals the email, the name row would only repeat the email, so
			// both its label and value are hidden.
			if(email.equals(name)){
				tvLabelName.setVisibility(View.GONE);
				tvLoggedInName.setVisibility(View.GONE);
			}else{
				tvLoggedInName.setVisibility(View.VISIBLE);
				tvLabelName.setVisibility(View.VISIBLE);
				tvLoggedInName.setText(!TextUtils.isEmpty(name) ? name : "");
			}
			// The picture is always stored under the fixed name pic.jpg, which is why the login
			// methods delete that file before a new login.
			FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.PROFILE, "pic.jpg");
			if(mImageDownloader == null)
				mImageDownloader = FBImageDownloadQueue.getInstance(getActivity().getApplicationContext());
			mImageDownloader.setImageView(ivProfile, imageInfo, R.drawable.empty_profile_pic);
			mImageDownloader.setImageToDownload(imageInfo);
			
			tvSubscriptionStatus.setText(getSubscriptionStatus(user));
		}else{
			vsLoggedIn.setDisplayedChild(0);
		}
	}
	
	/**
	 * Formats an epoch time in milliseconds with the locale's medium date format, then upper-cases
	 * it.
	 */
	private String getDateFormatted(long milliseconds){
		return DateFormat.getMediumDateFormat(getActivity()).format(new Date(milliseconds)).toUpperCase();
	}
	
	/**
	 * Builds the status line: an active plan (access level 3 or more) uses the current record;
	 * otherwise the previous expired record, if any, replaces the level, trial flag, status and
	 * date and marks the result as expired.
	 */
	private String getSubscriptionStatus(FitnessBuilderProtos.User user){
		String CANCELED = "Canceled";
		int accessLevel = user.getAccessLevel().getNumber();
		boolean isExpired = false;
		FitnessBuilderProtos.SubscriptionStatusResponse status = mSettingsHelper.getSubscriptionStatus();
		FitnessBuilderProtos.SubscriptionInfo currentStatus = status.getCurrentStatus().getSubscriptionInfo();
		boolean isTrial = currentStatus.getIsTrial();
		String subscriptionStatus = currentStatus.getSubscriptionStatus();
		long expirationDate = 0;
		if(accessLevel >= 3){
			isExpired = false;
			isTrial = currentStatus.getIsTrial();
			subscriptionStatus = currentStatus.getSubscriptionStatus();
			// Expiration dates arrive in seconds as a floating value; multiplying by 1000 gives
			// milliseconds, so 1.5e9 seconds becomes 1.5e12 ms for the date formatter.
			expirationDate = (long) (currentStatus.getExpirationDate() * 1000.0);
		}else if(status.hasPreviousExpiredStatus()){
			FitnessBuilderProtos.SubscriptionStatus lastStatus = status.getPreviousExpiredStatus();
			isExpired = true;
			accessLevel = lastStatus.getAccessLevel().getNumber();
			isTrial = lastStatus.getSubscriptionInfo().getIsTrial();
			subscriptionStatus = lastStatus.getSubscriptionInfo().getSubscriptionStatus();
			expirationDate = (long) (lastStatus.getSubscriptionInfo().getExpirationDate() * 1000.0);
		}

		// With no active plan and no expired record the level stays below 3 and the method falls
		// through to the not-subscribed message.
		if(accessLevel >= 3){
			// A trial takes precedence over the payment source in the wording.
			if(isTrial){
				return String.format("Your free month of %s %s on %s", getAccessLevelName(accessLevel), isExpired ? "expired" : "ends", getDateFormatted(expirationDate));
			}else{
				// The source is always read from the current status record, even when the other
				// fields came from the expired one; sources without a case fall through to the
				// not-subscribed message.
				switch(currentStatus.getSubscriptionSource()){
				case APPLE_RECURRING:
					return String.format("Your %s subscription period %s on %s", getAccessLevelName(accessLevel), isExpired ? "expired" : "ends", getDateFormatted(expirationDate));
				case CONSUMABLE:
					return String.format("Your %s subscription %s on %s", getAccessLevelName(accessLevel), isExpired ? "expired" : "ends", getDateFormatted(expirationDate));
				case BRAINTREE:
					// Only a canceled recurring plan says "ends"; an active one says "renews",
					// e.g. level 4, not canceled, not expired gives "Your PRO subscription renews
					// on" plus the date.
					if(CANCELED.equals(subscriptionStatus)){
						return String.format("Your %s subscription %s on %s", getAccessLevelName(accessLevel), isExpired ? "expired" : "ends", getDateFormatted(expirationDate));
					}else{
						return String.format("Your %s subscription %s on %s", getAccessLevelName(accessLevel), isExpired ? "expired" : "renews", getDateFormatted(expirationDate));
					}
				default:
					break;
				}
			}
		}

		return "You are not currently subscribed";
	}

	/**
	 * Levels 1, 2 and any unlisted value map to FREE; only 3, 4 and 5 have paid names.
	 */
	private String getAccessLevelName(int accessLevel){
		switch(accessLevel){

		case 1:
		case 2:
		default:
			return "FREE";
		case 3:
			return "PLUS";
		case 4:
			return "PRO";
		case 5:
			return "PT";

		}
	}

	/**
	 * Clears the cached profile picture and starts the account login flow
	 */
	public void loginClicked() {
		File root = Utils.getRootStorageDirectory(getActivity(), FBImageInfo.ImageType.PROFILE);
		File picFile = new File(root, "pic.jpg");
		if(picFile.exists()){
			picFile.delete();
		}
		
		Bundle extras = new Bundle();
		extras.putBoolean("isLogin", true);
		// Passing the activity lets the account manager launch the authenticator's login screen
		// itself; a null handler runs the callback on the main thread.
		mAccountManager.addAccount("com.mirotec.fitnessbuilder", "com.mirotec.fitnessbuilder.at", null, extras, getActivity(), new AccountManagerCallback<Bundle>(){

			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					// getResult throws if the flow was cancelled or failed, so the tabs are
					// refreshed only after a successful login; failures are just printed.
					future.getResult();
					mOnRefreshTabNeededListener.refreshTabs();
				} catch (OperationCanceledException e) {
					e.printStackTrace();
				} catch (AuthenticatorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}, null);
	}
	
	/**
	 * Same flow as loginClicked with the other flag extra, so the authenticator can choose its
	 * alternate login path.
	 */
	public void facebookLoginClicked(){
		File root = Utils.getRootStorageDirectory(getActivity(), FBImageInfo.ImageType.PROFILE);
		File picFile = new File(root, "pic.jpg");
		if(picFile.exists()){
			picFile.delete();
		}
		
		Bundle extras = new Bundle();
		extras.putBoolean("isFacebook", true);
		mAccountManager.addAccount("com.mirotec.fitnessbuilder", "com.mirotec.fitnessbuilder.at", null, extras, getActivity(), new AccountManagerCallback<Bundle>(){

			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					future.getResult();
					mOnRefreshTabNeededListener.refreshTabs();
				} catch (OperationCanceledException e) {
					e.printStackTrace();
				} catch (AuthenticatorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}, null);
	}
	
	public void forgotPasswordClicked(){
		startActivity(new Intent(getActivity(), ForgotPassword.class));
	}
	
	public void logoutClicked(){
		LogoutAlertDialog lad = new LogoutAlertDialog();
		// Shown in the child fragment manager so that LogoutAlertDialog can reach this fragment
		// through getParentFragment.
		lad.show(getChildFragmentManager(), "warning");
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// The get-started button has a listener but no case, so its clicks fall to the default
		// branch.
		case R.id.ibFacebook:
			facebookLoginClicked();
			break;
		case R.id.ibLogin:
			loginClicked();
			break;
		case R.id.bManage:
			startActivity(new Intent(getActivity(), Subscriptions.class));
			break;
		case R.id.bLogout:
			logoutClicked();
			break;
		default:
			break;
		}
	}

	public interface OnRefreshTabNeededListener{
		public void refreshTabs();
	}
	
    /** Static, as the fragment manager requires of a fragment; it works on its SettingsFragment. */
    public static class LogoutAlertDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Valid only because logoutClicked shows this dialog from SettingsFragment's child
            // fragment manager.
            final SettingsFragment settings = (SettingsFragment) getParentFragment();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Set the dialog message
            builder.setMessage("Are you sure you want to log out?").setTitle("Warning!")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	// The wait dialog is stored on the settings fragment and stays up
                        	// until LogoutUser's completion starts Home.
                        	settings.mWaitDialogFragment = new WaitDialogFragment();
                        	settings.mWaitDialogFragment.show(getFragmentManager(), "Wait");
                            // LogoutUser is an inner class, so it is created through the settings
                            // instance to reach its account fields.
                            settings.new LogoutUser().execute();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            return builder.create();
        }
    }

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			long curTime = System.currentTimeMillis();
			// Readings closer than 100 ms to the last accepted one are ignored; on the first event
			// lastUpdate is 0, so the huge interval makes the speed near zero.
			if ((curTime - lastUpdate) > 100) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
				// The change in summed axes per millisecond, scaled by 10000: a change of 10 over
				// 120 ms gives 10/120*10000 ≈ 833, above 800, so it is a shake.
				float speed = Math.abs(x+y+z - last_x - last_y - last_z) / diffTime * 10000;
				if (speed > SHAKE_THRESHOLD) {
					shakeDetected();
					// Listening stops at once so one shake cannot open several dialogs; the
					// handler below turns it back on after 2000 ms.
					mSensorManager.unregisterListener(this);
					// Re-enable shake detection after a short pause, unless the screen was left;
					// onResume registers it again.
					new Handler().postDelayed(new Runnable() {
						public void run(){
							if(isResumed())
								mSensorManager.registerListener(SettingsFragment.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) , SensorManager.SENSOR_DELAY_NORMAL, new Handler());
						}
					}, 2000);
				}
				// Stored after the check so the next reading is compared against this one.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	private void shakeDetected(){
		FragmentManager fm = this.getFragmentManager();
		Fragment debugFragment = fm.findFragmentByTag("debug");
		// The tag lookup keeps a second debug dialog from stacking over one already shown.
		if(debugFragment == null || !debugFragment.isAdded()){
			DebugDialog debugDialog = new DebugDialog(this);
			debugDialog.show(this.getFragmentManager(), "debug");
		}
	}
	
	@Override
	public void sendDB() {
		FragmentManager fm = this.getFragmentManager();
		final DebugDialog debugDialog = (DebugDialog)fm.findFragmentByTag("debug");
		// The debug dialog is dismissed first so only the confirmation prompt remains on screen.
		if(debugDialog != null) debugDialog.dismiss();
		PromptDialog promptDialog = new PromptDialog("This will send your DB to MiroTec for debugging purposes. Proceed?", new PromptDialog.OnDialogAcceptListener() {
			@Override
			public void dialogAccepted() {
				// The upload runs only if the user accepts the prompt, with the task's progress
				// dialog shown.
				UploadDB uploadDB = new UploadDB(getActivity(), true);
				uploadDB.execute();
			}
		}, "Yes");
		promptDialog.show(fm, "prompt");
	}
	
	private class LogoutUser extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			Intent intent = new Intent(getActivity(), Home.class);
			intent.setAction(Intent.ACTION_SHUTDOWN);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(mAccount!=null){
				// Sync for this account is cancelled, marked not syncable and taken off automatic
				// sync before removal so no new sync starts for it; removeAccount is not awaited.
				ContentResolver.cancelSync(mAccount, "com.mirotec.fitnessbuilder.dataprovider");
				ContentResolver.setIsSyncable(mAccount, "com.mirotec.fitnessbuilder.dataprovider", 0);
				ContentResolver.setSyncAutomatically(mAccount, "com.mirotec.fitnessbuilder.dataprovider", false);
				mAccountManager.removeAccount(mAccount, null, null);
			}
			return null;
		}
		
	}
	
	private class UploadDB extends APIAsyncTask{

		UploadDB(Context context, boolean showDialog) {
			super(context, showDialog);
		}
		
		@Override
		protected void runRequest(Object... params){
			// The base request step runs first; mIsSuccessful is set only when the upload returns
			// without an exception.
			super.runRequest(params);
			try {
				APICaller.getInstance(getActivity()).uploadDatabase(mSettingsHelper.getUser().getUserId());
				mIsSuccessful = true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}
