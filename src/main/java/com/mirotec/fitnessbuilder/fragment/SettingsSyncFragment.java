/*
 * Settings screen for syncing the app's account with its content provider. It shows the last
 * successful sync time, toggles automatic sync, requests an immediate sync and starts a service
 * that downloads all images. onCreateView picks the first account of the app's type and, if one
 * exists, shows its sync time and auto-sync flag. While the screen is resumed, a broadcast
 * receiver listens for the sync adapter's completion action and refreshes the displayed time.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.service.GetAllImagesService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsSyncFragment extends Fragment implements View.OnClickListener {
	
	private ImageButton ibSyncNow, ibDownloadImages;
	private TextView tvUpdated;
	private CheckBox cbAutoSync;
	/**
	 * First account of the app's account type, or null when there is none; the auto-sync checkbox
	 * is ignored in that case.
	 */
	private Account mAccount;

	SettingsHelper mSettingsHelper;
	
	/**
	 * The pattern puts two spaces between the date and the time and formats in the device's
	 * default locale and time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("M/d/yy  h:mm a");
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs in onCreate, after the fragment is attached, so getActivity is available.
		mSettingsHelper = SettingsHelper.getInstance(getActivity().getApplicationContext());
	}
	
	@Override
   public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View v = inflater.inflate(R.layout.settings_sync, container, false);
       cbAutoSync = (CheckBox) v.findViewById(R.id.cbAutoSync);
       cbAutoSync.setOnClickListener(this);
       tvUpdated = (TextView) v.findViewById(R.id.tvUpdated);
       ibSyncNow = (ImageButton) v.findViewById(R.id.ibSyncNow);
       ibSyncNow.setOnClickListener(this);
       ibDownloadImages = (ImageButton) v.findViewById(R.id.ibDownloadImages);
       ibDownloadImages.setOnClickListener(this);     
       
       mAccount = null;
       AccountManager AM = AccountManager.get(getActivity().getApplicationContext());
       // If several accounts of this type exist, only the first is used.
       Account accounts[] = AM.getAccountsByType("com.mirotec.fitnessbuilder");
       if(accounts.length > 0 )
    	   mAccount = accounts[0];
       if (mAccount != null)
       {
    	   updateTime();
    	   
    	   // The checkbox is set from the framework's stored auto-sync flag, so it shows changes
    	   // made outside the app; with no account it keeps its layout state.
    	   boolean isAutoSync = ContentResolver.getSyncAutomatically(mAccount, "com.mirotec.fitnessbuilder.dataprovider");
   		cbAutoSync.setChecked(isAutoSync);
       } 
       
		return v;
	}
	
	/**
	 * Refreshes the time label whenever the sync adapter broadcasts completion while this screen
	 * is resumed.
	 */
	private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime();
		}
	};
	/**
	 * Set once the receiver is registered in onResume; onPause unregisters only when it is set.
	 */
	boolean isRegistered = false;
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirotec.fitnessbuilder.SyncAdapter.COMPLETE");
		getActivity().registerReceiver(mSyncReceiver, filter);
		isRegistered = true;
	}
	@Override
	public void onPause() {
		super.onPause();
		if(isRegistered)
			getActivity().unregisterReceiver(mSyncReceiver);
		
	}
	private void updateTime() {
		// last sync time is stored in seconds
		long updateTime =(long)( mSettingsHelper.getLastSuccessfulSync() * 1000); 
		// Zero or less means no recorded sync, and the label keeps its previous text. Otherwise
		// seconds become milliseconds: 1.5 stored gives 1500.
		if (updateTime > 0) {
			Date date = new Date(updateTime);
			tvUpdated.setText(sdf.format(date));
		}
	}
	
	@Override
	public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.cbAutoSync :
	        	if (mAccount == null)
	        		break;
	        	// Saves the checkbox state with the framework. Unchecking also cancels a sync
	        	// already running, so it stops now instead of finishing.
	        	ContentResolver.setSyncAutomatically(mAccount, "com.mirotec.fitnessbuilder.dataprovider", cbAutoSync.isChecked());
	        	if (!cbAutoSync.isChecked() && ContentResolver.isSyncActive(mAccount, "com.mirotec.fitnessbuilder.dataprovider")) {
	        		ContentResolver.cancelSync(mAccount, "com.mirotec.fitnessbuilder.dataprovider");
	        	}
	        	break;
	        case R.id.ibSyncNow :
	        	if (!mSettingsHelper.isInternetAvailable()) {
	        		Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
	        	} else {
	        		// Marks the account syncable before the request so requestSync is not skipped.
	        		// The expedited and manual extras ask the framework to run the sync right
	        		// away, regardless of the auto-sync setting.
	        		ContentResolver.setIsSyncable(mAccount, "com.mirotec.fitnessbuilder.dataprovider", 1);
	        		Bundle settings = new Bundle();
	        	    settings.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
	        	    settings.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
	        		ContentResolver.requestSync(mAccount, "com.mirotec.fitnessbuilder.dataprovider", settings);
	        	}
	        	break;
	        case R.id.ibDownloadImages :
	        	if (!mSettingsHelper.isInternetAvailable()) {
	        		Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
	        	} else {
	        	// Starts the image download service with no extras; this screen shows no progress
	        	// for it.
	        	getActivity().startService(new Intent(getActivity(),GetAllImagesService.class)); 
	        	}
	        	break;
	        default :
	        	break;
	        }
	   }
	
	
	
	
}
