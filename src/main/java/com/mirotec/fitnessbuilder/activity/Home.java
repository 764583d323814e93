/*
 * Runs the home screen, which shows a horizontally scrolling list of cards loaded from the
 * home-info content provider, with a tab group and a row of page dots that track the selected
 * card. A cursor loader fills the adapter and counts the rows of each type (1, 2, 4). The tabs,
 * the dots and the list offsets all depend on those counts, so the rows must come grouped by type
 * in that order. A shared Handler advances the list every few seconds; onResume starts it, and
 * onPause, a touch, a tab change or a click stop it. onResume also sets the branding, the menu
 * rows and the subscription banner from the stored access level and profile.
 */
package com.mirotec.fitnessbuilder.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.client.ClientList;
import com.mirotec.fitnessbuilder.activity.settings.Settings;
import com.mirotec.fitnessbuilder.activity.settings.Subscriptions;
import com.mirotec.fitnessbuilder.adapter.HomeInfoAdapter;
import com.mirotec.fitnessbuilder.fragment.DownloadAllDialog;
import com.mirotec.fitnessbuilder.fragment.MoreDialog;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.model.HomeModel;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.service.CheckInService;
import com.mirotec.fitnessbuilder.service.MobileNewsUpdate;
import com.mirotec.fitnessbuilder.service.NextHomeScreenUpdate;
import com.mirotec.fitnessbuilder.service.WeeklyContentUpdate;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.widget.HomeScreenInfo;
import com.mirotec.fitnessbuilder.workout_builder.BuilderMenu;
import com.mirotec.platform.ViewLog;
import com.mirotec.platform.Workout;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.widget.HorizontalListView;

import java.util.ArrayList;

public class Home extends FBFragActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * Delay in milliseconds between automatic advances of the card list; moveNext and onResume
	 * both use it.
	 */
	private static final int mScrollTime = 5000;
	
	private TextView tvDisplayName;
	private TextView tvCredit;
	private TextView tvUpgradeNow;
	private TextView tvExpiresIn;
    private ViewSwitcher vsLogo;
    private ImageView ivLogo;
    private HorizontalListView list;
    private RadioGroup tabs;
    private ViewSwitcher vsPager;
    private ImageView ivSecondary;
    private ImageButton ivStatus;
    HomeInfoAdapter mAdapter;
	
	private SettingsHelper mSettingsHelper;
	private FBImageDownloadQueue mImageDownloader;

	@SuppressWarnings("unused")
	private final ArrayList<HomeScreenInfo> infos = new ArrayList<HomeScreenInfo>();
	/**
	 * Number of loaded rows of type 1, 2 and 4. The tab handlers use them as offsets into the
	 * list, so with counts 3, 2 and 4 the type 4 rows start at position 5.
	 */
	private int mWeeklyCount, mNewsCount, mNextCount;
	private int mAccessLevel;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		initialize(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		initialize(intent);
	}
	
	private void initialize(Intent passedIntent){
		// A fresh Handler is made on each initialize, so callbacks posted to an earlier one are no
		// longer removed through this field.
		handler = new Handler();
		
		final String action = passedIntent.getAction();
        
        // A shutdown action sends the user to FirstLoad and closes this screen instead of building
        // the layout.
        if(Intent.ACTION_SHUTDOWN.equals(action)){
        	startActivity(new Intent(getApplicationContext(), FirstLoad.class));
        	finish();
        }else{
    		setContentView(R.layout.home);

    		mImageDownloader = FBImageDownloadQueue.getInstance(getApplicationContext());
    		
    		tvDisplayName = (TextView) findViewById(android.R.id.text1);
    		tvCredit = (TextView) findViewById(android.R.id.text2);
    		tvUpgradeNow = (TextView) findViewById(R.id.tvUpgradeNow);
    		tvExpiresIn = (TextView) findViewById(R.id.tvExpiresIn);
    		vsLogo = (ViewSwitcher) findViewById(R.id.vsLogo);
    		ivLogo = (ImageView) findViewById(R.id.ivLogo);
    		ivStatus = (ImageButton) findViewById(R.id.ivStatus);
    		ivSecondary = (ImageView) findViewById(R.id.ivSecondary);
    		
    		list = (HorizontalListView) findViewById(android.R.id.list);
    		list.setOnItemSelectedListener(this);
    		list.setOnItemClickListener(this);
    		list.setOnTouchListener(this);
    		
    		tabs = (RadioGroup) findViewById(R.id.tabs);
    		tabs.setOnCheckedChangeListener(this);
    		
    		vsPager = (ViewSwitcher) findViewById(R.id.vsPager);
    		vsPager.reset();
    		
    		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());

    		// The columns map in order onto the view ids. The adapter starts with no cursor until
    		// onLoadFinished supplies one.
    		mAdapter = new HomeInfoAdapter(this, R.layout.home_info_item, null, new String[] {
    				"title", "sub_title", "tertiary_title", "comment", "image_url", "date_added" }, new int[] { R.id.tvTitle, R.id.tvSubTitle,
    				R.id.tvCommentTitle, R.id.tvComment, R.id.ivImage, R.id.tvDate });

    		// gradient for the display name text
    		Shader textShader = new LinearGradient(0, 0, 0, Utils.dipToPixels(getApplicationContext(), 57), new int[] {
    				Color.argb(204, 255, 255, 255), Color.argb(150, 255, 255, 255), Color.argb(204, 255, 255, 255) }, new float[] { 0.266f, 0.377f, 0.477f }, Shader.TileMode.CLAMP);

    		// The vertical gradient spans 57dp. Alpha goes 204, 150, 204 between 26.6% and 47.7%
    		// of that height, and CLAMP holds the end colours outside it.
    		tvDisplayName.getPaint().setShader(textShader);
    		
    		// handle pro share intent
    		final Uri workoutBuilder = passedIntent.getData();

    		if (workoutBuilder != null) {

    			Intent intent = new Intent(getApplicationContext(), ShowWorkouts.class);
    			int isShared = passedIntent.getIntExtra("isShared", 0);

    			// A missing extra counts as 0, so ShowWorkouts opens on tab 2 unless isShared is
    			// set to a non-zero value.
    			if (isShared == 0) {
    				intent.putExtra("extraTab", 2);
    			} else {
    				intent.putExtra("extraTab", 3);
    			}

    			startActivity(intent);
    		}

    		// restartLoader rather than initLoader, so a new intent queries the home rows again.
    		getSupportLoaderManager().restartLoader(0, null, this);
    		
    		// download all option
    		if (!mSettingsHelper.getAskedDownloadAll()) {
    			DownloadAllDialog downloadAll = new DownloadAllDialog();
    			downloadAll.show(getSupportFragmentManager(), "Download All");

    			mSettingsHelper.setAskedDownloadAll(true);
    		}
        }
	}

	@Override
	protected void onResume() {

		super.onResume();

		startService(new Intent(getApplicationContext(), WeeklyContentUpdate.class));
		startService(new Intent(getApplicationContext(), MobileNewsUpdate.class));

		FitnessBuilderProtos.Profile profile = mSettingsHelper.getUser().getProfile();

		mAccessLevel = mSettingsHelper.getAccessLevel();
		
		String companyDisplayName = profile.getCompanyDisplayName();
		
		View normalRow1 = findViewById(R.id.trNormalRow1);
		View normalRow2 = findViewById(R.id.trNormalRow2);
		View proRow1 = findViewById(R.id.trProRow1);
		View proRow2 = findViewById(R.id.trProRow2);

		// Levels 4 and 5 swap in the pro rows and the clients icon. Level 5 shows the patients
		// icon instead when the profile flag is set. Every other level shows the normal rows and
		// the builder icon.
		switch (mAccessLevel) {
			case 4:
				ivSecondary.setImageResource(R.drawable.selector_home_clients);
				normalRow1.setVisibility(View.GONE);
				normalRow2.setVisibility(View.GONE);
				proRow1.setVisibility(View.VISIBLE);
				proRow2.setVisibility(View.VISIBLE);
				break;
				
			case 5:
				ivSecondary.setImageResource(profile.getIsPTUsingPatients() ? R.drawable.selector_home_patients : R.drawable.selector_home_clients);
				normalRow1.setVisibility(View.GONE);
				normalRow2.setVisibility(View.GONE);
				proRow1.setVisibility(View.VISIBLE);
				proRow2.setVisibility(View.VISIBLE);
				break;
				
			default:
				ivSecondary.setImageResource(R.drawable.selector_home_builder);
				normalRow1.setVisibility(View.VISIBLE);
				normalRow2.setVisibility(View.VISIBLE);
				proRow1.setVisibility(View.GONE);
				proRow2.setVisibility(View.GONE);
				break;
		}
		
		// pro user business mode displays logo & company_name
		if (mAccessLevel >= 4 && (profile.getHasCompanyLogo() || !TextUtils.isEmpty(companyDisplayName))) {
			ivStatus.setVisibility(View.GONE);
			
			if(profile.getHasCompanyLogo()){
				ivLogo.setVisibility(View.VISIBLE);
				FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.LOGO, "logo.png");
				mImageDownloader.setImageToDownload(imageInfo);
				mImageDownloader.setImageView(ivLogo, imageInfo, R.drawable.custom_logo_frame);				
			}else{
				ivLogo.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(companyDisplayName)){
				tvDisplayName.setText(companyDisplayName);
				// Child 1 of vsLogo shows the display name; child 0 is used in the else branch.
				vsLogo.setDisplayedChild(1);
			}
			
			if(mAccessLevel == 5){
				tvCredit.setText("POWERED BY FITNESSBUILDER PT");
			}else{
				tvCredit.setText("POWERED BY FITNESSBUILDER PRO");
			}
			
		}else{
			vsLogo.setDisplayedChild(0);
			ivLogo.setVisibility(View.GONE);
			ivStatus.setVisibility(View.VISIBLE);
			
			// Level 3, 4 and 5 each get their own badge; any other value falls back to the free
			// badge.
			switch (mAccessLevel) {
	    	case 3:
	    		ivStatus.setImageResource(R.drawable.selector_level_plus);
	    		break;
	    	case 4:
	    		ivStatus.setImageResource(R.drawable.selector_level_pro);
	    		break;
	    	case 5:
	    		ivStatus.setImageResource(R.drawable.selector_level_pt);
	    		break;
	    	default:
	    		ivStatus.setImageResource(R.drawable.selector_level_free);
	    		break;
	    	}
		}
		
		FitnessBuilderProtos.SubscriptionInfo info = mSettingsHelper.getSubscriptionStatus().getCurrentStatus().getSubscriptionInfo();
		
		// Visibility is reset on every resume, so an earlier banner state does not survive a
		// change of subscription.
		tvUpgradeNow.setVisibility(View.GONE);
		tvExpiresIn.setVisibility(View.GONE);
		tvCredit.setVisibility(View.VISIBLE);
		
		// my sub expires in days
		if (info.getSubscriptionSource() == FitnessBuilderProtos.SubscriptionSource.CONSUMABLE) {
			// The expiration date is in seconds and is scaled to milliseconds. Whole days left are
			// found by integer division, so 4.9 days left gives 4 and a past date gives 0 or a
			// negative count.
			long expirationDate = (long)(info.getExpirationDate() * 1000);
			int expiresIn = (int)((expirationDate - System.currentTimeMillis())/86400000);
			
			// An expired date starts CheckInService, while the banner below is still shown.
			if(expirationDate < System.currentTimeMillis()){
				startService(new Intent(getApplicationContext(), CheckInService.class));
			}
			
			// Trials always show the countdown. Otherwise it appears when fewer than 5 whole days
			// remain, for example 3 days (259,200,000 ms / 86,400,000 = 3).
			if (info.getIsTrial() || expiresIn < 5) {
				tvExpiresIn.setText(getResources().getQuantityString(R.plurals.expiresInCount, expiresIn, Integer.valueOf(expiresIn)));
				tvExpiresIn.setVisibility(View.VISIBLE);
				
				tvUpgradeNow.setVisibility(View.VISIBLE);
				tvUpgradeNow.setText("RENEW NOW");
				tvCredit.setVisibility(View.GONE);
			}			
		} else if (mAccessLevel < 3) { // free user upgrade now
			tvUpgradeNow.setVisibility(View.VISIBLE);
		}

		// The first advance is posted after the list's pending layout, then runs every mScrollTime
		// ms until onPause removes it.
		list.post(new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(runnableMove, mScrollTime);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops image downloads and the auto-scroll while the screen is not visible; onResume
		// restarts the scroll.
		mImageDownloader.stopDownload();
		handler.removeCallbacks(runnableMove);
	}

	public void workoutsClicked(View v) {
		startActivity(new Intent(this, ShowWorkouts.class));
	}

    /**
     * Below level 4 this opens the builder, matching the builder icon set in onResume; otherwise
     * it opens the client list.
     */
    public void secondaryClicked(View v) {
        if(mAccessLevel < 4){
            startActivity(new Intent(this, BuilderMenu.class));
        } else {
            startActivity(new Intent(this, ClientList.class));
        }
    }

	public void logClicked(View v) {
		startActivity(new Intent(this, ViewLog.class));
	}

	public void nextWorkoutClicked(View v) {
		startActivity(new Intent(this, NextWorkout.class));
	}

	public void favoritesClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), WorkoutList.class);
		intent.setData(DataModel.Favorite.CONTENT_URI);
		startActivity(intent);
	}

	public void moreClicked(View v) {
		// The dialog is told whether the access level is above 3.
		MoreDialog d = MoreDialog.getInstance(mSettingsHelper.getAccessLevel() > 3);
		d.show(getSupportFragmentManager(), "more");
	}

    public void askClicked(View v) {
        startActivity(new Intent(this, AskEmail.class));
    }

	public void nutritionClicked(View v) {
		Intent intent = new Intent(this, More.class);
		intent.setData(Uri.parse("http://www.fitness-vendor.example/more/nutrition/index.html"));
		startActivity(intent);
	}

	public void clientsClicked(View v) {
		startActivity(new Intent(this, ClientList.class));
	}

    public void libraryClicked(View v) {
        startActivity(new Intent(this, Library.class));
    }

    public void workoutBuilderClicked(View v) {
        Intent intent;

        intent = new Intent(this, BuilderMenu.class);
        // With this flag, the builder and anything above it are cleared when the task is reset
        // from the launcher.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        startActivity(intent);
    }

	public void settingsClicked(View view) {
		startActivity(new Intent(getApplicationContext(), Settings.class));
	}

	/** menu */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// disable Home menu
		MenuItem home = menu.findItem(R.id.menuHome);
		// This screen is already home, so its menu entry is hidden if the inherited menu contains
		// it.
		if (home != null)
			home.setVisible(false);

		return true;
	}

	public void upgradeClicked(View v) {
		startActivity(new Intent(getApplicationContext(), Subscriptions.class));
	}
	
	/** Radio group radio button multi page view pager **/

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// stop the automatic card scrolling
		handler.removeCallbacks(runnableMove);
		
		// scroll to respective card
		switch (checkedId) {
		case R.id.rbLatest:
			list.setSelection(0);
			break;
			
		case R.id.rbNews:
			// News rows follow the type 1 rows, so their first position equals the type 1 count.
			list.setSelection(mWeeklyCount);
			break;
			
		case R.id.rbNext:
			list.setSelection(mWeeklyCount + mNewsCount);
			break;
		}
		
		// Also runs when onItemSelected calls tabs.check, unless that method has detached this
		// listener first.
		populateNewPager(checkedId, 0);
	}
	
	/**
	 * Fills the page dots for a tab and checks the dot at checkedPosition. vsPager holds two
	 * RadioGroups. When the dot count changes, the hidden group is rebuilt and shown; otherwise
	 * only the check on the visible group moves.
	 */
	private void populateNewPager(int checkedId, int checkedPosition) {
		final RadioGroup rg = (RadioGroup) vsPager.getCurrentView();
		int size = 0;
		
		// An unknown checkedId leaves size at 0, which gives an empty dot row.
		switch (checkedId) {
		case R.id.rbLatest:
			size = mWeeklyCount;
			break;
			
		case R.id.rbNews:
			size = mNewsCount;
			break;
			
		case R.id.rbNext:
			size = mNextCount;
			break;
		}
		
		// check current count to save creating new buttons
		if(size != rg.getChildCount()){
			// get next view
			final RadioGroup newRG = (RadioGroup) vsPager.getNextView();
			newRG.removeAllViews();
			
			int topPadding = Utils.dipToPixels(getApplicationContext(), 5);
			
			// get image size 
			Drawable d = getResources().getDrawable(R.drawable.selector_home_pager);			
			// Each dot is laid out at the selector drawable's own intrinsic size.
			final int height = d.getIntrinsicHeight();
			final int width = d.getIntrinsicWidth();
			
			// add radio buttons
			for (int i = 0; i < size; i++) {
				RadioButton rb = new RadioButton(this);
				rb.setButtonDrawable(R.drawable.selector_home_pager);

				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(width, height);
				
				lp.bottomMargin = 0;
				lp.topMargin = topPadding;
				lp.leftMargin = topPadding;
				lp.rightMargin = topPadding;

				// Dot ids are position + 1, so check(checkedPosition + 1) selects the dot at
				// checkedPosition. A position past the last dot matches no button.
				rb.setId(i+1);

				// button at the current position is checked
				if(checkedPosition == i){
					rb.setChecked(true);
				}
				
				newRG.addView(rb, lp);
			}

			vsPager.showNext();
			newRG.check(checkedPosition+1);
		} else{
			rg.check(checkedPosition+1);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int start = 0;
		int checkedId = 0;
		
		final Cursor c = (Cursor) mAdapter.getItem(position);
		final int type = c.getInt(c.getColumnIndex("type"));
		
		// The listener is detached while checking the tab, so onCheckedChanged does not stop the
		// auto-scroll or jump the list.
		tabs.setOnCheckedChangeListener(null);
		switch (type) {
		case 1:
			tabs.check(R.id.rbLatest);
			start = position;
			
			checkedId = R.id.rbLatest;
			break;
			
		case 2:
			tabs.check(R.id.rbNews);
			
			checkedId = R.id.rbNews;
			start = position - mWeeklyCount;
			break;
			
		case 4:
			tabs.check(R.id.rbNext);
			
			checkedId = R.id.rbNext;
			start = position - mWeeklyCount - mNewsCount;
			break;
		}
		
		tabs.setOnCheckedChangeListener(this);
		
		final int checkedIdPost = checkedId;
		final int startPost = start;
		
		// RadioButton's do not change post checked
		vsPager.post(new Runnable() {
			
			@Override
			public void run() {
				populateNewPager(checkedIdPost, startPost);
			}
		});		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
	
	/**
	 * Advances the selection by one and wraps around: with 5 cards, position 4 goes to 0. It then
	 * schedules itself again, so the scroll keeps running until its callback is removed. An empty
	 * adapter stops the cycle.
	 */
	private void moveNext(){
		handler.removeCallbacks(runnableMove);
		
		int count = mAdapter.getCount();
		if (count >= 1) {
			
			int currentPosition = list.getSelectedPosition();
			
			int i;
			if (currentPosition == count - 1)
				i = 0;
			else
				i = currentPosition + 1;
			
			list.smoothScrollToPosition(i);
			
			handler.postDelayed(runnableMove, mScrollTime);
		}
	}
	
	Runnable runnableMove = new Runnable() {
        public void run() {
        	moveNext();
        }
    };
    
    Handler handler;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click stops the auto-scroll.
		handler.removeCallbacks(runnableMove);
		
		Cursor c = (Cursor) mAdapter.getItem(position);
		int type = c.getInt(c.getColumnIndex("type"));
		int status = c.getInt(c.getColumnIndex("sync_status"));
		Intent intent;
		
		// prevent all item only browse mode
		if(status == 2){
			return;
		}
		
		switch (type) {
		case 1:
			// A sub_type of 1 opens the workout itself; any other value opens the library preview
			// by screen_id. In both cases LatestDetail is started after it.
			int subType = c.getInt(c.getColumnIndex("sub_type"));
			
			// pt or up workout
			if(subType == 1){
			    long productId = c.getLong(c.getColumnIndex("product_id"));
				long programId = c.getLong(c.getColumnIndex("program_id"));
				long workoutId = c.getLong(c.getColumnIndex("workout_id"));
				
				Uri screenUri = ContentUris.withAppendedId(DataModel.Product.CONTENT_URI, productId);
				// With product 7, program 3 and workout 12, this builds the product URI for 7
				// followed by programs/3/workouts/12. appendEncodedPath keeps the slashes as path
				// separators.
				String relativePath = String.format("programs/%s/workouts/%s", programId,
				        workoutId);
				screenUri = screenUri.buildUpon().appendEncodedPath(relativePath).build();
				
            	intent = new Intent(getApplicationContext(), Workout.class);
            	intent.setData(screenUri);
            	startActivity(intent);
			}else{ // weekly update preview only
				long screen_id = c.getLong(c.getColumnIndex("screen_id"));
            	intent = new Intent(getApplicationContext(), ShowDailyExercise.class);
            	intent.putExtra("isMale", mSettingsHelper.getWorkoutImageIsMale());
            	intent.setData(ContentUris.withAppendedId(DataModel.Show_Library.CONTENT_URI, screen_id));
            	startActivity(intent);
			}
			
			Intent testIntent = new Intent(getApplicationContext(), LatestDetail.class);
			testIntent.putExtra(LatestDetail.EXTRA_TITLE, c.getString(c.getColumnIndex("title")));
			// Sub_type 1 rows use sub_title and the others use tertiary_title as the detail
			// subtitle.
			testIntent.putExtra(LatestDetail.EXTRA_SUBTITLE, c.getString(c.getColumnIndex(subType == 1 ? "sub_title" : "tertiary_title")));
			testIntent.putExtra(LatestDetail.EXTRA_COMMENT, c.getString(c.getColumnIndex("comment")));
			
			startActivity(testIntent);
			
			break;

		case 2:
		    int syncStatus = c.getInt(c.getColumnIndex("sync_status"));
            // News opens only when sync_status is 3 and a connection is available; every other
            // case shows the connectivity toast.
            if (syncStatus == 3 && mSettingsHelper.isInternetAvailable()) {

                String url = c.getString(c.getColumnIndex("url"));

                intent = new Intent(getApplicationContext(), NewsDetail.class);
                intent.putExtra("newsUrl", url);
                intent.putExtra(Intent.EXTRA_TITLE, c.getString(c.getColumnIndex("title")));
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
            }
			break;

		case 4:
            // Builds the same workout URI as type 1 rows with sub_type 1.
            long productId = c.getLong(c.getColumnIndex("product_id"));
            long programId = c.getLong(c.getColumnIndex("program_id"));
            long workoutId = c.getLong(c.getColumnIndex("workout_id"));
            
            Uri screenUri = ContentUris.withAppendedId(DataModel.Product.CONTENT_URI, productId);
            String relativePath = String.format("programs/%s/workouts/%s", programId,
                    workoutId);
            screenUri = screenUri.buildUpon().appendEncodedPath(relativePath).build();
            
            intent = new Intent(getApplicationContext(), Workout.class);
            intent.setData(screenUri);
            startActivity(intent);
			
			break;
		}
	}
	
	/** Loader **/

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects type 2 rows only when latest is 1, and all rows of other types. Results are
		// sorted by rank ascending, then by date_added newest first.
		return new CursorLoader(
				getApplicationContext(), 
				HomeModel.HomeInfo.CONTENT_URI, 
				null, 
				String.format("(%s=%s AND %s=%s) OR %s <> %s",
						"type",
						2,
						"latest",
						1,
						"type",
						2), 
				null, 
				"rank ,date_added DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Counts are rebuilt from zero on each load, because the tab offsets depend on them.
		mWeeklyCount = 0;
		mNewsCount = 0;
		mNextCount = 0;
		
		int type;
		String url;
		
		ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>();
		
		// The cursor is rewound first, since an earlier pass may have left it at a later position.
		cursor.moveToPosition(-1);
		while(cursor.moveToNext()){
			type = cursor.getInt(cursor.getColumnIndex("type"));
			url = cursor.getString(cursor.getColumnIndex("image_url"));
			
			switch (type) {
			case 1:
				mWeeklyCount++;
				if(!TextUtils.isEmpty(url)){
					// Card thumbnails are requested under the image_url name with a t_ prefix.
					// Rows with an empty url are counted but not queued.
					images.add(FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC_HOME, "t_"+url));
				}
				break;
				
			case 2:
				mNewsCount++;
				if(!TextUtils.isEmpty(url)){
					images.add(FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.NEWS_HOME, "t_"+url));
				}
				break;
				
			case 4:
				mNextCount++;
				if(!TextUtils.isEmpty(url)){
					images.add(FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC_HOME, "t_"+url));
				}
				break;
			}
		}
		
		// When no type 4 rows exist, NextHomeScreenUpdate is started.
		if(mNextCount == 0){
			startService(new Intent(getApplicationContext(), NextHomeScreenUpdate.class));
		}

		mImageDownloader.setImagesToDownload(images);
		
		mAdapter.swapCursor(cursor);
		
		// The adapter is attached only once; later loads just swap its cursor.
		if(list.getAdapter() == null){
			list.setAdapter(mAdapter);
		}
		
		// new display, set cards to position 1
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				populateNewPager(tabs.getCheckedRadioButtonId(), 0);
			}
		});
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor so the adapter no longer reads a reset one.
		mAdapter.swapCursor(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event to the list, so scrolling still works; the touch only
		// stops the auto-scroll.
		handler.removeCallbacks(runnableMove);
		return false;
	}
}
