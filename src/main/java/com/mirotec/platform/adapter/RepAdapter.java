/*
 * Shows the sets of a workout as editable rows drawn from a cursor. newView inflates a cardio
 * layout for type 1 and a strength layout otherwise, and caches the row's views in a ViewHolder
 * tag. On each bind, bindView clears old hints and text watchers, fills the fields from the cursor
 * and any suggested values, and then attaches new watchers. The watchers report each edit to an
 * OnTextChangedListener with the rep id and column name. Row buttons carry the rep id as their tag
 * and share one click listener. setCursorPosition stores a focus request that the next bind of the
 * matching row uses once.
 */
package com.mirotec.platform.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.utils.ViewHolder;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.WeakHashMap;
import android.text.InputType;

public class RepAdapter extends CursorAdapter {
	private View.OnClickListener mOnClickListener;
	/**
	 * Pending focus target, where -1 means no request; the four-argument constructor leaves it at
	 * 0.
	 */
	private long mRepId;
	private int mViewId;
	/**
	 * Formats values for text and hints with at most two fraction digits and no trailing
	 * separator, so 20.0 shows as "20", 12.5 as "12.5" and 3.456 as "3.46".
	 */
	private DecimalFormat nf;
	private LayoutInflater mLayoutInflater;
	private OnTextChangedListener mTextChangedListener;
	private boolean mSelectAll = true;
	private SimpleDateFormat elapsedFormatter = new SimpleDateFormat("HH:mm:ss");
	private ArrayList<SuggestedReps> mSuggestedReps;
	/**
	 * Holds the watcher currently attached to each field, so the watcher from a recycled row's
	 * previous rep can be found and detached; weak keys let discarded views drop out of the map.
	 */
	private final WeakHashMap<EditText, MyTextWatcher> mWatchers = new WeakHashMap<EditText, MyTextWatcher>();
	
	public RepAdapter(Context context, Cursor c, int flags, View.OnClickListener l) {
		// Calls the CursorAdapter constructor that takes an autoRequery flag, passing true.
		super(context, c, true);
		mOnClickListener = l;
		
		nf = new DecimalFormat();
		nf.setDecimalSeparatorAlwaysShown(false);
		nf.setMaximumFractionDigits(2);
		
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Suggested values are matched to rows by cursor position; a null or shorter list leaves the
	 * later rows without hints.
	 */
	public RepAdapter(Context context, Cursor c, int flags, View.OnClickListener l, long repId, int viewId, ArrayList<SuggestedReps> suggestedReps) {
		this(context,c,flags,l,repId,viewId);
		mSuggestedReps = suggestedReps;
	}
	
	public RepAdapter(Context context, Cursor c, int flags, View.OnClickListener l, long repId, int viewId) {
		this(context,c,flags,l);
		mRepId = repId;
		mViewId = viewId;
	}

	
	public void setCursorPosition(long repId, int viewId) {
		setCursorPosition(repId,viewId,true);
	}
	
	/**
	 * Only stores the request, which takes effect when the row with this rep id is next bound;
	 * selectAll false puts the caret after the text instead.
	 */
	public void setCursorPosition(long repId, int viewId, boolean selectAll) {
		mRepId = repId;
		mViewId = viewId;
		mSelectAll = selectAll;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder)view.getTag();
		int position = cursor.getPosition();
		SuggestedReps suggestedRep = null;
		
		// Guards the list index, so rows past the end of the list simply get no suggestion.
		if( mSuggestedReps != null && position < mSuggestedReps.size() ) {
			suggestedRep = mSuggestedReps.get(position);
		}
		
		// Type 1 is cardio, everything else is strength
		boolean isStrength = (1 != vh.type);
		// A recycled row shows another rep, so its id is taken from the cursor on every bind.
		vh.repId = cursor.getLong(cursor.getColumnIndex("_id"));
		long rowId = vh.repId;

		// Comment icon shows whether the set has a comment
		String comment= cursor.getString(cursor.getColumnIndex("comment"));
		ImageButton ibComment = vh.ibComment;
		ibComment.setImageResource(TextUtils.isEmpty(comment) ? R.drawable.selector_comment : R.drawable.selector_comment_on);
		ibComment.setTag(Long.valueOf(rowId));
		ibComment.setOnClickListener( mOnClickListener );

		TextView tvSet = vh.tvSetNum;
		// Strength rows show only the number and cardio rows add a prefix, so position 0 gives "1"
		// or "SET 1".
		tvSet.setText(String.format(isStrength ? "%s" : "SET %s",position+1));

		if( isStrength ) {
			TableRow header = (TableRow)view.findViewById(R.id.header);
			// The column header appears only above the first row.
			header.setVisibility( ((0 == position) ? View.VISIBLE : View.GONE) );

			EditText etRep = vh.etReps;
			EditText etWeight = vh.etWeight;
			// Clearing hints and watchers first means a recycled row keeps no hint from its former
			// rep, and the setText calls below trigger no stale watcher.
			etRep.setHint(null);
			etWeight.setHint(null);
			removeWatcher(etRep);
			removeWatcher(etWeight);
			if(suggestedRep != null) {
				int sRep = suggestedRep.rep;
				if( sRep > 0 ) {
					etRep.setHint(String.valueOf(sRep));
				}
				float sWeight = suggestedRep.weight;
				if( sWeight > 0.0f ) {
					etWeight.setHint(nf.format(sWeight));
				}
			}
			
			// TYPE_NULL marks the field as non-text for the input method.
			etRep.setInputType(InputType.TYPE_NULL);
			etWeight.setInputType(InputType.TYPE_NULL);

	        int rep = cursor.getInt(cursor.getColumnIndex("rep"));
	        // A value of zero or less leaves the field empty so the hint shows; filled fields are
	        // centred and empty ones left-aligned.
	        etRep.setText(rep > 0 ? String.valueOf(rep) : "");
	        // The watcher is attached after setText, so only later changes reach the listener.
	        addWatcher(etRep, rowId, "rep");
	        etRep.setGravity(rep > 0 ? Gravity.CENTER : Gravity.LEFT);

	        setFloat( etWeight, cursor, "weight");
	        addWatcher(etWeight, rowId, "weight");
		}
		else {
			vh.etLevel.setHint(null);
			vh.etIncline.setHint(null);
			vh.etSpeed.setHint(null);
			vh.etDistance.setHint(null);
			vh.etCalories.setHint(null);
			vh.etMinHr.setHint(null);
			vh.etMaxHr.setHint(null);
			removeWatcher(vh.etLevel);
			removeWatcher(vh.etIncline);
			removeWatcher(vh.etSpeed);
			removeWatcher(vh.etDistance);
			removeWatcher(vh.etCalories);
			removeWatcher(vh.etMinHr);
			removeWatcher(vh.etMaxHr);
			if(suggestedRep != null) {
				float sLevel = suggestedRep.level;
				if( sLevel > 0.0f ) {
					vh.etLevel.setHint(nf.format(sLevel));
				}
				float sIncline = suggestedRep.incline;
				if( sIncline > 0.0f ) {
					vh.etIncline.setHint(nf.format(sIncline));
				}
				float sSpeed = suggestedRep.speed;
				if( sSpeed > 0.0f ) {
					vh.etSpeed.setHint(nf.format(sSpeed));
				}
				float sDistance = suggestedRep.distance;
				if( sDistance > 0.0f ) {
					vh.etDistance.setHint(nf.format(sDistance));
				}
				float sCalories = suggestedRep.calories;
				if( sCalories > 0.0f ) {
					vh.etCalories.setHint(nf.format(sCalories));
				}
				float sMinHr = suggestedRep.minHr;
				if( sMinHr > 0.0f ) {
					vh.etMinHr.setHint(nf.format(sMinHr));
				}
				float sMaxHr = suggestedRep.maxHr;
				if( sMaxHr > 0.0f ) {
					vh.etMaxHr.setHint(nf.format(sMaxHr));
				}
				
			}
			
			setFloat( vh.etLevel, cursor, "level");
	        addWatcher(vh.etLevel, rowId, "level");

	        setFloat( vh.etIncline, cursor, "incline");
	        addWatcher(vh.etIncline, rowId, "incline");
	        
	        setFloat( vh.etSpeed, cursor, "speed");
	        addWatcher(vh.etSpeed, rowId, "speed");
	        
	        setFloat( vh.etDistance, cursor, "distance");
	        addWatcher(vh.etDistance, rowId, "distance");
	        
	        setFloat( vh.etCalories, cursor, "calories");
	        addWatcher(vh.etCalories, rowId, "calories");
	        
	        setFloat( vh.etMinHr, cursor, "min_hr");
	        addWatcher(vh.etMinHr, rowId, "min_hr");
	        
	        setFloat( vh.etMaxHr, cursor, "max_hr");
	        addWatcher(vh.etMaxHr, rowId, "max_hr");

	        // Clicks on the cardio fields go to the shared listener, which receives the clicked
	        // view.
	        vh.etLevel.setOnClickListener(mOnClickListener);
	        vh.etIncline.setOnClickListener(mOnClickListener);
	        vh.etSpeed.setOnClickListener(mOnClickListener);
	        vh.etDistance.setOnClickListener(mOnClickListener);
	        vh.etCalories.setOnClickListener(mOnClickListener);
	        vh.etMinHr.setOnClickListener(mOnClickListener);
	        vh.etMaxHr.setOnClickListener(mOnClickListener);
	        
	        Button bSetTime = (Button)view.findViewById(R.id.bSetTime);
	        bSetTime.setOnClickListener(mOnClickListener);
	        bSetTime.setTag(Long.valueOf(rowId));
	        // The time column holds seconds; 95, for example, becomes 95000 ms before Utils builds
	        // the Date that is shown as HH:mm:ss, and zero or less shows the SET TIME label.
	        long seconds = cursor.getLong(cursor.getColumnIndex("time"));
	        if(seconds > 0 ) {
	        	bSetTime.setText(elapsedFormatter.format(Utils.getDateFromMilliseconds(1000L*seconds)));
	        }
	        else {
	        	bSetTime.setText("SET TIME");
	        }
		}
		
		ImageButton ibAddRow = vh.ibAddRow;
		// The Long rep id tag lets the shared click listener tell which row's button was pressed.
		ibAddRow.setTag(Long.valueOf(rowId));
		ibAddRow.setOnClickListener( mOnClickListener );

		ImageButton ibDeleteRow = vh.ibDeleteRow;
		ibDeleteRow.setTag(Long.valueOf(rowId));
		ibDeleteRow.setOnClickListener( mOnClickListener );

		// Focus the requested field of the requested row once, then clear the request
		if( mRepId != -1 && rowId == mRepId ) {
			View tmpField = view.findViewById(mViewId);
			// If the view id isn't in this row or isn't an EditText, the request stays pending for
			// a later bind.
			if( tmpField != null && tmpField instanceof EditText ) {
				EditText et = (EditText) tmpField;
				et.requestFocus();
				if( mSelectAll ) {
					et.selectAll();
				}
				else {
					// Puts the caret after the last character instead of selecting the text.
					int p = et.getText().length();
					Selection.setSelection(et.getText(), p);
					
				}
				// Resetting makes the focus request one-shot, so later binds don't take focus
				// again.
				mRepId = -1;
				mViewId = -1;
				mSelectAll = true;
			}
		}
	}

	/**
	 * Shows a float column the way rep is shown: empty and left-aligned for zero or less,
	 * otherwise formatted by nf and centred.
	 */
	private void setFloat( EditText et, Cursor cursor, String field)
	{
		et.setInputType(InputType.TYPE_NULL);
		
		float f = cursor.getFloat(cursor.getColumnIndex(field));
        et.setText(f > 0.0f ? nf.format(f) : "");
        et.setGravity(f > 0.0f  ? Gravity.CENTER : Gravity.LEFT);
	}

	/**
	 * Detaches only the watcher this adapter recorded for the field; any other listeners on the
	 * field are left alone.
	 */
	private void removeWatcher(EditText et) {
		MyTextWatcher old = mWatchers.remove(et);
		if( old != null ) {
			et.removeTextChangedListener(old);
		}
	}

	/**
	 * Records the new watcher in mWatchers so that the next bind of this view can remove it.
	 */
	private void addWatcher(EditText et, long rowId, String field) {
		MyTextWatcher w = new MyTextWatcher(et, rowId, field);
		mWatchers.put(et, w);
		et.addTextChangedListener(w);
	}

	@Override
	public View newView(Context arg0, Cursor cursor, ViewGroup arg2) {
		// The row type read here decides the layout and is stored in the holder, where bindView
		// reads it.
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		View v = null;
		if( 1 == type ) {
			v = mLayoutInflater.inflate(R.layout.tracking_row_cardio_item, null);
		}
		else {
			v = mLayoutInflater.inflate(R.layout.tracking_row_strength_item, null);
		}
		// The row's views are looked up once and kept as its tag; bindView reads them from there.
		ViewHolder vh = new ViewHolder();
		vh.type = type;
		// Ids that are not in the inflated layout give null entries, and bindView touches only the
		// fields of its own branch.
		vh.tvSetNum = (TextView) v.findViewById(R.id.tvSetNum);
		vh.etReps = (EditText) v.findViewById(R.id.etReps);
		vh.etWeight = (EditText) v.findViewById(R.id.etWeight);
		vh.etLevel = (EditText) v.findViewById(R.id.etLevel);
		vh.etIncline = (EditText) v.findViewById(R.id.etIncline);
		vh.etSpeed = (EditText) v.findViewById(R.id.etSpeed);
		vh.etDistance = (EditText) v.findViewById(R.id.etDistance);
		vh.etCalories = (EditText) v.findViewById(R.id.etCalories);
		vh.etMinHr = (EditText) v.findViewById(R.id.etMinHR);
		vh.etMaxHr = (EditText) v.findViewById(R.id.etMaxHR);
		vh.ibComment = (ImageButton) v.findViewById(R.id.ibComment);
		vh.ibAddRow = (ImageButton) v.findViewById(R.id.ibAddRow);
		vh.ibDeleteRow = (ImageButton) v.findViewById(R.id.ibDeleteRow);
		v.setTag(vh);
		
		return v;
	}
	
	public void setOnTextChangedListener( OnTextChangedListener l ) {
		mTextChangedListener = l;
	}
	
	/**
	 * Ties one field to the rep id and column name it was bound with, so an edit can be reported
	 * without looking at the cursor.
	 */
	private class MyTextWatcher implements TextWatcher {
		private long mRepId;
		private String mFieldName;
		private EditText mEditText = null;
		public MyTextWatcher(EditText et, long repId, String fieldName) {
			mRepId = repId;
			mFieldName = fieldName;
			mEditText = et;
		}
		@Override
		public void afterTextChanged(Editable s) {
			if( mTextChangedListener != null ) {
				mTextChangedListener.handleTextUpdate(mEditText, mRepId, mFieldName, s.toString());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
	}
	
	/**
	 * Receives the edited view, its rep id, the column name such as "weight" or "min_hr", and the
	 * new text.
	 */
	public interface OnTextChangedListener {
		public abstract void handleTextUpdate(EditText view, long repId, String fieldName, String text);
	}
}
