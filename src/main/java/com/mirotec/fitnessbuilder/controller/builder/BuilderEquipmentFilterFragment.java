/*
 * Supplies the ExerciseCategory specifics for the generic BuilderFilterFragment. Rows from the
 * CategorySource query become items, each identified by its deviceId and labelled by its name. The
 * chosen list is written to and read back from the categories list of a LogDetails. The base class
 * makes the calls, and this subclass only maps between cursor, item and details.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.LogDetails;
import com.mirotec.fitnessbuilder.model.ExerciseCategory;

import java.util.List;

/**
 * Filter over ExerciseCategory items read through CategorySource. The selections live in LogDetails.notes.
 */
public class BuilderEquipmentFilterFragment extends BuilderFilterFragment<ExerciseCategory> {

	public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.k";

	@Override
	protected ExerciseCategory createItem(Cursor cursor) {
		return Tables.CategorySource.fromCursor(cursor);
	}

	@Override
	protected long getItemId(ExerciseCategory item) {
		return item.deviceId;
	}

	@Override
	protected String getItemName(ExerciseCategory item) {
		return item.name;
	}

	@Override
	protected void saveItemsTo(LogDetails details, List<ExerciseCategory> items) {
		// Stores the list reference itself, not a copy, so later changes to items are visible
		// through details.categories.
		details.categories = items;
	}

	@Override
	protected List<ExerciseCategory> getItemsFrom(LogDetails details) {
		return details.categories;
	}

	/**
	 * The list-view state goes into the arguments under "listview_state", so it survives the
	 * fragment being recreated.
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
		// The item query is built for the logged user that the base fragment returns.
		return Tables.CategorySource.query(getLoggedUser());
	}
}
