/*
 * Splash screen that shows a loading image and starts the first-load and news-update services.
 * When FirstLoadService's broadcast arrives, it records the install time, opens FirstLoad, starts
 * the weekly content update and closes itself.
 */
package com.mirotec.fitnessbuilder.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.service.FirstLoadService;
import com.mirotec.fitnessbuilder.service.MobileNewsUpdate;
import com.mirotec.fitnessbuilder.service.WeeklyContentUpdate;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class Loading extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Set loading image
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.loading_image);
		setContentView(iv);

	    super.onCreate(savedInstanceState);
	    
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirotec.fitnessbuilder.FirstLoadService");
		// The receiver is registered before the service starts so its broadcast cannot arrive
		// unheard.
		registerReceiver(mUpdateUserInfoReceiver, filter);

	    startService(new Intent(getApplicationContext(),FirstLoadService.class));

	    //run the mobile news update service as soon as the app is loaded
	    startService(new Intent(getApplicationContext(),MobileNewsUpdate.class));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mUpdateUserInfoReceiver);
	}
	
	/**
	 * Save the install date, open the first load screen
	 * and start the weekly content update service
	 */
	BroadcastReceiver mUpdateUserInfoReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs each time the broadcast is received, so the install date is the time of that
			// broadcast.
			SettingsHelper.getInstance(getApplicationContext()).setInstallDate(System.currentTimeMillis());
			startActivity(new Intent(getApplicationContext(),FirstLoad.class));
			startService(new Intent(getApplicationContext(),WeeklyContentUpdate.class));
			Loading.this.finish();
		}	
	};
}
