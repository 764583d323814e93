/*
 * Builds one workout-tracking row for each selected exercise. Each row shows the exercise image
 * and title, a vertical list of rep rows drawn by a CurrentRepAdapter, and an optional history
 * text with a clear-all button. Callers push data in through the update methods; only
 * updateHistoryReps triggers a redraw. When an exercise has just one empty rep, loadReps adds a
 * strength/cardio selector, and the chosen type is passed to the row-changed listener. Views added
 * to a rep list afterwards make the enclosing ScrollView scroll to them, and clear-all taps are
 * sent to the clear listener with the screen id and system flag.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.adapter.CurrentRepAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestedRepAdapter extends ArrayAdapter<SelectedImage> implements RadioGroup.OnCheckedChangeListener, ViewGroup.OnHierarchyChangeListener {
	
	/**
	 * Tag values put on row views: getView tags the row and, at first, the main image EXERCISE,
	 * then retags the image IMAGE before loading it.
	 */
	public static final int IMAGE = 0;
	public static final int EXERCISE = 1;
	public static final int COMPLETE = 2;
	
	LayoutInflater mLayoutInflater;
	private FBImageDownloadQueue mImageDownloader;
	
	private WorkoutBaseAdapter.OnClearAllClickListener mOnClearAllClickListener;
	private CurrentRepAdapter.OnRowItemChangedListener mOnRowItemChangedListener;
	
	private Animation mZoomIn;
	
	private CurrentRepAdapter mCurrentRepAdapter;
	
	private int mCurrentType;
	
	private HashMap<Integer, ArrayList<SuggestedReps>> mSuggestedReps;
	private HashMap<Integer, ArrayList<SuggestedReps>> mCurrentReps;
	private HashMap<String, String> mHistoryReps;
	
	private int moveListTo = -1;
	
	public SuggestedRepAdapter(Context context, int textViewResourceId, ArrayList<SelectedImage> objects, 
			WorkoutBaseAdapter.OnClearAllClickListener clearListener, CurrentRepAdapter.OnRowItemChangedListener listener) {
		super(context, textViewResourceId, objects);
		
		
		mOnClearAllClickListener = clearListener;
		mOnRowItemChangedListener = listener;
		mImageDownloader = FBImageDownloadQueue.getInstance(context);
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void updateSuggestedReps(HashMap<Integer, ArrayList<SuggestedReps>> suggestedReps) {
		this.mSuggestedReps = suggestedReps;
	}
	
	public void updateCurrentReps(HashMap<Integer, ArrayList<SuggestedReps>> currentReps) {
		updateCurrentReps(currentReps, -1);
	}
	
	/**
	 * Replaces the whole current-reps map and records the position; the one-argument overload
	 * passes -1.
	 */
	public void updateCurrentReps(HashMap<Integer, ArrayList<SuggestedReps>> currentReps, int position) {		
		this.mCurrentReps = currentReps;
		moveListTo = position;
	}
	
	/**
	 * Unlike the other update methods, this one calls notifyDataSetChanged, so every row is
	 * rebuilt with the new history text.
	 */
	public void updateHistoryReps(HashMap<String, String> history) {
		this.mHistoryReps = history;
		notifyDataSetChanged();
	}
	
	/**
     * Returns the screen id of the selected image at the given position.
     */
    @Override
    public long getItemId(int position) {
        // Uses the item's screen id rather than its position, so ids follow the data when the list
        // order changes.
        return getItem(position).id;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SelectedImage selected = getItem(position);
		
		// A fresh workout_track layout is inflated on every call, so nothing carries over from a
		// previous row.
		convertView = mLayoutInflater.inflate(R.layout.workout_track, null);
		convertView.setTag(EXERCISE);
		
		ImageView mainImage = (ImageView)convertView.findViewById(R.id.mainImage);
		String imageName = selected.image;
		// Type 0 is a system exercise; any other value is treated as custom, both for the image
		// type and for the history key.
		final boolean isSystem = selected.type == 0;
		FBImageInfo.ImageType imageType = isSystem ?
				FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM;
		mainImage.setTag(EXERCISE);
		
		TextView tvText = (TextView)convertView.findViewById(android.R.id.text1);
		
		
		
		LinearLayout repList = (LinearLayout)convertView.findViewById(android.R.id.list);
		// The list is cleared first so that loadReps decides about the header from a known state.
		repList.removeAllViews();
		
		final long screenId = selected.id;
		// history entries are keyed by "<screen id>:<0 for system, 1 for custom>"
		String historyKey = String.format("%s:%s", 
				screenId, isSystem ? 0 : 1);
		
		StringBuilder sb = new StringBuilder();
	
		loadReps(repList, position);
		
		// The history footer is appended after the rep rows only when the list has no text1 view
		// yet.
		if(repList.findViewById(android.R.id.text1) == null)
		{

			View v = mLayoutInflater.inflate(R.layout.history_footer, null);
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					AbsListView.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(lp);
			v.setTag("Header");
			
			repList.addView(v, repList.getChildCount());
		}
		ImageButton ibClearAll = (ImageButton)convertView.findViewById(R.id.ibClearAll);
		
		ibClearAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnClearAllClickListener != null)
					mOnClearAllClickListener.clearAllClicked(screenId, isSystem);
			}
		});
		
		
		TextView tvHistory = (TextView)convertView.findViewById(android.R.id.text1);
		// The image is requested under the name with a "t_" prefix, not under the stored name.
		imageName = "t_" + imageName;
		
		mainImage.setTag(IMAGE);

		TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
		if(tvTitle != null)
			tvTitle.setText(selected.title);
		
		// For example, a custom screen with id 42 is looked up as "42:1". A missing key or an
		// empty entry leaves sb empty, which hides clear-all and blanks the history text.
		if(mHistoryReps != null && mHistoryReps.containsKey(historyKey))
		{
			String history = mHistoryReps.get(historyKey);
			if(!TextUtils.isEmpty(history))
			{
				sb.append(history);
			}
		}
		
		if(sb.length() > 0)
		{
			tvHistory.setTextAppearance(getContext(), R.style.MiroTec_Track_History);
			// History strings are rendered as HTML, so markup stored in the history map is shown
			// formatted.
			tvHistory.setText(Html.fromHtml(sb.toString()));
		}
		else
		{
			ibClearAll.setVisibility(View.GONE);
			tvHistory.setText("");
		}
		
		mImageDownloader.setImageView(mainImage, 
	    		FBImageDownloadQueue.makeImageInfo(imageType, imageName));
		
		return convertView;
	}
	
	private void loadReps(LinearLayout lv, int position)
	{
		// The list is taken from the item itself, so reps created here stay attached to that
		// SelectedImage.
		ArrayList<SuggestedReps> suggestedReps = getItem(position).suggestedReps;
		
		if(suggestedReps == null)
		{
			suggestedReps = new ArrayList<SuggestedReps>();
			// The new list is written back into the item so that later rows added by the listener
			// land in the same list.
			getItem(position).suggestedReps = suggestedReps; 
		}
		
		if(suggestedReps.size() < 1)
		{
			// Guarantees at least one rep row, which is then read as rep below.
			suggestedReps.add(new SuggestedReps(0));
		}
		
		SuggestedReps rep = suggestedReps.get(0);
		
		boolean hasHeader = lv.findViewById(R.id.rgType) != null;
		boolean shouldHaveHeader = false;
		
		// a single empty rep row gets the strength/cardio type selector
		if((suggestedReps.size() == 1) && rep.isEmpty())
			shouldHaveHeader = true;
		
		if(shouldHaveHeader && !hasHeader)
		{
			RadioGroup header = (RadioGroup) mLayoutInflater.inflate(R.layout.rep_type_header, null);
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					AbsListView.LayoutParams.WRAP_CONTENT);
			
			header.setLayoutParams(lp);
			
			lv.addView(header, 0);
				// The initial check is made before the listener is attached, so showing the header
				// does not fire addRowOfType.
				header.check(rep.type == 0 ?
						R.id.rbStrength : R.id.rbCardio);
			
			header.setOnCheckedChangeListener(this);
		}
		else if(!shouldHaveHeader && hasHeader)
		{
			// The header is always at index 0, so it is removed by position.
			lv.removeViewAt(0);
		}
		
		// A new CurrentRepAdapter is built on every call; each of its rows is created with a null
		// convertView and appended after the header.
		mCurrentRepAdapter = new CurrentRepAdapter(getContext(), -1, 
				suggestedReps, null, mOnRowItemChangedListener);
		
		
		int repCount = mCurrentRepAdapter.getCount();
		
		for(int i = 0; i < repCount; i++)
		{
			View v = mCurrentRepAdapter.getView(i, null, lv);
			
			lv.addView(v);
		}
		
		// The listener is attached only after the rows are in place, so later additions, such as
		// the history footer from getView, trigger the scroll.
		lv.setOnHierarchyChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Strength maps to row type 0 and cardio to type 1; any other id is ignored.
		switch(checkedId)
		{
			case R.id.rbStrength:
				if(mOnRowItemChangedListener != null)
					mOnRowItemChangedListener.addRowOfType(0);
				break;
			case R.id.rbCardio:
				if(mOnRowItemChangedListener != null)
					mOnRowItemChangedListener.addRowOfType(1);
				break;
		}
	}

	@Override
	public void onChildViewAdded(final View parent, final View child) {
		// Posted so the child has been laid out before its position is read.
		parent.post(new Runnable() {
			
			@Override
			public void run() {
				ScrollView sv = (ScrollView) parent.getParent();
				// Assumes the list's parent is a ScrollView. The target is the list's top plus the
				// child's top within it: a list at 120 with a child at 300 scrolls to 420.
				sv.smoothScrollTo(0, parent.getTop() + child.getTop());
				
			}
		});
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
