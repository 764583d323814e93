package com.mirotec.fitnessbuilder.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.adapter.CurrentRepAdapter;
import com.mirotec.platform.widget.BrandOverlay;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter over a cursor of workout screens. Each row is drawn by its screen type (image, exercise,
 * complete) and by the adapter's mode (tip, history, tracking). Rep maps are keyed by list
 * position.
 */
public class WorkoutBaseAdapter extends BaseAdapter implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * These values are set as view tags and compared in getView to decide whether a recycled view
	 * has the right layout.
	 */
	public static final int IMAGE = 0;
	public static final int EXERCISE = IMAGE + 1;
	public static final int COMPLETE = EXERCISE + 1;
	/**
	 * Mode constants: tip 0, history 1, tracking 2.
	 */
	public static int TYPE_TIP = 0;
	public static int TYPE_HISTORY = TYPE_TIP + 1;
	public static int TYPE_TRACKING = TYPE_HISTORY + 1;

	private Resources mResources;

	private HashMap<Integer, ArrayList<SuggestedReps>> mSuggestedReps;
	private HashMap<Integer, ArrayList<SuggestedReps>> mCurrentReps;
	private HashMap<String, String> mHistoryReps;

	private Activity mActivity;
	private boolean mHasCompanyLogo = false;

	private Animation mZoomIn;

	Cursor mCursor;
	LayoutInflater mLayoutInflater;
	private FBImageDownloadQueue mImageDownloader;
	private Context mContext;
	private int mCurrentType;
	private OnClearAllClickListener mOnClearAllClickListener;
	private CurrentRepAdapter.OnRowItemChangedListener mOnRowItemChangedListener;
	private CurrentRepAdapter mCurrentRepAdapter;
	private int moveListTo = -1;

	public WorkoutBaseAdapter(Context context, Cursor c,
			FBImageDownloadQueue imageDownloader,
			OnClearAllClickListener clearListener,
			CurrentRepAdapter.OnRowItemChangedListener listener, int type) {
		mCursor = c;
		mLayoutInflater = LayoutInflater.from(context);
		mImageDownloader = imageDownloader;

		mHasCompanyLogo = SettingsHelper.getInstance(context).getUser()
				.getProfile().getHasCompanyLogo();

		mZoomIn = AnimationUtils.loadAnimation(context, R.anim.zoomin);
		mCurrentType = type;
		mContext = context;
		mResources = context.getResources();
		mActivity = (Activity) context;
		mOnRowItemChangedListener = listener;

		mOnClearAllClickListener = clearListener;
	}

	public void updateType(int type) {
		mCurrentType = type;
		notifyDataSetChanged();

	}

	/**
	 * Redraws only in history mode. Other modes read the new map on their next bind.
	 */
	public void updateSuggestedReps(HashMap<Integer, ArrayList<SuggestedReps>> spred) {
		mSuggestedReps = spred;

		if (mCurrentType == TYPE_HISTORY) {
			notifyDataSetChanged();
		}
	}

	public void updateCurrentReps(
			HashMap<Integer, ArrayList<SuggestedReps>> repHash) {
		updateCurrentReps(repHash, -1);
	}

	/**
	 * Redraws only in tracking mode, which is where current reps are drawn.
	 */
	public void updateCurrentReps(
			HashMap<Integer, ArrayList<SuggestedReps>> repHash, int position) {
		mCurrentReps = repHash;
		moveListTo = position;

		if (mCurrentType == TYPE_TRACKING) {
			notifyDataSetChanged();
		}
	}

	public void updateHistoryReps(HashMap<String, String> repHash) {
		mHistoryReps = repHash;

		// History reps are shown in both history and tracking modes, so only tip mode skips the
		// redraw.
		if (mCurrentType != TYPE_TIP) {
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mCursor == null ? 0 : mCursor.getCount();
	}

	/**
	 * cursor adapters don't implement item position so just
	 * return the cursor so we can retrieve data
	 */
	public Object getItem(int position) {
		// Moves the cursor as a side effect; getView reads the row's columns right after this
		// call.
		return mCursor != null && mCursor.moveToPosition(position) ? mCursor
				: null;
	}

	public long getItemId(int position) {
		// Moves the cursor to position and reads that row's id.
		mCursor.moveToPosition(position);
		return mCursor.getLong(mCursor.getColumnIndex("_id"));
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		Cursor cursor = (Cursor) getItem(position);
		if (cursor != null) {

			String stype = cursor.getString(cursor
					.getColumnIndexOrThrow("screenType"));
			int exerciseType = -1;

			//get screen type
			//an image screen titled "Good Job" is the complete screen
			if ("exercise".equals(stype)) {
				exerciseType = EXERCISE;
			}
			else if("image".equals(stype)){
				if("Good Job".equals(cursor.getString(cursor.getColumnIndex("title")))){
					exerciseType = COMPLETE;
				}
				else{
					exerciseType = IMAGE;
				}
			}

			// determine the correct layout based on whether the screen is of a
			// certain type and whether this is tracking:
			// views containing a list are not reused outside of tracking,
			// and in tracking nothing is reused.
			if (convertView != null
					&& (((convertView.findViewById(android.R.id.list) != null)
							&& mCurrentType != TYPE_TRACKING) ||
							mCurrentType == TYPE_TRACKING)) {
				convertView = null;
			}
			v = convertView;

			// The tag holds the screen type the view was built for, so a recycled view of another
			// type is inflated again.
			if (v == null || (Integer)v.getTag() != exerciseType) {
				if(exerciseType == IMAGE){
					v = mLayoutInflater.inflate(R.layout.workout_image,
							null);
					v.setTag(IMAGE);
				}
				//inflate different layouts based on if we're in tracking or not
				else if(exerciseType == EXERCISE){
					//track view
					if(mCurrentType == TYPE_TRACKING && mResources.getBoolean(R.bool.isPortrait)){
						v = mLayoutInflater.inflate(R.layout.workout_track, null); 
					}
					//builder view
					else{
						v = mLayoutInflater.inflate(R.layout.workout_image, null);
					}
					v.setTag(EXERCISE);
				}
				else if(exerciseType == COMPLETE){
					v = mLayoutInflater.inflate(R.layout.workout_item_complete, null);
					v.setTag(COMPLETE);
				}
			}

			ImageView mainImage = (ImageView) v.findViewById(R.id.mainImage);
			
			boolean isSystemScreen = cursor.getInt(cursor
					.getColumnIndex("isSystemScreen")) == 1;

			String imageName = cursor.getString(cursor
					.getColumnIndex("imageName"));
			
			FBImageInfo.ImageType type = FBImageInfo.ImageType.STATIC;
			if (!isSystemScreen) {
				type = FBImageInfo.ImageType.CUSTOM;
			}

			// Set on every bind; the tracking branch overrides it with IMAGE.
			mainImage.setTag(EXERCISE);

			TextView tv = (TextView) v.findViewById(android.R.id.text1);
			LinearLayout lv = (LinearLayout) v.findViewById(android.R.id.list);

			long screenId = cursor.getLong(cursor
					.getColumnIndex("screenId"));

			// The key pairs screen id with 0 for system and 1 for custom screens, e.g. screenId 42
			// on a custom screen gives "42:1".
			int screenType = isSystemScreen ? 0 : 1;
			String historyKey = String.format("%s:%s", screenId, screenType);
			StringBuilder sb = new StringBuilder();

			switch (exerciseType) {
			case IMAGE:
				loadText(tv, cursor);
				break;
			case EXERCISE:
				if (tv != null || lv != null) {
					if (mCurrentType == TYPE_TIP) {
						tv.setTextAppearance(mContext, R.style.MiroTec_Text);
						loadText(tv, cursor);
					} 
					else if (mCurrentType == TYPE_HISTORY) {
						tv.setTextAppearance(mContext,
								R.style.MiroTec_Track_History);

						// History mode looks up suggested reps at position + 1, the 1-based key
						// that tracking passes to loadReps.
						sb.append(loadSuggestedReps(position + 1));
						
						// get history text for this screen
						if (mHistoryReps != null
								&& mHistoryReps.containsKey(historyKey)) {
							String hQuantity = mHistoryReps.get(historyKey);
							if(!TextUtils.isEmpty(hQuantity)){
								// Uses <br> rather than newlines because the text goes through
								// Html.fromHtml.
								sb.append(String.format("<br>History<br>%s",hQuantity));
							}
						}
						//if no reps then display place holder text
						if(sb.length() > 0){
							tv.setText(Html
									.fromHtml(sb.toString()));
						}
						else{
							tv.setText("No history available");
						}
						
						// Resets scrolling so a recycled view does not keep the previous row's
						// offset.
						tv.setMovementMethod(new ScrollingMovementMethod());
						tv.scrollTo(0, 0);
					}
					//tracking: list the reps
					else {
						if (lv == null) {
							return null;
						}
						//add views for each rep
						loadReps(lv, position + 1);
						//add the footer if the list doesn't have one yet
						if (lv.findViewById(android.R.id.text1) == null) {
							View footer = mLayoutInflater.inflate(R.layout.history_footer, null);
							AbsListView.LayoutParams flp = new AbsListView.LayoutParams(
									AbsListView.LayoutParams.MATCH_PARENT,
									AbsListView.LayoutParams.WRAP_CONTENT);
							footer.setLayoutParams(flp);
							lv.addView(footer, lv.getChildCount());
						}
						
						//button for clearing entire list
						ImageButton ibClearAll = (ImageButton) v.findViewById(R.id.ibClearAll);
						final long sId = cursor.getLong(cursor.getColumnIndex("screenId"));
						final boolean systemScreen = isSystemScreen;
						ibClearAll.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(mOnClearAllClickListener != null){
									mOnClearAllClickListener.clearAllClicked(sId, systemScreen);
								}
							}
						});
						
						TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
						// Tracking loads the image under the "t_" name, e.g. "squat" becomes
						// "t_squat".
						imageName = new StringBuilder("t_").append(imageName).toString();
						mainImage.setTag(IMAGE);
						
						TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
						if(tvTitle != null){
							tvTitle.setText(cursor.getString(cursor.getColumnIndex("title")));
						}
						
						//text for first row
						if (mHistoryReps != null && mHistoryReps.containsKey(historyKey)) {
							String hRow = mHistoryReps.get(historyKey);
							if(!TextUtils.isEmpty(hRow)){
								sb.append(hRow);
							}
						}
						//if there is no reps info then don't give option to clear list
						if(sb.length() > 0){
							tv1.setTextAppearance(mContext, R.style.MiroTec_Track_History);
							tv1.setText(Html.fromHtml(sb.toString()));
						}
						else{
							ibClearAll.setVisibility(View.GONE);
							tv1.setText("");
						}
					}
				}
				
				BrandOverlay bo = (BrandOverlay) v.findViewById(R.id.brandOverlay);
				if(bo != null){
					populateBrandOverlay(bo, cursor);
				}
				
				break;
			case COMPLETE:
				Button ibComplete = (Button) v.findViewById(R.id.ibComplete);
				ibComplete.setAnimation(mZoomIn);
				// Hides any soft keyboard still open when the completion screen is bound.
				InputMethodManager inputManager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(parent.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			}
			
			// Runs for every screen type; the tracking branch has already swapped in the "t_" name
			// and the IMAGE tag.
			mImageDownloader.setImageView(mainImage, FBImageDownloadQueue.makeImageInfo(type, imageName));
		}

		return v;
	}

	/**
	 * Stored tips contain the two characters backslash and r as line breaks. "Step 1\rStep 2"
	 * shows as two lines, followed by a blank line.
	 */
	private void loadText(TextView tv, Cursor c) {
		if (tv != null) {
			String instructions = c.getString(c
					.getColumnIndex("tip"));
			if (!TextUtils.isEmpty(instructions)) {
				tv.setText(instructions.replace("\\r", "\n") + "\n\n");
				tv.setMovementMethod(new ScrollingMovementMethod());
				tv.scrollTo(0, 0);
			}
			else {
				tv.setText("");
			}
		}
	}

	/**
	 * Returns "" when there is no entry or the list is empty, so the caller can show its
	 * placeholder text.
	 */
	private String loadSuggestedReps(int position) {
		String formattedSuggested = "";
		//suggested reps
		if (mSuggestedReps != null && mSuggestedReps.containsKey(position)) {
			ArrayList<SuggestedReps> reps = mSuggestedReps.get(position);
			
			if(reps != null && reps.size() > 0){
				formattedSuggested = Utils.formatSuggestedReps(reps);
			}
		}
		
		return formattedSuggested;
	}

	public void populateBrandOverlay(BrandOverlay bo, Cursor cursor){
		bo.setTitle(cursor.getString(
				cursor.getColumnIndex("title")));
		
		String bodyColor = cursor.getString(cursor
				.getColumnIndex("body_part_color"));
		String bodyLogo = cursor.getString(cursor
				.getColumnIndex("body_part_logo"));
		String bodyName = cursor
				.getString(cursor
						.getColumnIndex("body_part_name"));

		if (!TextUtils.isEmpty(bodyColor)) {
			// Colors are stored without '#', e.g. "FF0000" becomes "#FF0000". Color.parseColor
			// throws IllegalArgumentException on a malformed value.
			bo.setBodyPartColor(Color.parseColor("#"
					+ bodyColor));
		}
		
		// A company logo takes precedence over the body part logo and is queued for download
		// before being bound.
		if(mHasCompanyLogo){
			FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.LOGO, "logo.png");
			mImageDownloader.setImageToDownload(imageInfo);
			mImageDownloader.setImageView(bo.getLogo(), imageInfo);
		}
		else if(!TextUtils.isEmpty(bodyLogo)){
			bo.setLogo(bodyLogo);	
		}
		
		if(!TextUtils.isEmpty(bodyName)){
			bo.setBodyPart(bodyName);
		}
		
	}
	
	public void swapCursor(Cursor c) {
		mCursor = c;
		this.notifyDataSetChanged();
	}

	/**
	 * Rows are inserted without removing existing ones. This relies on tracking never reusing a
	 * convertView, so lv holds no rep rows yet.
	 */
	private void loadReps(LinearLayout lv, int position) {

		//current reps
		if (mCurrentReps != null) {

			ArrayList<SuggestedReps> currentReps;
			ArrayList<SuggestedReps> suggestedReps = null;
			//if our current reps hash doesn't hold this position (screen)
			//then we have to add one. our view objects come and go but our
			//hash stays the same, so if we've already initialized this screen,
			//then we should already have an entry for it.
			if (!mCurrentReps.containsKey(position)) {
				currentReps = new ArrayList<SuggestedReps>();
				mCurrentReps.put(position, currentReps);
			} else {
				currentReps = mCurrentReps.get(position);
			}
			//retrieve suggested reps for this screen
			if (mSuggestedReps != null && mSuggestedReps.containsKey(position)) {
				suggestedReps = mSuggestedReps.get(position);
			}
			
			//if we have no saved reps, we create a dummy empty for user to work with
			if(currentReps.size() < 1){
				// Type 0 is strength and 1 is cardio, matching the radio buttons below.
				currentReps.add(new SuggestedReps(0));
			}
			SuggestedReps r = currentReps.get(0);
			
			//the radio group header is needed only when there is a single empty row
			//if we need it and don't have it then add it
			//if we have it and don't need it then remove it
			boolean hasHeader = lv.findViewById(R.id.rgType) != null;
			boolean needsHeader = false;
			if(currentReps.size() == 1 && r.isEmpty()) {
				needsHeader = true;
			}
			
			//add header
			if(needsHeader && !hasHeader){
				RadioGroup rgType = (RadioGroup) mLayoutInflater.inflate(R.layout.rep_type_header, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				rgType.setLayoutParams(lp);
				// The header always sits at index 0, which the removal below and the row offset
				// rely on.
				lv.addView(rgType, 0);
				//check our initial dummy value
				rgType.check(r.type == 0 ? R.id.rbStrength : R.id.rbCardio);
				rgType.setOnCheckedChangeListener(this);
				hasHeader = true;
			}
			//remove header
			else if(!needsHeader && hasHeader){
				lv.removeViewAt(0);
				hasHeader = false;
			}
			
			// A new row adapter is built on every bind; the field keeps only the most recent one.
			mCurrentRepAdapter = new CurrentRepAdapter(mContext, -1, currentReps, suggestedReps, mOnRowItemChangedListener);

			int repCount = mCurrentRepAdapter.getCount();
			for (int rep = 0; rep < repCount; rep++) {
				View currentRep = mCurrentRepAdapter.getView(rep, null, lv);

				//if we have a header move all reps down.
				int adjust = hasHeader ? 1 : 0;
				lv.addView(currentRep, rep + adjust);

			}
			
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Row types match the dummy row: 0 strength, 1 cardio.
		switch (checkedId) {
		case R.id.rbStrength:
			if(mOnRowItemChangedListener != null){
				mOnRowItemChangedListener.addRowOfType(0);
			}
			break;
		case R.id.rbCardio:
			if(mOnRowItemChangedListener != null){
				mOnRowItemChangedListener.addRowOfType(1);
			}
			break;
		}
	}

	public interface OnClearAllClickListener{
		void clearAllClicked(long screenId, boolean isSystemScreen);
	}
}
