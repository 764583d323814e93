/*
 * Turns cursor rows of workout screens into list row views, choosing a layout from each row's
 * screenType and title and filling it according to one of three display modes (tip, history,
 * tracking). Callers push suggested, current and history rep maps through the update methods, and
 * each of these redraws only when the current mode reads that map. getView reads the positioned
 * cursor, reuses or inflates a view by its tag, fills the text, rep rows, brand overlay or
 * completion button, then hands the main image to the download queue. In tracking mode the rep
 * rows are rebuilt inside a LinearLayout from a CurrentRepAdapter, and the strength/cardio header
 * reports the chosen type back through the row listener.
 */
package com.mirotec.fitnessbuilder.adapter;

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

public class WorkoutAdapter extends BaseAdapter implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Row kinds, stored as the view tag and compared with a recycled view's tag in getView to
	 * decide whether it can be reused.
	 */
	public static final int IMAGE = 0;
	public static final int EXERCISE = 1;
	public static final int COMPLETE = 2;
	
	/**
	 * Display modes held in mCurrentType; they are non-final statics compared by value.
	 */
	public static int TYPE_TIP = 0;
	public static int TYPE_HISTORY = 1;
	public static int TYPE_TRACKING = 2;
	
	LayoutInflater mLayoutInflater;
	private boolean mHasCompanyLogo = false;
	
	private int mCurrentType;
	private int moveListTo = -1;
	private final Context mContext;
	private final Resources mResources;
	private final OnClearAllClickListener mOnClearAllClickListener;
	private final CurrentRepAdapter.OnRowItemChangedListener mOnRowItemChangedListener;
	private final FBImageDownloadQueue mImageDownloader;
	private final Animation mZoomIn;
	Cursor mCursor;
	/**
	 * Keyed "screenId:0" or "screenId:1" as built in getView; values are HTML snippets shown under
	 * the history text.
	 */
	private HashMap<String, String> mHistoryReps;
	/**
	 * Both maps are keyed by one-based row position (adapter position + 1), matching the lookups
	 * in getView and loadReps.
	 */
	private HashMap<Integer, ArrayList<SuggestedReps>> mSuggestedReps, mCurrentReps;
	private CurrentRepAdapter mCurrentRepAdapter;
	
	public WorkoutAdapter(Context context, Cursor c,
			OnClearAllClickListener clearListener,
			CurrentRepAdapter.OnRowItemChangedListener listener, int type) {
		mCursor = c;
		mLayoutInflater = LayoutInflater.from(context);
		mImageDownloader = FBImageDownloadQueue.getInstance(context);
		mHasCompanyLogo = SettingsHelper.getInstance(context).getUser().getProfile().getHasCompanyLogo();
		mZoomIn = AnimationUtils.loadAnimation(context, R.anim.zoomin);
		mCurrentType = type;
		mContext = context;
		mResources = context.getResources();
		mOnRowItemChangedListener = listener;
		mOnClearAllClickListener = clearListener;
	}
	
	/**
	 * Redraws only on an actual mode change, so repeating the same type costs nothing.
	 */
	public void updateType(int type) {
		if (mCurrentType != type) {
			mCurrentType = type;
			notifyDataSetChanged();
		}
	}
	
	public void updateSuggestedReps(HashMap<Integer, ArrayList<SuggestedReps>> suggestedReps) {
		mSuggestedReps = suggestedReps;
		
		if (mCurrentType == TYPE_HISTORY)
			notifyDataSetChanged();
	}
	
	public void updateCurrentReps(HashMap<Integer, ArrayList<SuggestedReps>> currentReps) {
		updateCurrentReps(currentReps, -1);
	}
	
	/**
	 * The one-argument overload passes -1 as the position; only tracking mode redraws because only
	 * it reads mCurrentReps.
	 */
	public void updateCurrentReps(HashMap<Integer, ArrayList<SuggestedReps>> currentReps, int position) {
		mCurrentReps = currentReps;
		moveListTo = position;
		
		if (mCurrentType == TYPE_TRACKING)
			notifyDataSetChanged();
	}
	
	/**
	 * History text is shown in both history and tracking modes, so only tip mode skips the redraw.
	 */
	public void updateHistoryReps(HashMap<String, String> history) {
		mHistoryReps = history;
		
		if (mCurrentType != TYPE_TIP)
			notifyDataSetChanged();
	}
	
	public int getCount() {
		return (mCursor == null) ? 0 : mCursor.getCount();
	}

	/**
	 * Returns the shared cursor itself, positioned at the row, so callers must read it before
	 * anything moves it again; null when there is no cursor or the position is out of range.
	 */
	public Object getItem(int position) {
		return (mCursor != null && mCursor.moveToPosition(position)) ? mCursor : null;
	}

	/**
	 * Moves the cursor to the row at position and reads its _id.
	 */
	public long getItemId(int position) {
		// Assumes a non-null cursor and an _id column.
		mCursor.moveToPosition(position);
		return mCursor.getLong(mCursor.getColumnIndex("_id"));
	}

	public View getView(int position, View v, ViewGroup parent) {
		View ret;
		int screenType = -1;
		Cursor c = (Cursor)getItem(position);
		
		if (c == null) {
			ret = null;
		}
		else {
			// "exercise" gives EXERCISE, "image" titled "Good Job" gives COMPLETE, any other
			// "image" gives IMAGE; other values leave screenType at -1.
			String s = c.getString(c.getColumnIndexOrThrow("screenType"));
			if ("exercise".equals(s))
				screenType = EXERCISE;
			else if ("image".equals(s)) {
				if (!"Good Job".equals(c.getString(c.getColumnIndex("title"))))
					screenType = IMAGE;
				else
					screenType = COMPLETE;
			}
			
			// In tracking mode a recycled view is always discarded, and in other modes so is any
			// view holding android.R.id.list, so the rep-list layout is never reused.
			if (v != null &&
					(((v.findViewById(android.R.id.list) != null) && mCurrentType != TYPE_TRACKING) || 
							mCurrentType == TYPE_TRACKING))
				v = null;
			
			if (v == null || ((Integer)(v.getTag())).intValue() != screenType) {
				switch (screenType) {
					case IMAGE:
						v = mLayoutInflater.inflate(R.layout.workout_image, null);
						v.setTag(IMAGE);
						break;
					case EXERCISE:
						// Tracking rows use the workout_track layout only when the isPortrait
						// resource is true; otherwise they share the image layout.
						if (mCurrentType == TYPE_TRACKING && mResources.getBoolean(R.bool.isPortrait))
							v = mLayoutInflater.inflate(R.layout.workout_track, null);
						else
							v = mLayoutInflater.inflate(R.layout.workout_image, null);
						v.setTag(EXERCISE);
						break;
					case COMPLETE:
						v = mLayoutInflater.inflate(R.layout.workout_item_complete, null);
						v.setTag(COMPLETE);
				}
			}
			
			ImageView iv = (ImageView)v.findViewById(R.id.mainImage);
			boolean isSystemScreen = ((c.getInt(c.getColumnIndex("isSystemScreen")) == 1) ? true : false);
			String imgName = c.getString(c.getColumnIndex("imageName"));
			FBImageInfo.ImageType imgType = ((isSystemScreen) ? FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM);
			// The image tag stays 1 unless the tracking branch below switches it to 0 along with
			// the "t_" image name.
			iv.setTag(1);
			TextView tv = (TextView)v.findViewById(android.R.id.text1);
			LinearLayout lv = (LinearLayout)v.findViewById(android.R.id.list);
			long screenId = c.getLong(c.getColumnIndex("screenId"));
			// history is keyed by "screenId:0" for system screens and "screenId:1" for custom ones
			String key = String.format("%s:%s", screenId, (isSystemScreen ? 0 : 1));
			StringBuilder sb = new StringBuilder();
			
			switch (screenType) {
				case IMAGE:
					loadText(tv, c);
					break;
				case EXERCISE:
					if (tv != null || lv != null) {
						if (mCurrentType == TYPE_TIP) {
							tv.setTextAppearance(mContext, R.style.MiroTec_Text);
							loadText(tv, c);
						}
						else if (mCurrentType == TYPE_HISTORY) {
							tv.setTextAppearance(mContext, R.style.MiroTec_Track_History);
							
							// The history text is the suggested reps followed by a "History"
							// section, joined as HTML with <br> tags; empty pieces are skipped so
							// the fallback message can be chosen by length.
							sb.append(loadSuggestedReps(position + 1));
							
							if (mHistoryReps != null && mHistoryReps.containsKey(key)) {
								String historyReps = mHistoryReps.get(key);
								if (!TextUtils.isEmpty(historyReps))
									sb.append(String.format("<br>History<br>%s", historyReps));
							}
							
							if (sb.length() > 0)
								tv.setText(Html.fromHtml(sb.toString()));
							else
								tv.setText("No history available");
							
							tv.setMovementMethod(new ScrollingMovementMethod());
							tv.scrollTo(0, 0);
						}
						else {
							// Tracking rows need the list container; without it the row view is
							// null.
							if (lv == null)
								return null;
							
							// loadReps reads both rep maps at position + 1, so row 0 uses key 1.
							// The history branch above reads mSuggestedReps at the same key.
							loadReps(lv, position + 1);
							
							// The footer is appended only while the container has no descendant
							// with android.R.id.text1.
							if (lv.findViewById(android.R.id.text1) == null) {
								View footer = mLayoutInflater.inflate(R.layout.history_footer, null);
		        				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		        				footer.setLayoutParams(lp);
		        				lv.addView(footer, lv.getChildCount());
							}
							
							ImageButton ibClearAll = (ImageButton)v.findViewById(R.id.ibClearAll);
							// Copied into finals so the click listener reports the screen this row
							// showed when it was bound.
							final long sId = c.getLong(c.getColumnIndex("screenId"));
							final boolean isSystem = isSystemScreen;
							
							ibClearAll.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View v) {
									if (mOnClearAllClickListener != null)
										mOnClearAllClickListener.clearAllClicked(sId, isSystem);
								}
							});
							
							TextView tv1 = (TextView)v.findViewById(android.R.id.text1);
							imgName = "t_" + imgName;
							iv.setTag(0);

							TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
							if (tvTitle != null)
								tvTitle.setText(c.getString(c.getColumnIndex("title")));
							
							// In tracking mode sb is still empty here, so it ends up holding only
							// the history text.
							if (mHistoryReps != null && mHistoryReps.containsKey(key)) {
								String historyReps = mHistoryReps.get(key);
								if (!TextUtils.isEmpty(historyReps))
									sb.append(historyReps);
							}
							
							// With no history the clear-all button is hidden and the text is
							// blanked.
							if (sb.length() > 0) {
								tv1.setTextAppearance(mContext, R.style.MiroTec_Track_History);
								tv1.setText(Html.fromHtml(sb.toString()));
							}
							else {
								ibClearAll.setVisibility(View.GONE);
								tv1.setText("");
							}
						}
					}
					
					// Exercise rows in every mode fill the brand overlay when their layout
					// contains one.
					BrandOverlay bo = (BrandOverlay)v.findViewById(R.id.brandOverlay);
					if (bo != null)
						populateBrandOverlay(bo, c);
					
					break;
				case COMPLETE:
					Button ibComplete = (Button)v.findViewById(R.id.ibComplete);
					ibComplete.setAnimation(mZoomIn);
					
					// The completion row hides the soft keyboard using the parent's window token.
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;
			}
			
			// Every row type ends here; in tracking mode the name carries the "t_" prefix added
			// above.
			mImageDownloader.setImageView(iv, FBImageDownloadQueue.makeImageInfo(imgType, imgName));
			ret = v;
		}
		
		return ret;
	}

	private void loadText(TextView tv, Cursor c) {
		String instructions;
		if (tv != null) {
			instructions = c.getString(c.getColumnIndex("tip"));
			if (!TextUtils.isEmpty(instructions)) {
				// Replaces the two-character sequence backslash-r with a newline, then pads the
				// text with two trailing newlines.
				instructions = instructions.replace("\\r", "\n");
				tv.setText(instructions + "\n\n");
				tv.setMovementMethod(new ScrollingMovementMethod());
				tv.scrollTo(0, 0);
			}
			else {
				tv.setText("");
			}
		}
	}
	
	/**
	 * Returns "" when there is no map, no entry or an empty list, which leaves sb empty in the
	 * history branch.
	 */
	private String loadSuggestedReps(int position) {
		String result = "";
		
		if (mSuggestedReps != null && mSuggestedReps.containsKey(position)) {
			ArrayList<SuggestedReps> reps = mSuggestedReps.get(position);
			
			if (reps != null && reps.size() > 0) {
				result = Utils.formatSuggestedReps(reps);
			}
		}
		
		return result;
	}

	/**
	 * The color is parsed with a "#" prefix, so the column holds the hex digits alone. A company
	 * logo takes precedence over the body-part logo and is queued for download before being bound.
	 */
	public void populateBrandOverlay(BrandOverlay bo, Cursor c) {
		bo.setTitle(c.getString(c.getColumnIndex("title")));
		
		String bodyPartColor = c.getString(c.getColumnIndex("body_part_color"));
		String bodyPartLogo = c.getString(c.getColumnIndex("body_part_logo"));
		String bodyPartName = c.getString(c.getColumnIndex("body_part_name"));
		
		if (!TextUtils.isEmpty(bodyPartColor))
			bo.setBodyPartColor(Color.parseColor("#" + bodyPartColor));
		
		if (mHasCompanyLogo) {
        	FBImageInfo i = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.LOGO, "logo.png");
        	mImageDownloader.setImageToDownload(i);
        	mImageDownloader.setImageView(bo.getLogo(), i);
		}
        else if (!TextUtils.isEmpty(bodyPartLogo))
			bo.setLogo(bodyPartLogo);
		
		if (!TextUtils.isEmpty(bodyPartName))
			bo.setBodyPart(bodyPartName);
	}
	
	/**
	 * Receives the screenId and system flag of the row whose clear-all button was pressed.
	 */
	public static interface OnClearAllClickListener {
		public void clearAllClicked(long screenId, boolean isSystem); 
	}
	
	/**
	 * Replaces the cursor and redraws; the previous cursor is simply dropped from this adapter.
	 */
	public void swapCursor(Cursor data) {
		mCursor = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Creates and stores an empty list in the caller's mCurrentReps map when the position has
	 * none, so that map is mutated here. The list is then given at least one SuggestedReps(0).
	 */
	private void loadReps(LinearLayout lv, int position) {
		if (mCurrentReps != null) {
			ArrayList<SuggestedReps> reps, sReps = null;
			
			if (!mCurrentReps.containsKey(position)) {
				reps = new ArrayList<SuggestedReps>();
				mCurrentReps.put(position, reps);
			}
			else
				reps = mCurrentReps.get(position);
			
			if (mSuggestedReps != null && mSuggestedReps.containsKey(position))
				sReps = mSuggestedReps.get(position);
			
			if (reps.size() < 1)
				reps.add(new SuggestedReps(0));
			
			SuggestedReps r = reps.get(0);
			
			// The header's presence is detected by the rgType id inside the container.
			boolean curHeader = ((lv.findViewById(R.id.rgType) != null) ? true : false);
			boolean useHeader = false;
			
			// The type header appears only when the sole row is empty; it sits at index 0, which
			// shifts rep rows by one.
			if (reps.size() == 1 && r.isEmpty())
				useHeader = true;
			
			if (useHeader && !curHeader) {
				RadioGroup header = (RadioGroup)mLayoutInflater.inflate(R.layout.rep_type_header, null);
			    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			    header.setLayoutParams(lp);
				lv.addView(header, 0);
				
				// Type 0 preselects strength, any other type cardio.
				header.check((r.type == 0) ? R.id.rbStrength : R.id.rbCardio);
				header.setOnCheckedChangeListener(this);
				curHeader = true;
			}
			else if (!useHeader && curHeader) {
				lv.removeViewAt(0);
				curHeader = false;
			}
			
			// A fresh CurrentRepAdapter is built on every bind and its rows are inflated directly
			// into the container, so the container is not a ListView.
			mCurrentRepAdapter = new CurrentRepAdapter(mContext,
						-1, 
						reps,
						sReps,
						mOnRowItemChangedListener);
			
			int cnt = mCurrentRepAdapter.getCount();
			for (int i = 0; i < cnt; i++)
				lv.addView(mCurrentRepAdapter.getView(i, null, lv), (curHeader) ? i + 1 : i);
		}
	}
	
	/**
	 * Strength maps to row type 0 and cardio to 1, the same values loadReps reads from r.type to
	 * preselect the header.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rbStrength:
				if (mOnRowItemChangedListener != null)
					mOnRowItemChangedListener.addRowOfType(0);
				break;
			case R.id.rbCardio:
				if (mOnRowItemChangedListener != null)
					mOnRowItemChangedListener.addRowOfType(1);
				break;
		}
	}
}
