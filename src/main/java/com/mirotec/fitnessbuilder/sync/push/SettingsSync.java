/*
 * Pushes one pending ExerciseLog from the shared workout table through api.pushData. No locally
 * generated id is checked and no server id is stored. The only possible local change is clearing
 * the row's pending state, and only for a reply with secondary or tertiary items.
 */
package com.mirotec.fitnessbuilder.sync.push;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.WorkoutDay;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsSync extends BaseSync<ExerciseLog> {
	public SettingsSync(@NonNull Api api, @NonNull ContentResolver resolver) {
		super(api, resolver);
	}

	@Override
	protected ExerciseLog loadLocal() {
		ExerciseLog result = null;
		try (Cursor cursor = Tables.sharedWorkoutDao.getPendingSyncQuery().query(resolver)) {
			result = Tables.sharedWorkoutDao.firstFromCursor(cursor);
		}
		return result;
	}

	@Override
	protected void buildOperations(ExerciseLog sharedWorkout, ArrayList<ContentProviderOperation> operations) throws IOException {
		syncSharedWorkout(sharedWorkout, operations);
	}

	protected void syncSharedWorkout(ExerciseLog sharedWorkout, ArrayList<ContentProviderOperation> operations) throws IOException {
		// A request is sent for every entity, including deleted ones, since nothing short-circuits
		// here.
		Call<ExerciseGroups> call = api.pushData(new WorkoutDay.Builder()
				.setRest(sharedWorkout)
				.build4());
		Response<ExerciseGroups> response = call.execute();
		ExerciseGroups body = response.body();
		// Error replies throw ApiErrorException with the body's label, or null when there is no
		// body.
		if (!response.isSuccessful() || body == null || body.hasLabel())
			throw new ApiErrorException(body != null ? body.label : null);

		// A reply with only primary items, or with none, adds no operation, so the row is left
		// unchanged.
		if (body.hasSecondaryItems() || body.hasTertiaryItems()) {
			operations.add(Tables.sharedWorkoutDao.getClearNeedSyncUpdate(sharedWorkout).build());
		}
	}
}
