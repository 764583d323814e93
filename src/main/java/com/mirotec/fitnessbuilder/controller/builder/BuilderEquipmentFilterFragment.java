package com.mirotec.fitnessbuilder.controller.builder;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.LogDetails;
import com.mirotec.fitnessbuilder.model.Note2;

import java.util.List;

/**
 * Filter over Note2 items read through CategorySource. The selections live in LogDetails.notes.
 */
public class BuilderEquipmentFilterFragment extends BuilderFilterFragment<Note2> {

	public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.k";

	@Override
	protected Note2 createItem(Cursor cursor) {
		return Tables.CategorySource.fromCursor(cursor);
	}

	@Override
	protected long getItemId(Note2 item) {
		return item.timestamp;
	}

	@Override
	protected String getItemName(Note2 item) {
		return item.body;
	}

	/**
	 * Stores the list reference itself, so later changes to items also show in details.notes.
	 */
	@Override
	protected void saveItemsTo(LogDetails details, List<Note2> items) {
		details.notes = items;
	}

	@Override
	protected List<Note2> getItemsFrom(LogDetails details) {
		return details.notes;
	}

	/**
	 * The saved list position travels in the arguments under "listview_state", the same key the
	 * other filter fragments use.
	 */
	protected static BuilderEquipmentFilterFragment newInstance(Parcelable state) {

		BuilderEquipmentFilterFragment fragment = new BuilderEquipmentFilterFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("listview_state", state);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public String getFragmentTag(){
		return TAG;
	}

	@Override
	protected QueryInfo createItemQuery() {
		return Tables.CategorySource.query(getLoggedUser());
	}
}
