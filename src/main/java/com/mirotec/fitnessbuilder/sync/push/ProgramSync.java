/*
 * Sends one workout that needs sync to the server and collects the local updates that record the
 * result. loadLocal takes the first workout needing sync and attaches its screen details.
 * buildOperations then either marks a deleted, never-pushed workout without calling the server, or
 * pushes it and reads the reply. When the reply carries a new server id, every table that still
 * points at the old id is switched over. Operations are only added to the list here; nothing in
 * this file applies them.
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
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutDay;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Pushes one of the user's own workouts that needs sync, with its screens.
 */
public class ProgramSync extends BaseSync<WorkoutEntity> {

	public ProgramSync(@NonNull Api api, @NonNull ContentResolver resolver) {
		super(api, resolver);
	}

	@Override
	protected WorkoutEntity loadLocal() {
		WorkoutEntity workout;
		try (Cursor cursor = Tables.workoutTable.queryNeedingSync().query(resolver)) {
			workout = Tables.workoutTable.firstFromCursor(cursor);
		}
		// Null means no workout needs sync right now.
		if (workout == null) {
			return null;
		}
		try (Cursor cursor = Tables.workoutScreenDetailTable.queryByWorkout(workout).query(resolver)) {
			return new WorkoutEntity.WorkoutBuilder(workout).setExercises(Tables.workoutScreenDetailTable.fromCursorList(cursor)).create();
		}
	}

	@Override
	protected void buildOperations(WorkoutEntity workout, ArrayList<ContentProviderOperation> operations) throws IOException {
		// Deleted before it ever reached the server, so only the local row is updated
		if (workout.markDeleted && TemporaryIds.isGeneratedId(workout.serverId)) {
			// A workout created and deleted on the device has nothing to tell the server.
			operations.add(Tables.workoutTable.syncUpdate(workout).build());
			return;
		}

		Call<ExerciseGroups> call = api.pushData(new WorkoutDay.Builder()
				.setItem(workout)
				.build4());
		Response<ExerciseGroups> response = call.execute();
		ExerciseGroups body = response.body();
		// A failed response, an empty body or a body with a label throws before any operation is
		// added, so the rows stay as they were.
		if (!response.isSuccessful() || body == null || body.hasLabel())
			throw new ApiErrorException(body != null ? body.label : null);

		if (body.hasPrimaryItems()) {
			// Only the first primary item is read; its description is taken as the workout's
			// server id.
			String serverId = body.primaryItems.get(0).description;
			operations.add(Tables.workoutTable.syncUpdate(workout, serverId).build());
			// Point rows that referenced the temporary id to the server id
			operations.add(Tables.workoutScreenTable.updateWorkoutServerId(workout.serverId, serverId).build());
			operations.add(Tables.workoutLogTable.updateWorkoutServerId(workout.serverId, serverId).build());
			operations.add(Tables.scheduleTable.setMyWorkoutServerId(workout.serverId, serverId).build());
			operations.add(Tables.favoriteDao.updateEntityServerId(workout.serverId, serverId).build());
		} else if (body.hasSecondaryItems() || body.hasTertiaryItems()) {
			operations.add(Tables.workoutTable.syncUpdate(workout).build());
		}
	}
}
