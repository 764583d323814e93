/*
 * Backs an expandable tracking list: each group row is an exercise built from a map (equipment
 * names, image name, validity and sharing flags), and each child row is one SuggestedReps set,
 * drawn as a strength or a cardio row depending on its type. Every editable field of a child gets
 * a MyTextWatcher that parses the typed text straight back into the matching SuggestedReps in
 * mChildData, so the list itself is the edit buffer. Rows are found again through "group:child"
 * string tags. Button clicks are decoded from those tags and passed to OnRowModifiedListener,
 * which does the real adding, deleting and editing; until a listener is set, clicks do nothing.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewTrackingDetailsAdapter extends SimpleExpandableListAdapter implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Callbacks for structural edits; the adapter only reports positions, so the receiver must
	 * change mChildData or the group data and refresh the list.
	 */
	public static interface OnRowModifiedListener {
		void addNewRow(int groupPosition);

		void addRow (int groupPosition, int childPosition);

		void deleteAll(int groupPosition);

		void deleteRow (int groupPosition, int childPosition);

		void editComment(int groupPosition, int childPosition);

		void editTime (int groupPosition, int childPosition);
	}

	/**
	 * Writes one field of one set as the user types; id picks the field and the position string
	 * picks the set.
	 */
	private class MyTextWatcher implements TextWatcher {
		private final int id;
		private final int childPosition;
		private final int groupPosition;

		/**
		 * position has the "group:child" form built in getChildView, so "2:0" gives group 2, child
		 * 0.
		 */
		public MyTextWatcher(int id, String position) {
			this.id = id;
			String [] ids = position.split(":");
			groupPosition = Integer.parseInt(ids[0]);
			childPosition = Integer.parseInt(ids[1]);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The set is looked up on every change rather than held, so it reads whatever object
			// sits at that position in mChildData at the time.
			SuggestedReps rep = mChildData.get(groupPosition).get(childPosition);
			final String val = s.toString();
			value:
			{
				// A lone "." becomes "0." so Float.parseFloat returns 0 instead of failing while a
				// decimal is being typed.
				String realVal = ".".equals(val) ? "0." : val;

				switch (id) {
					case R.id.etReps:
						// Reps are whole numbers, so only this field uses Integer.parseInt; empty
						// text stores -1, which the display code shows as blank because it shows
						// only values above zero.
						rep.rep = !TextUtils.isEmpty(realVal) ? Integer.parseInt(realVal) : -1;
						break;
					case R.id.etWeight:
						rep.weight = !TextUtils.isEmpty(realVal) ? Float.parseFloat(realVal) : -1;
						break;
					case R.id.etLevel:
						rep.level = !TextUtils.isEmpty(realVal) ? Float.parseFloat(realVal) : -1;
						break;
					case R.id.etIncline:
						rep.incline = !TextUtils.isEmpty(realVal) ? Float.parseFloat(realVal) : -1;
						break;
					case R.id.etSpeed:
						rep.speed = !TextUtils.isEmpty(realVal) ? Float.parseFloat(realVal) : -1;
						break;
					case R.id.etDistance:
						rep.distance = !TextUtils.isEmpty(realVal) ? Float.parseFloat(realVal) : -1;
						break;
					case R.id.etCalories:
						rep.calories = !TextUtils.isEmpty(realVal) ? Float.parseFloat(realVal) : -1;
						break;
					case R.id.etMinHR:
						rep.minHr = !TextUtils.isEmpty(realVal) ? Float.parseFloat(realVal) : -1;
						break;
					case R.id.etMaxHR:
						rep.maxHr = !TextUtils.isEmpty(realVal) ? Float.parseFloat(realVal) : -1;
						break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { } // no-op
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { } // no-op
	}

	/**
	 * Shows a cardio set's duration, such as the time button's label.
	 */
	private final SimpleDateFormat elapsedFormatter = new SimpleDateFormat("HH:mm:ss");
	FBImageDownloadQueue mImageDownloader;
	/**
	 * US locale, no grouping and at most two fraction digits, so 1234.5 shows as "1234.5" rather
	 * than "1,234.5" and parses back with Float.parseFloat.
	 */
	NumberFormat nf;
	LayoutInflater mLayoutInflater;
	/**
	 * One list of sets per group, shared with MyTextWatcher, which writes edits into these
	 * objects.
	 */
	List<? extends List<SuggestedReps>> mChildData;
	private final InputMethodManager imm;
	private OnRowModifiedListener mOnRowModifiedListener;
	private boolean mForceShowImage = false;

	private String focusId;
	public NewTrackingDetailsAdapter(
			Context context,
			List<? extends Map<String, ?>> groupData,
			String[] groupFrom, int[] groupTo,
			List<? extends List<SuggestedReps>> childData) {
		// The same group layout is passed for collapsed and expanded groups, and the child
		// arguments are null because child rows are built by getChildView.
		super(
				context,
				groupData,
				R.layout.tracking_group_item,
				R.layout.tracking_group_item,
				groupFrom,
				groupTo,
				null,
				-1,
				-1,
				null,
				null
			);

		mChildData = childData;

		mLayoutInflater = LayoutInflater.from(context);

		mImageDownloader = FBImageDownloadQueue.getInstance(context);

		nf = NumberFormat.getNumberInstance(Locale.US);
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);

		imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View v;

		// A new row is inflated on every call and convertView is ignored, so each row carries only
		// the watchers added in this call.
		SuggestedReps rep = mChildData.get(groupPosition).get(childPosition);
		int type = rep.type;
		// type 0 is a strength set, type 1 a cardio set
		boolean isStrength = type == 0;

		if (1 == type)
			v = mLayoutInflater.inflate(R.layout.tracking_row_cardio_item, null);
		else
			v = mLayoutInflater.inflate(R.layout.tracking_row_strength_item, null);

		// The view tag holds the set type as an Integer, while the inner controls carry the
		// "group:child" string.
		v.setTag(Integer.valueOf(type));

		final String repId = String.format("%s:%s", groupPosition, childPosition);

		// Comment
		String comment = rep.comment;
		ImageButton ibComment = (ImageButton) v.findViewById(R.id.ibComment);
		ibComment.setImageResource(TextUtils.isEmpty(comment) ? R.drawable.selector_comment : R.drawable.selector_comment_on);
		ibComment.setTag(repId);
		ibComment.setOnClickListener(this);

		// Row number/Set Number
		TextView tvSetNum = (TextView) v.findViewById(R.id.tvSetNum);
		// Child 0 reads "1" in a strength row and "SET 1" in a cardio row.
		tvSetNum.setText(String.format(isStrength ? "%s" : "SET %s", childPosition + 1));

		if (isStrength) {
			TableRow header = (TableRow) v.findViewById(R.id.header);
			// The column header is shown only above the first strength set of a group, so the
			// labels appear once.
			header.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);

			TextView etRep = (TextView) v.findViewById(R.id.etReps);
			etRep.setTag(repId);
			int repVal = rep.rep;
			// Zero or the -1 sentinel leaves the field empty.
			etRep.setText(repVal > 0 ? String.valueOf(repVal) : "");
			etRep.addTextChangedListener(new MyTextWatcher(R.id.etReps, repId));

			setFloat(v, repId, R.id.etWeight, rep.weight);
		}
		else {
			setFloat(v, repId, R.id.etLevel, rep.level);
			setFloat(v, repId, R.id.etIncline, rep.incline);
			setFloat(v, repId, R.id.etSpeed, rep.speed);
			setFloat(v, repId, R.id.etDistance, rep.distance);
			setFloat(v, repId, R.id.etCalories, rep.calories);
			setFloat(v, repId, R.id.etMinHR, rep.minHr);
			setFloat(v, repId, R.id.etMaxHR, rep.maxHr);

			Button bSetTime = (Button) v.findViewById(R.id.bSetTime);
			bSetTime.setOnClickListener(this);
			bSetTime.setTag(repId);
			// rep.time is in seconds: 90 becomes 90000 ms for Utils.getDateFromMilliseconds before
			// HH:mm:ss formatting; zero or less shows the "SET TIME" prompt.
			long seconds = rep.time;

			if (seconds > 0)
				bSetTime.setText(elapsedFormatter.format(Utils.getDateFromMilliseconds(1000L * seconds)));
			else {
				bSetTime.setText("SET TIME");
			}
		}

		ImageButton ibAddRow = (ImageButton) v.findViewById(R.id.ibAddRow);
		ImageButton ibDeleteRow = (ImageButton) v.findViewById(R.id.ibDeleteRow);

		ibAddRow.setTag(repId);
		ibDeleteRow.setTag(repId);

		ibAddRow.setOnClickListener(this);
		ibDeleteRow.setOnClickListener(this);

		return v;
	}

	/**
	 * Shows a float field blank when it is zero or the -1 sentinel, and wires click, focus and
	 * text listeners, all found through the shared repId tag.
	 */
	private void setFloat(final View parent, final String repId, final int id, final float f) {
		TextView tv = (TextView) parent.findViewById(id);
		tv.setText((f > 0) ? nf.format(f) : "");
		tv.setOnClickListener(this);
		tv.setTag(repId);
		tv.setOnFocusChangeListener(this);
		tv.addTextChangedListener(new MyTextWatcher(id, repId));
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The superclass binds the groupFrom keys to the groupTo views first; the rest adds fields
		// the plain mapping can't show.
		View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);

		@SuppressWarnings("unchecked")
		HashMap<String, Object> group = (HashMap<String, Object>) getGroup(groupPosition);

		TextView tvEquipment = (TextView) v.findViewById(android.R.id.text2);
		String equipment1 = (String) group.get("equipment_1");
		String equipment2 = (String) group.get("equipment_2");
		// The group map must hold "isValid" as an Integer and, when images are shown,
		// "isSystemScreen" as a Boolean, or these casts throw.
		boolean isValid = ((Integer) group.get("isValid")) == 1;

		// The second equipment name is appended only when a first one exists, giving "A | B"; with
		// no first name the line is hidden.
		if (!TextUtils.isEmpty(equipment1)) {
			tvEquipment.setVisibility(View.VISIBLE);
			tvEquipment.setText(equipment1);
			if (!TextUtils.isEmpty(equipment2))
				tvEquipment.append(String.format(" | %s", equipment2));
		}
		else
			tvEquipment.setVisibility(View.GONE);

		ImageView iv = (ImageView) v.findViewById(R.id.ivImage);

		// mForceShowImage lets the caller show the real image even for groups not marked valid;
		// otherwise invalid groups get the placeholder.
		if (isValid || mForceShowImage) {
			String imageName = group.get("imageName").toString();

			boolean isSystemWorkout = (Boolean) group.get("isSystemScreen");
			FBImageInfo.ImageType imageType = isSystemWorkout ? FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM;
			// System groups always use STATIC images; other groups use CUSTOM, which becomes
			// SHARED when the optional "isShared" entry is 1.
			if (imageType == FBImageInfo.ImageType.CUSTOM && group.containsKey("isShared")) {
				imageType = ((Integer)group.get("isShared")) == 1 ? FBImageInfo.ImageType.SHARED : FBImageInfo.ImageType.CUSTOM;
			}

			mImageDownloader.setImageView(iv, FBImageDownloadQueue.makeImageInfo(imageType, imageName));
		}
		else
			iv.setImageResource(R.drawable.t_plus_content);

		ImageButton ibAction = (ImageButton) v.findViewById(R.id.ibAction);
		ibAction.setImageResource(isExpanded ? R.drawable.selector_track_trash : R.drawable.selector_track_add);
		ibAction.setOnClickListener(this);
		// This tag is an Integer group position, not a "group:child" string, which is how onClick
		// handles ibAction differently.
		ibAction.setTag(Integer.valueOf(groupPosition));

		return v;
	}

	public void setForceShowImage(boolean forceShow) {
		mForceShowImage = forceShow;
	}

	@Override
	public SuggestedReps getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return -1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no matching child list counts as empty instead of throwing.
		return groupPosition < mChildData.size() ? mChildData.get(groupPosition).size() : 0;
	}

	@Override
	public View newGroupView(boolean isExpanded, ViewGroup parent) {
		return mLayoutInflater.inflate(R.layout.tracking_group_item, null);
	}

	public void setOnRowModifiedListener(OnRowModifiedListener l) {
		mOnRowModifiedListener = l;
	}

	@Override
	public void onClick(final View v) {
		Log.i("Clicked here 308", v.getTag().toString());

		// Clicks are dropped until setOnRowModifiedListener has been called.
		if (mOnRowModifiedListener == null) return;

		switch (v.getId()) {
			case R.id.ibComment:
				String[] idVals = ((String) v.getTag()).split(":");
				mOnRowModifiedListener.editComment(Integer.valueOf(idVals[0]), Integer.valueOf(idVals[1]));
				break;
			case R.id.ibDeleteRow:
				idVals = ((String) v.getTag()).split(":");
				mOnRowModifiedListener.deleteRow(Integer.valueOf(idVals[0]), Integer.valueOf(idVals[1]));
				break;
			case R.id.ibAddRow:
				idVals = ((String) v.getTag()).split(":");
				mOnRowModifiedListener.addRow(Integer.valueOf(idVals[0]), Integer.valueOf(idVals[1]));
				break;
			case R.id.ibAction:
				final int groupPosition = (Integer) v.getTag();
				// The choice comes from whether the group has sets, not from the icon: a group
				// with children deletes all of them, an empty one gets a first row.
				if (getChildrenCount(groupPosition) > 0)
					mOnRowModifiedListener.deleteAll(groupPosition);
				else
					mOnRowModifiedListener.addNewRow(groupPosition);
				break;
			case R.id.bSetTime:
				idVals = ((String) v.getTag()).split(":");
				mOnRowModifiedListener.editTime(Integer.valueOf(idVals[0]), Integer.valueOf(idVals[1]));
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
