/*
 * Supplies Reading items to BuilderFilterFragment. Rows come from an EquipmentSource query and are
 * parsed by EquipmentSource.fromCursor. Each item is keyed by its deviceId and shown by its name,
 * and the selection is kept in the equipment list of LogDetails.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.LogDetails;
import com.mirotec.fitnessbuilder.model.Reading;

import java.util.List;

public class BuilderMuscleFilterFragment extends BuilderFilterFragment<Reading> {

	public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.l";

	@Override
	protected Reading createItem(Cursor cursor) {
		return Tables.EquipmentSource.fromCursor(cursor);
	}

	@Override
	protected long getItemId(Reading item) {
		return item.deviceId;
	}

	@Override
	protected String getItemName(Reading item) {
		return item.name;
	}

	@Override
	protected void saveItemsTo(LogDetails details, List<Reading> items) {
		details.equipment = items;
	}

	@Override
	protected List<Reading> getItemsFrom(LogDetails details) {
		return details.equipment;
	}

	/**
	 * Stores the list-view state in the arguments under "listview_state", as the sibling filter
	 * fragments do.
	 */
	protected static BuilderMuscleFilterFragment newInstance(Parcelable state) {

		BuilderMuscleFilterFragment fragment = new BuilderMuscleFilterFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("listview_state", state);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public String getFragmentTag(){
		return TAG;
	}

	/**
	 * Like the other equipment filters, this query is scoped to the session's access level, here
	 * with two fixed flags.
	 */
	@Override
	protected QueryInfo createItemQuery() {
		// Unlike the category and body-part queries, this one is given the effective access level
		// id of the logged user instead of the user object.
		return Tables.EquipmentSource.query(true, getLoggedUser().getEffectiveAccessLevel().id, false);
	}
}
