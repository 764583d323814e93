/*
 * Shared base activity that gives its subclasses one options menu and its navigation. Users with
 * an access level above 3 get the pro menu, and everyone else gets the main menu. Choosing an item
 * starts the matching screen with FLAG_ACTIVITY_CLEAR_TOP, so a screen already in the task is
 * brought forward instead of a second copy being stacked.
 */
package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.client.ClientList;
import com.mirotec.fitnessbuilder.activity.settings.Settings;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.workout_builder.Name;
import com.mirotec.platform.About;
import com.mirotec.platform.ViewLog;

/**
 * An base FragmentActivity that implements the menu.
 */
public class FBFragActivity extends FragmentActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// For example, level 4 inflates pro_menu, while level 3 or lower inflates main_menu.
		if (SettingsHelper.getInstance(getApplicationContext())
				.getAccessLevel() > 3) {
			inflater.inflate(R.menu.pro_menu, menu);
		} else {
			inflater.inflate(R.menu.main_menu, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays null for ids not listed below, so those items start nothing.
		Intent intent = null;

		switch (item.getItemId()) {
		case R.id.menuHome:
			intent = new Intent(getApplicationContext(), Home.class);
			break;
		case R.id.menuLogs:
			intent = new Intent(getApplicationContext(), ViewLog.class);
			break;
		case R.id.menuWorkouts:
			intent = new Intent(getApplicationContext(), ShowWorkouts.class);
			break;
		case R.id.menuBuilder:
			intent = new Intent(getApplicationContext(), Name.class);
			break;
		case R.id.menuSettings:
			intent = new Intent(getApplicationContext(), Settings.class);
			break;
		case R.id.menuAbout:
			intent = new Intent(getApplicationContext(), About.class);
			break;
		case R.id.menuClients:
			intent = new Intent(getApplicationContext(), ClientList.class);
			break;
		}

		if (intent != null) {
			// If the target activity is already in the task, the activities above it are closed
			// and it comes to the top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		// Returns true for every item, including ids that are not handled here.
		return true;
	}
}
