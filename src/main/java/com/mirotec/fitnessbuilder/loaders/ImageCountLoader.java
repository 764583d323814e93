package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.util.SyncHelper;

import java.util.List;

/**
 * Loads how far the image download has got, in percent: the screens and images that the image
 * pipeline already holds on disk, out of all of them, for the logged-in user.
 */
public class ImageCountLoader extends AsyncLoader<Integer> {

	ContentResolver contentResolver;
	UserPreferences preferences;

	public ImageCountLoader(Context context) {
		super(context);
		App.getAppComponent(context).inject(this);
	}

	@Override
	public Integer loadInBackground() {
		List<Object> items = SyncHelper.loadSyncItems(contentResolver);
		int ready = SyncHelper.countReadyItems(items, preferences.getLoggedInUser());
		return SyncHelper.percentComplete(ready, items.size());
	}
}
