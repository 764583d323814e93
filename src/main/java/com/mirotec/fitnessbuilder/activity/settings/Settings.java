/*
 * Runs the settings screen as a bar of radio-button tabs, where each selection swaps one fragment
 * into the container. The same activity also receives the fragments' callbacks to save a profile
 * or upload an image. onFirstLoad inflates the layout and records a starting tab from the intent
 * action. onResume then shows or hides the pro tab from the stored user and access level, checks a
 * tab if none is checked, and queues the profile picture for download. Profile saves and image
 * uploads run as background APIAsyncTask subclasses that write their results back through the
 * SettingsHelper and FBImageDownloadQueue instances fetched with getInstance.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.Home;
import com.mirotec.fitnessbuilder.api.APIAsyncTask;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.fragment.SettingsFragment;
import com.mirotec.fitnessbuilder.fragment.SettingsProFragment;
import com.mirotec.fitnessbuilder.fragment.SettingsProfileFragment;
import com.mirotec.fitnessbuilder.fragment.SettingsSyncFragment;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.interfaces.OnSaveProfileListener;
import com.mirotec.fitnessbuilder.interfaces.OnUploadImageListener;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.FileUtils;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 
 * Top level activity for Settings
 * We can route to the specific leaf fragments from here
 * 
 * The intent action decides which tab to navigate to
 *
 */
public class Settings extends FBFragActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SettingsFragment.OnRefreshTabNeededListener, OnSaveProfileListener, OnUploadImageListener {
	RadioGroup rgTabs;
	RadioButton rbPro;
	SettingsHelper mSettingsHelper;
	private int mAccessLevel;
	SettingsFragment mSettingsFragment;
	SettingsProfileFragment mSettingsProfileFragment;
	FBImageDownloadQueue mImageDownloader;
	
	/**
	 * Holds the tab to open when none is checked yet. -1 means none was requested, so onResume
	 * falls back to rbSettings; a SYNC intent action sets it to rbSync.
	 */
	private int initialTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		onFirstLoad(getIntent());
	}
	
	@Override protected void onPause() {
		
		super.onPause();
	}

	/**
	 * Called from both onCreate and onNewIntent. Because it calls setContentView again, a new
	 * intent rebuilds the tab views and rebinds rgTabs and rbPro to the new widgets.
	 */
	private void onFirstLoad(Intent intent) {
		mImageDownloader = FBImageDownloadQueue.getInstance(getApplicationContext());
		
		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
		
		setContentView(R.layout.frag_settings_layout);
		rgTabs = (RadioGroup) findViewById(R.id.tabs);
		rbPro = (RadioButton) findViewById(R.id.rbPro);
		
		// The listener is registered before any tab is checked, so the check made in onResume goes
		// through onCheckedChanged and loads the first fragment.
		rgTabs.setOnCheckedChangeListener(this);
		
		// Determine the starting fragment.
		// If the intent action was a sync, start on the sync tab
		initialTab = -1;
		// Calling equals on the literal makes a null intent action give false instead of throwing.
		// The literal matches Intent.ACTION_SYNC.
		if ("android.intent.action.SYNC".equals(intent.getAction())) {
			initialTab = R.id.rbSync;
		}
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Have to call our handle function when fired from another activity
		onFirstLoad(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showTabsBasedOnAccessLevel();
		
		// If no fragment is selected
		if (rgTabs.getCheckedRadioButtonId() == -1)
			// Which tab are we going to select
			rgTabs.check((initialTab == -1) ? R.id.rbSettings : initialTab);
		
		// Queues the profile picture under the fixed name pic.jpg, but only for a user who holds
		// an auth token.
		if (mSettingsHelper.getUser().hasAuthToken()) {
			mImageDownloader.setImageToDownload(FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.PROFILE, "pic.jpg"));
		}
	}
	/**
	 * Re-reads the user and access level on every call and caches the level in mAccessLevel. With
	 * no user, no token, or a level below 4, the pro tab is hidden. Level 5 is labelled "PT" and
	 * any other level of 4 or more is labelled "Pro". For example, level 3 hides the tab, level 4
	 * shows "Pro" and level 5 shows "PT".
	 */
	private void showTabsBasedOnAccessLevel() {
		com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.User user = mSettingsHelper.getUser();
		mAccessLevel = mSettingsHelper.getAccessLevel();
		
		// Show / hide pro section based on subscription status
		if (user == null || (!user.hasAuthToken()) || mAccessLevel < 4) {
			rbPro.setVisibility(View.GONE);	
		}
		else {
			rbPro.setVisibility(View.VISIBLE);
			rbPro.setText((mAccessLevel == 5) ? "PT" : "Pro");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A RadioGroup reports -1 when its selection is cleared, so there is no fragment to load.
		if (checkedId == -1)
			return;
		
		// Loads up a fragment based on the clicked button
		Fragment f = null;
		// Each check builds a new fragment instance. An id not listed here leaves f null, and the
		// container keeps its current fragment.
		switch(checkedId) {
			case R.id.rbProfile:
				f = new SettingsProfileFragment(mImageDownloader);
				break;
			case R.id.rbSettings:
				f = new SettingsFragment(mImageDownloader);
				break;
			case R.id.rbSync:
				f = new SettingsSyncFragment();
				break;
			case R.id.rbPro:
				f = new SettingsProFragment(mImageDownloader);
				break;
		}
		
		if (f != null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, f).commit();
	}

	/**
	 * Opens ManageFacebook only when SettingsHelper reports a connection; otherwise it shows a
	 * long toast and stays on this screen.
	 */
	public void manageFacebookClicked(View v) {
		if (mSettingsHelper.isInternetAvailable()) {
			Intent i = new Intent(getApplicationContext(), ManageFacebook.class);
			startActivity(i);
		}
		else {
			Toast.makeText(getApplicationContext(), "You need an internet connection to manage Facebook.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same connectivity gate as manageFacebookClicked, but it opens ManageTwitter.
	 */
	public void manageTwitterClicked(View v) {
		if (mSettingsHelper.isInternetAvailable()) {
			Intent i = new Intent(getApplicationContext(), ManageTwitter.class);
			startActivity(i);
		}
		else {
			Toast.makeText(getApplicationContext(), "You need an internet connection to manage Twitter.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void refreshTabs() {
		showTabsBasedOnAccessLevel();
	}
	
	/**
	 * Runs when a profile save succeeds with shouldClose set. FLAG_ACTIVITY_CLEAR_TOP finishes the
	 * activities above an existing Home in the task, so the user lands back on Home.
	 */
	private APIAsyncTask.OnSuccessCallback mUserUpdateSuccess = new APIAsyncTask.OnSuccessCallback() {
		@Override
		public void onSuccess() {
			Intent i = new Intent(getApplicationContext(), Home.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	};

	/**
	 * Copies the stored user through its builder with the new profile swapped in, and shows the
	 * progress dialog. The success callback is passed only when shouldClose is true, so a save
	 * without close leaves the user on this screen.
	 */
	@Override
	public void saveProfile(FitnessBuilderProtos.Profile p, boolean shouldClose) {
		FitnessBuilderProtos.User user = mSettingsHelper.getUser();
		new UpdateUser(this, true, (shouldClose) ? mUserUpdateSuccess : null).execute(FitnessBuilderProtos.User.newBuilder(user).setProfile(p).build());
	}
	
	private class UpdateUser extends APIAsyncTask {
		public UpdateUser(Context context, boolean showDialog, APIAsyncTask.OnSuccessCallback mUserUpdateSuccess) {
			super(context, showDialog, mUserUpdateSuccess);
		}
		
		@Override
		protected void runRequest(Object... params) {
			super.runRequest(params);
			
			// Success is reset first, so every early return below reports failure with its own
			// message.
			mIsSuccessful = false;
			// The caller must pass the User to send as the first and only parameter.
			FitnessBuilderProtos.User user = (FitnessBuilderProtos.User) params[0];
			
			if (user == null || (!user.hasAuthToken())) {
				mErrorMessage = "You are not logged in";
				return;
			}
			
			try {
				APICaller caller = APICaller.getInstance(Settings.this.getApplicationContext());
				FitnessBuilderProtos.UserResponse userResponse = caller.updateProfile(user);
				// Use the user object returned by the server after save
				if (userResponse != null)
					user = userResponse.getUser();
			}
			catch (Exception e) {
				e.printStackTrace();
				mErrorMessage = "Update Failed";
				return;
			}

			// Only reached when the server call did not throw.
			if (user != null) {
				// Persists the user the server returned, so later calls to getUser see the saved
				// profile.
				mSettingsHelper.setUser(user);
				mIsSuccessful = true;
			}
		}
	}
	
	@Override
	public void uploadImage(FBImageInfo.ImageType imageType, String imageName, WeakReference<ImageView> wr) {
		new UploadImage(this, true, imageType, imageName, wr).execute();
	}
	
	/**
	 * Reads the pending image from the waiting-to-upload directory and sends the full-size image
	 * to the server. It then saves a square scaled PNG copy to local storage under mFilename and
	 * queues that name for download.
	 */
	private class UploadImage extends APIAsyncTask {
		private Bitmap uploadBitmap;
		private FBImageInfo.ImageType imageType;
		private File originalFile = null;
		private String mFilename;
		private APICaller mAPICaller;
		private FitnessBuilderProtos.User mUser;
		private int mWidth;
		private WeakReference<ImageView> mWeakReference;

		/**
		 * Runs after the background work. It points the ImageView at the new image only if the
		 * view has not been collected in the meantime.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (mWeakReference != null && mWeakReference.get() != null)
				mImageDownloader.setImageView(mWeakReference.get(), FBImageDownloadQueue.makeImageInfo(imageType, mFilename));
		}

		public UploadImage(Context context, boolean showDialog, FBImageInfo.ImageType imageType, String imageName, WeakReference<ImageView> wr) {
			super(context, showDialog);
			this.imageType = imageType;
			mFilename = imageName;
			mAPICaller = APICaller.getInstance(Settings.this.getApplicationContext());
			SettingsHelper sh = SettingsHelper.getInstance(Settings.this.getApplicationContext());
			mUser = sh.getUser();
			mWeakReference = wr;
			FBImageDownloadQueue mImageDownloader = FBImageDownloadQueue.getInstance(Settings.this.getApplicationContext());

			// mWidth is used as both width and height below, so the local copy is always square at
			// the logo size.
			mWidth = mImageDownloader.getLogoSize();
			
			// PROFILE reads pic.jpg and LOGO reads logo.png; any other type leaves originalFile
			// null.
			switch(imageType) {
				case PROFILE:
					originalFile = new File(Utils.getWaitingToUploadDirectory(Settings.this.getApplicationContext()), "pic.jpg");
					break;
				case LOGO:
					originalFile = new File(Utils.getWaitingToUploadDirectory(Settings.this.getApplicationContext()), "logo.png");
					break;
				default:
					break;
			}
		}

		@Override
		protected void runRequest(Object... params) {
			super.runRequest(params);
			
			uploadBitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath());
			String uploadedFileName = null;
			File saveFile = null;
			
			try {
				
				// Upload errors are swallowed here, so a failed or offline upload still saves the
				// local copy. In that case uploadedFileName stays null and the temp file is kept.
				if (mSettingsHelper.isInternetAvailable()) {
					try {
						uploadedFileName = mAPICaller.uploadImage(uploadBitmap, mUser, imageType); // Upload the original image
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				uploadBitmap = Bitmap.createScaledBitmap(uploadBitmap, mWidth, mWidth, true);
				saveFile = new File(Utils.getRootStorageDirectory(Settings.this.getApplicationContext(), imageType), mFilename);
				FileUtils.TranslateOutputStream out = new FileUtils.TranslateOutputStream(saveFile);
				try {
					uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				finally {
					out.close();
				}
				// Marked successful once the local PNG is written, whether or not the upload
				// returned a name.
				mIsSuccessful = true;
				
				// If the image has been uploaded to the server successfully, then we can delete the original temp file.
				if (!TextUtils.isEmpty(uploadedFileName) && originalFile != null && originalFile.exists())
					originalFile.delete();
			}
			catch (Exception e) {
				// If the image has been uploaded to the server successfully, then we can delete the original temp file.
				if (!TextUtils.isEmpty(uploadedFileName) && originalFile != null && originalFile.exists())
					originalFile.delete();
				
				// If we had a failure, we want to eliminate the potentially modified file
				if (saveFile != null && saveFile.exists())
					saveFile.delete();
				
				e.printStackTrace();
				mErrorMessage = "Failed to upload";
			}
			finally {
				// recycle frees the scaled bitmap's pixel memory right away instead of waiting for
				// garbage collection.
				if (uploadBitmap != null) {
					uploadBitmap.recycle();
					uploadBitmap = null;
				}
				// Queues the saved name so the download queue picks up the new image for its
				// views.
				if (!TextUtils.isEmpty(mFilename)) {
					mImageDownloader.setImageToDownload(FBImageDownloadQueue.makeImageInfo(imageType, mFilename));
				}
			}
		}
	}

}
