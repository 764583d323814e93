/*
 * Binds each cursor row's name column into a single-line CheckedTextView. newView builds each row
 * in code from the platform single-choice item: it sets the size, the row background, the text
 * style and the padding. bindView only sets the text and a tag.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.utils.Utils;

public class BucketListAdapter extends CursorAdapter {

	public BucketListAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CheckedTextView ctv = (CheckedTextView) view;
		// getColumnIndex is looked up for every bound row and expects a column called "name".
		ctv.setText(cursor.getString(cursor.getColumnIndex("name")));
		ctv.setTag(true);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		CheckedTextView ctv = (CheckedTextView) LayoutInflater.from(context).inflate(
				android.R.layout.simple_list_item_single_choice, null);

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		ctv.setLayoutParams(lp);
		ctv.setBackgroundResource(R.drawable.selector_builder_row);
		// The check mark is removed, so the chosen row is shown only through the background
		// selector.
		ctv.setCheckMarkDrawable(null);
		ctv.setSingleLine(true);
		ctv.setTextAppearance(context, R.style.MiroTec_Text_Workout_Builder_Row);
		// The padding is 10dp on the top and bottom and 7dp on the sides, converted to pixels for
		// this screen's density.
		int top = Utils.dipToPixels(context, 10);
		int left = Utils.dipToPixels(context, 7);
		ctv.setPadding(left, top, left, top);

		return ctv;
	}
}
