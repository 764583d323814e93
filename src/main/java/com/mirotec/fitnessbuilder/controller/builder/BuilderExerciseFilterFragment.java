/*
 * Supplies the BodyPart specifics for BuilderFilterFragment. Cursor rows from the BodyPartSource
 * query become BodyPart items, keyed by their id and shown by their name. The selection is kept in
 * the bodyParts list of LogDetails.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.BodyPart;
import com.mirotec.fitnessbuilder.model.LogDetails;

import java.util.List;

public class BuilderExerciseFilterFragment extends BuilderFilterFragment<BodyPart> {

	public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.j";

	@Override
	protected BodyPart createItem(Cursor cursor) {
		return Tables.BodyPartSource.fromCursor(cursor);
	}

	@Override
	protected long getItemId(BodyPart item) {
		return item.id;
	}

	@Override
	protected String getItemName(BodyPart item) {
		return item.name;
	}

	@Override
	protected void saveItemsTo(LogDetails details, List<BodyPart> items) {
		details.bodyParts = items;
	}

	@Override
	protected List<BodyPart> getItemsFrom(LogDetails details) {
		return details.bodyParts;
	}

	/**
	 * Uses the same argument layout as the other filter fragments: the list-view state goes in
	 * under "listview_state", and a null state is accepted.
	 */
	protected static BuilderExerciseFilterFragment newInstance(Parcelable state) {

		BuilderExerciseFilterFragment fragment = new BuilderExerciseFilterFragment();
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
		// The query is scoped to the logged user supplied by the base fragment.
		return Tables.BodyPartSource.query(getLoggedUser());
	}
}
