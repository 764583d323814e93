/*
 * Pushes one pending custom Exercise from the screen table. While the exercise refers to a local
 * file, only its image is uploaded through ImageUploader with the "general" type, and the row's
 * image name is replaced. Otherwise the exercise is sent through api.pushData. The reply then
 * decides whether the row gets a new id, along with every row in other tables that points at the
 * old one, or only has its pending state cleared.
 */
package com.mirotec.fitnessbuilder.sync.push;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;
import com.mirotec.fitnessbuilder.model.FileUpload;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutDay;
import com.mirotec.fitnessbuilder.util.ImageUploader;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class NutritionSync extends BaseSync<Exercise> {
	/**
	 * User passed to ImageUploader for the image upload.
	 */
	protected User sessionInfo;

	public NutritionSync(@NonNull Api api, @NonNull ContentResolver resolver, @NonNull User sessionInfo) {
		super(api, resolver);
		this.sessionInfo = sessionInfo;
	}

	@Override
	protected Exercise loadLocal() {
		Exercise result = null;
		try (Cursor cursor = Tables.screenTable.queryCustomNeedingSync().query(resolver)) {
			result = Tables.screenTable.firstFromCursor(cursor);
		}
		return result;
	}

	@Override
	protected void buildOperations(Exercise exercise, ArrayList<ContentProviderOperation> operations) throws IOException {
		syncExercise(exercise, operations);
	}

	protected void syncExercise(Exercise exercise, ArrayList<ContentProviderOperation> operations) throws IOException {
		if (exercise.isLocalFile()) {
			FileUpload upload = ImageUploader.uploadFile(api, sessionInfo, exercise.imageName, "general");
			// A null upload returns without adding an operation, so the row is left as it was.
			if (upload == null)
				return;
			// This branch updates only the image name; the exercise data is not sent on this pass.
			operations.add(Tables.screenTable.updateImageName(exercise, upload.fileName).build());
		} else {
			Call<ExerciseGroups> call = api.pushData(new WorkoutDay.Builder()
					.setStep(exercise)
					.build4());
			Response<ExerciseGroups> response = call.execute();
			ExerciseGroups body = response.body();
			// An error status, a missing body or a labelled body throws; the label, if any,
			// becomes the message.
			if (!response.isSuccessful() || body == null || body.hasLabel())
				throw new ApiErrorException(body != null ? body.label : null);

			// The first primary item's id replaces the row's id. Rows in four other tables that
			// refer to exercise.serverId are rewritten in the same batch.
			if (body.hasPrimaryItems()) {
				// Unlike GoalSync, the id is read from the description field and kept as a string.
				String serverId = body.primaryItems.get(0).description;
				operations.add(Tables.screenTable.clearNeedSync(exercise, serverId).build());
				// Point rows that referenced the temporary id to the server id
				operations.add(Tables.workoutScreenTable.updateScreenServerId(exercise.serverId, serverId).build());
				// Each rewrite is keyed by exercise.serverId, the id the row held before this
				// push, so all five updates must run in the same batch to keep references
				// consistent.
				operations.add(Tables.workoutLogScreenTable.updateScreenServerId(exercise.serverId, serverId).build());
				operations.add(Tables.historyRepsTable.updateScreenServerIdForLog(exercise.serverId, serverId).build());
				operations.add(Tables.favoriteDao.updateEntityServerId(exercise.serverId, serverId).build());
			} else if (body.hasSecondaryItems() || body.hasTertiaryItems()) {
				// Secondary or tertiary items alone only clear the pending state. No new id is
				// given and referencing rows are left alone. A reply with no items adds nothing.
				operations.add(Tables.screenTable.clearNeedSync(exercise).build());
			}
		}
	}
}
