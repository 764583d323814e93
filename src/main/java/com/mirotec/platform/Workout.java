/*
 * Shows a workout's screens in a ViewPager whose adapter, cursor and edits live in a headless
 * WorkoutData fragment, found by tag or added once in onCreate. Page changes, from swipes or
 * thumbnail clicks, go through onPageSelected to keep the thumbnail gallery and the header's video
 * and favorite icons in step with the current cursor row. Header and row callbacks are forwarded
 * to WorkoutData for the current page, while favorites are read and written on AsyncTasks. The
 * timer service is bound in onResume and unbound in onPause. Editing first saves, then waits for a
 * SAVED broadcast before opening the clone or builder screen.
 */
package com.mirotec.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.workout_details.EditNote;
import com.mirotec.fitnessbuilder.adapter.WorkoutPagerAdapter;
import com.mirotec.fitnessbuilder.fragment.PromptDialog;
import com.mirotec.fitnessbuilder.fragment.ThumbGallery;
import com.mirotec.fitnessbuilder.fragment.TimeDialogFragment;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;
import com.mirotec.fitnessbuilder.fragment.WorkoutData;
import com.mirotec.fitnessbuilder.fragment.WorkoutHeaderFragment;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.widget.ElapsedTimerPickerDialog;
import com.mirotec.fitnessbuilder.widget.NumberPicker;
import com.mirotec.fitnessbuilder.workout_builder.Name;
import com.mirotec.fitnessbuilder.workout_builder.WorkoutBuilder;
import com.mirotec.platform.service.TimerService;
import com.mirotec.platform.widget.TimerView;

/**
 * Display the workout in a view pager so the user can easily flip through all
 * the screens in the workout.
 * 
 */
public class Workout extends FBFragActivity implements ThumbGallery.OnThumbClickListener, ViewPager.OnPageChangeListener,
		WorkoutHeaderFragment.OnHeaderChangeListener, WorkoutPagerAdapter.OnClearAllClickListener,
		WorkoutPagerAdapter.OnRowItemChangedListener, WorkoutData.OnLoadCompleteListener {

	/**
	 * Read only for non-system workouts in insertReceiver; when true, editing opens the clone flow
	 * instead of the builder.
	 */
	public static final String EXTRA_IS_SHARED = "isShared";
	
	private ThumbGallery mGallery;
	private ViewPager mPager;
	private WorkoutData mWorkoutData;
	private long mClientId;
	SettingsHelper mSettingsHelper;
	ViewGroup mContainerFrame;
	/**
	 * Request code for EditNote; onActivityResult handles only this code itself and passes every
	 * result to super.
	 */
	private static final int COMMENT = 126;
	private TimerView mTimer;
	private TimerService mTimerService;
	private Handler handler;
	/**
	 * Overshoot tension for the timer slide; MyScaler uses friction - 4, which is a tension of 0,
	 * so the container margin does not overshoot.
	 */
	private final float friction = 4f;
	private final int animationTime = 350;
	/**
	 * Set as soon as bindService is called, not when the connection arrives, so onPause unbinds
	 * even before onServiceConnected runs.
	 */
	private boolean mTimerBound = false;
	private final int REQUEST_CODE_EDIT = 1235;
	private final int REQUEST_CODE_FINISHED = 1254;
	private WorkoutHeaderFragment mWorkoutHeaderFragment;
	private ViewSwitcher vsSwitcher;
	/**
	 * Recomputed in onCreate from whether the data URI contains "programs"; it controls favorite
	 * icons, gallery mode and the edit flow.
	 */
	boolean isSystemWorkout = true;
	/**
	 * -1 means no pending move; loadCompleted consumes it once and resets it to -1.
	 */
	private int moveTo = -1; // used for moving to a specific page in the
								// viewpager.
	private boolean isReceiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_frag_container);

		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
		

		mContainerFrame = (ViewGroup) findViewById(R.id.containerFrame);
		mTimer = (TimerView) findViewById(R.id.timer);
		vsSwitcher = (ViewSwitcher) findViewById(R.id.vsSwitcher);

		// -1 when absent; only values above 0 are forwarded to later screens.
		mClientId = getIntent().getLongExtra("extraClientId", -1);
		
		mSettingsHelper.getWorkoutStartTime(getIntent().getDataString());
		
		handler = new Handler();
		FragmentManager fm = getSupportFragmentManager();
		mGallery = (ThumbGallery) fm.findFragmentById(R.id.fragThumbGallery);
		mWorkoutHeaderFragment = (WorkoutHeaderFragment) fm.findFragmentById(R.id.fragWorkoutHeader);
		String FRAG_TAG = "com.mirotec.fitnessbuilder.fragment.WorkoutData";
		mWorkoutData = (WorkoutData) fm.findFragmentByTag(
				FRAG_TAG);
		// On first creation the data fragment is built from the intent URI and the start page
		// comes from the intent. On recreation an existing fragment is reused, and if its adapter
		// already has rows the content child is shown at once; otherwise the saved page is applied
		// once loading completes.
		if(mWorkoutData == null){
			mWorkoutData = WorkoutData.getInstance(getIntent().getData());
			fm.beginTransaction().add(mWorkoutData, FRAG_TAG).commit();
			moveTo = getIntent().getIntExtra("extraPosition", -1);
		}else{
			WorkoutPagerAdapter adapter = mWorkoutData.getAdapter();
			if(vsSwitcher != null && adapter.getCount() > 0){
				vsSwitcher.setDisplayedChild(1);
			}else{
				moveTo = savedInstanceState != null ? savedInstanceState.getInt("pager", -1) : -1;
			}
		}

		// Requires the launching intent to carry a data URI; a null URI fails here.
		isSystemWorkout = getIntent().getData().toString().contains("programs");
		
		if(isSystemWorkout){
			mWorkoutData.setIsSystemWorkout(true);
			if(mGallery != null){
				mGallery.setIsSystemWorkout(true);
			}
		}
		mPager = (ViewPager) findViewById(R.id.vpViewPager);
		mPager.setOnPageChangeListener(this);

		// Posted so the adapter is attached on a later pass of the message loop rather than during
		// onCreate, then handed the pager so it can reach it.
		mPager.post(new Runnable() {

			@Override
			public void run() {
				mPager.setAdapter(mWorkoutData.getAdapter());
				mWorkoutData.getAdapter().setViewPager(mPager);
			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Restored in onCreate only when the recreated adapter is still empty.
		outState.putInt("pager", mPager.getCurrentItem());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unbind in onPause, so the timer is connected only while the activity is
		// in the foreground.
		doBindTimerService(Workout.this);
	}

	/**
	 * Opens WorkoutDetails for the same workout URI, flagged as just completed.
	 */
	public void completeClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), WorkoutDetails.class);
		intent.setData(getIntent().getData());
		intent.putExtra("justCompleted", true);
		
		if(mClientId > 0){
			intent.putExtra("extraClientId", mClientId);
		}
		
		startActivityForResult(intent, REQUEST_CODE_FINISHED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mTimerBound){
			doUnbindService();
		}
		
		if(isReceiverRegistered){
			unregisterReceiver(insertReceiver);
			isReceiverRegistered = false;
		}
	}


	/**
	 * Gallery taps drive the pager, then sync the header directly.
	 */
	@Override
	public void thumbClicked(int position) {
		mPager.setCurrentItem(position, true);
		// we have to call it manually here because just because the view pager
		// updated, doesn't mean the change listener gets called
		this.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (mGallery != null) {// handheld devices might have no gallery
			mGallery.setSelection(position);
		}

		updateCurrentPage(position);

	}

	private void updateCurrentPage(int position) {
		// The cursor row comes from the pager's current item; the position argument is only used
		// for the last-page check below.
		Cursor c = mWorkoutData.getCursorAtPosition(mPager.getCurrentItem());
		String type = c.getString(c.getColumnIndexOrThrow("screenType"));
		String video = c.getString(c.getColumnIndex("videoUrl"));
		// 0 for a system screen, 1 for a user screen
		int screenType = c.getInt(c.getColumnIndex("isSystemScreen")) == 1
							? 0
							: 1;
		
		boolean isValid = c.getInt(c.getColumnIndex("isValid"))==1;

		boolean isExerciseScreen = "exercise".equals(type);
		int accessLevel = mSettingsHelper.getAccessLevel();
		// The video icon can appear only for exercise or user screens that are valid or viewed at
		// access level 3 or above, and then only when videoUrl is non-empty. For example, an
		// invalid exercise screen with a URL at level 2 shows no icon.
		if(isValid && (isExerciseScreen || screenType == 1)){
			mWorkoutHeaderFragment.showVideoIcon(TextUtils.isEmpty(video) ? false : true);
		}else if(accessLevel >= 3 && (isExerciseScreen || screenType == 1)){
			mWorkoutHeaderFragment.showVideoIcon(TextUtils.isEmpty(video) ? false : true);
		}else{
			mWorkoutHeaderFragment.showVideoIcon(false);
		}
		
		// Favorites are offered on exercise or user screens when the screen is valid or the
		// workout is a system one.
		if((isExerciseScreen || screenType == 1) && (isValid || isSystemWorkout)){
			mWorkoutHeaderFragment.showFavoriteIcon(true);
		}else{
			mWorkoutHeaderFragment.showFavoriteIcon(false);
		}
		
		long screenId = c.getLong(c.getColumnIndex("screenId"));
		
		// Looks up the favorite state off the main thread; onPostExecute then sets the header's
		// star.
		new UpdateFavorite(screenId, screenType).execute();
		// Reaching the last page hides any open soft keyboard.
		if (position == mWorkoutData.getAdapter().getCount() - 1) {
			closeKeyboard();
		}

	}

	void doBindTimerService(Context context) {
		// Establish a connection with the timer service.
		context.bindService(new Intent(context, TimerService.class), mConnection, Context.BIND_AUTO_CREATE);
		mTimerBound = true;
	}

	void doUnbindService() {
		if (mTimerBound) {
			// Detach our existing connection.
			unbindService(mConnection);
			mTimerBound = false;
		}
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPager.getWindowToken(), 0);
	}

	/**
	 * Maps each header tab to a WorkoutData display type: tip 0, history 1, track 2. Only the
	 * track tab leaves the keyboard open. The raw tab id is persisted whatever its value.
	 */
	@Override
	public void tabChanged(int tabId) {
		switch (tabId) {
		case R.id.rbTip:
			mWorkoutData.updateType(0);
			closeKeyboard();
			break;
		case R.id.rbTrack:
			mWorkoutData.updateType(2);
			break;
		case R.id.rbHistory:
			mWorkoutData.updateType(1);
			closeKeyboard();
			break;
		}
		
		mSettingsHelper.setWorkoutDisplayType(tabId);

	}

	@Override
	public boolean isTrackable() {
		return true;
	}

	/**
	 * Gives the bound service to the TimerView. An idle timer with under one second left is reset,
	 * so a finished countdown does not linger.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {

			mTimerService = ((TimerService.LocalBinder) service).getService();
			mTimer.setTimerService(mTimerService);

			if(!mTimerService.isRunning() && mTimerService.getSecondsLeft() < 1){
				mTimer.resetTimer();
			}

		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			mTimerService = null;
			mTimer.setTimerService(null);
		}
	};

	/**
	 * Needs a network connection; otherwise only a toast is shown. A videoUrl containing
	 * "youtube.com" opens through ACTION_VIEW. Any other value is appended, after a slash, to the
	 * fixed video base path and sent to PlayVideo with the title and body-part extras. For
	 * example, "curl.mp4" becomes "<base>/curl.mp4".
	 */
	@Override
	public void videoClicked() {
		
		if(mSettingsHelper.isInternetAvailable()){
			Cursor c = mWorkoutData.getCursorAtPosition(mPager.getCurrentItem());
			Intent intent = new Intent(getApplicationContext(), PlayVideo.class);
			String video = c.getString(c.getColumnIndex("videoUrl"));
			if(video.contains("youtube.com")){
				Uri uri = Uri.parse(video);
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}else{
				intent = new Intent(getApplicationContext(), PlayVideo.class);
				intent.setData(Uri.parse(String.format("%s/%s",
						"http://video.example/videos", video)));
				intent.putExtra("title", c.getString(c.getColumnIndex("title")));
				intent.putExtra("logo",
						c.getString(c.getColumnIndex("body_part_logo")));
				intent.putExtra("body_part", c.getString(c.getColumnIndex("body_part_name")));
				intent.putExtra("body_color",
						c.getString(c.getColumnIndex("body_part_color")));
			}
			
			startActivity(intent);
		}else{
			Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Hiding runs only for a visible timer: the container's bottom margin shrinks from the timer
	 * height to 0 while the timer slides down, and it becomes invisible when that ends. The other
	 * branch runs whenever the timer is not visible: it becomes visible at start and slides up
	 * while the margin grows.
	 */
	@Override
	public void showTimer(boolean shouldShow) {
		TranslateAnimation anim = null;
		
		if(!shouldShow && mTimer.getVisibility() == View.VISIBLE){
			mContainerFrame.startAnimation(new MyScaler(
					mContainerFrame, animationTime,
					mTimer.getHeight(), true));
			anim = new TranslateAnimation(0,0,0, mTimer.getHeight());
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {	
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					mTimer.setVisibility(View.INVISIBLE);
				}
			});
		}else if(mTimer.getVisibility() != View.VISIBLE){
			anim = new TranslateAnimation(0,0,mTimer.getHeight(),0);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					mTimer.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
			mContainerFrame.startAnimation(new MyScaler(
					mContainerFrame, animationTime,
					mTimer.getHeight(), false));
		}
		
		if(anim != null){
			anim.setDuration(animationTime);
			anim.setInterpolator(new OvershootInterpolator(friction));
			mTimer.startAnimation(anim);
		}
		
	}

	/**
	 * Animates a view's bottom margin between 0 and height, opening or closing, reapplying the
	 * layout params and relayouting the pager each frame.
	 */
	public class MyScaler extends Animation implements Animation.AnimationListener {
		private boolean mIsClosing = false;
		private final View mView;
		private final int height;
		private final ViewGroup.MarginLayoutParams mLayoutParams;

		public MyScaler(View view, int duration, int height, boolean isClosing) {
			setDuration(duration);
			mView = view;
			mIsClosing = isClosing;
			mLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			this.height = height;
			setInterpolator(new OvershootInterpolator(friction - 4));
			this.setAnimationListener(this);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			final int newMarginBottom;

			if (!mIsClosing) {
				// For example, with height 120 at interpolatedTime 0.25, opening gives a margin of
				// 30 and closing gives 90.
				newMarginBottom = (int) (height * interpolatedTime);
			} else {
				newMarginBottom = height - (int) (height * interpolatedTime);
			}

			mLayoutParams.bottomMargin = newMarginBottom;
			mView.setLayoutParams(mLayoutParams);
			mPager.requestLayout();
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Reads the current page's screen id and type the same way updateCurrentPage does, then writes
	 * the change in the background.
	 */
	@Override
	public void favoriteClicked(boolean setAsFavorite) {
		Cursor c = mWorkoutData.getCursorAtPosition(mPager.getCurrentItem());
		long screenId = c.getLong(c.getColumnIndex("screenId"));
		int screenType = c.getInt(c.getColumnIndex("isSystemScreen")) == 1
				? 0
				: 1;
		
		new SetFavorite(screenId, screenType, setAsFavorite).execute();
	}

	/**
	 * Adds or removes the favorite for this screen and client; no result is reported back to the
	 * UI.
	 */
	private class SetFavorite extends AsyncTask<Void, Void, Void>{

		private final long mScreenId;
		private final int mScreenType;
		private final boolean mIsFavorite;
		
		public SetFavorite(long screenId, int screenType, boolean isFavorite) {
			mScreenId = screenId;
			mScreenType = screenType;
			mIsFavorite = isFavorite;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(mIsFavorite){
				RecordUtils.addFavorite(getContentResolver(), mScreenType, mScreenId, mClientId);
			}else{
				RecordUtils.deleteFavorite(getContentResolver(), mScreenType, mScreenId, mClientId);
			}
			return null;
		}
		
	}
	
	/**
	 * The receiver is registered before manualSave so the SAVED broadcast is not missed; the
	 * receiver unregisters itself and dismisses this wait dialog.
	 */
	@Override
	public void editClicked() {
		WaitDialogFragment f = WaitDialogFragment.getInstance("Please wait");
		f.show(getSupportFragmentManager(), "waitDialogFragment");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirotec.fitnessbuilder.action.SAVED");
		registerReceiver(insertReceiver, filter);
		isReceiverRegistered = true;
		mWorkoutData.manualSave();
		
	}

	@Override
	public void doneClicked() {
		
	}

	private final BroadcastReceiver insertReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent insertIntent) {
			if ("com.mirotec.fitnessbuilder.action.SAVED".equals(insertIntent.getAction())) {

				// Shared editing applies only to non-system workouts.
				boolean isShared = false;
				
				if(!isSystemWorkout){
					isShared = getIntent().getBooleanExtra(EXTRA_IS_SHARED, false);
				}
					
				Intent intent;
				// System and shared workouts are cloned through Name; others are edited in place
				// through WorkoutBuilder.
				if (isSystemWorkout || isShared) {
					intent = new Intent(getApplicationContext(), Name.class);
					if(isSystemWorkout){
						String passed = getIntent().getData().toString();
						// The program URI is the data string up to the first "/program", queried
						// for its name.
						String program = passed.substring(0, passed.indexOf("/program"));
						Cursor c = getContentResolver().query(Uri.parse(program), new String[]{"name"}, null, null, null);
						String theName = null;
						if(c.moveToFirst()){
							theName = c.getString(0);
						}
						c.close();
						
						// Below access level 4 the clone name gets a " Copy" suffix.
						if(mSettingsHelper.getAccessLevel() < 4){
							theName = theName + " Copy";
						}
						
						intent.putExtra("name",theName);
					}
					intent.setAction("com.mirotec.fitnessbuilder.action.CLONE");						
				}else{
					intent = new Intent(getApplicationContext(), WorkoutBuilder.class);
					intent.setAction(Intent.ACTION_EDIT);
				}
				
				intent.setData(getIntent().getData());
				if(mClientId > 0){
					intent.putExtra("extraClientId", mClientId);
				}
				// Passes the current page so the next screen can start on it.
				intent.putExtra("extraPosition", mPager.getCurrentItem());
				
				intent.putExtra("isInWorkout", true);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
				// One-shot: the receiver removes itself after handling a save, which also keeps
				// onPause from unregistering it again.
				unregisterReceiver(this);
				isReceiverRegistered = false;

				WaitDialogFragment f = (WaitDialogFragment) getSupportFragmentManager().findFragmentByTag("waitDialogFragment");
				if(f != null){
					f.dismiss();
				}
			}
		}

	};

	/**
	 * All row operations target the page currently shown in the pager.
	 */
	@Override
	public void addRowOfType(int type) {
		mWorkoutData.addRepOfType(mPager.getCurrentItem(), type);
	}

	@Override
	public void addRow(int rowPosition) {
		mWorkoutData.addRow(mPager.getCurrentItem(), rowPosition);
	}

	@Override
	public void deleteRow(int rowPosition) {
		mWorkoutData.deleteRow(mPager.getCurrentItem(), rowPosition);
	}

	/**
	 * The position is zero-based, but the title is one-based: position 2 shows "SET 3". The
	 * position is echoed back in the result so the note reaches the right set.
	 */
	@Override
	public void commentClicked( int position) {
		Intent intent = new Intent(getApplicationContext(), EditNote.class);
		intent.putExtra(EditNote.EXTRA_MAX_CHARS, 1024);
		intent.putExtra(EditNote.EXTRA_TITLE, "SET " + (position + 1));
		intent.putExtra("position", position);
		intent.putExtra(EditNote.EXTRA_NOTE, mWorkoutData.getComment(mPager.getCurrentItem(), position));
		startActivityForResult(intent, COMMENT);
	}

	/**
	 * Only RESULT_OK results are processed, including the call to super. The note is written to
	 * the current page, with the set position defaulting to 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == COMMENT) {
				String note = data.getStringExtra(EditNote.EXTRA_NOTE);
				int position = data.getIntExtra("position", 0);
				mWorkoutData.setNote(mPager.getCurrentItem(),position, note);				
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Rep times are stored in seconds and the dialog works in milliseconds; -1 means unset and
	 * opens at 0. For example, 90 opens at 90000, and a picked 75500 ms stores 75.
	 */
	@Override
	public void setTime(final int rowPosition) {
		int oldTime = mWorkoutData.getRepTime(mPager.getCurrentItem(),rowPosition);
		TimeDialogFragment frag = new TimeDialogFragment(new ElapsedTimerPickerDialog.OnElapsedTimeSetListener() {

			@Override
			public void onTimeSet(NumberPicker view, long elapsedMilliseconds) {
				mWorkoutData.setRepTime(mPager.getCurrentItem(),rowPosition, (int) (elapsedMilliseconds/1000));
			}
		}, oldTime == -1 ? 0 : oldTime * 1000);
		frag.show(getSupportFragmentManager(), "timeDialog");
	}

	/**
	 * Reads whether the screen is a favorite for this client off the main thread, then updates the
	 * header on the main thread.
	 */
	private class UpdateFavorite extends AsyncTask<Void, Void, Boolean>{

		private final long mScreenId;
		private final int mScreenType;
		
		public UpdateFavorite(long screenId, int screenType) {
			mScreenId = screenId;
			mScreenType = screenType;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mWorkoutHeaderFragment.setFavorite(result);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {		
			return RecordUtils.isFavorite(getContentResolver(), mScreenType, mScreenId, mClientId);
		}
		
	}
	
	/**
	 * Clearing history runs only after the user accepts the prompt.
	 */
	@Override
	public void clearAllClicked(final long screenId, final boolean isSystemScreen) {
		PromptDialog pf = new PromptDialog( "Are you sure you want to delete all history related to this exercise?",  new PromptDialog.OnDialogAcceptListener() {
			
			@Override
			public void dialogAccepted() {
				mWorkoutData.clearAll(screenId, isSystemScreen);
			}
		});
		pf.show(getSupportFragmentManager(), "DeleteAll");
	}

	/**
	 * Called when WorkoutData finishes loading. A pending moveTo is applied once without
	 * animation; otherwise the header is refreshed for the current page. In both cases the
	 * switcher then reveals the content.
	 */
	@Override
	public void loadCompleted() {
		if(moveTo != -1){
			mPager.post(new Runnable() {
				
				@Override
				public void run() {
					mPager.setCurrentItem(moveTo, false);
					moveTo = -1;
				}
			});			
		}else{
			mPager.post(new Runnable() {
				
				@Override
				public void run() {
					updateCurrentPage(mPager.getCurrentItem());
					
				}
			});
		}
		
		if(vsSwitcher != null){
			vsSwitcher.post(new Runnable() {
				
				@Override
				public void run() {
					vsSwitcher.setDisplayedChild(1);					
				}
			});			
		}

	}
	
}
