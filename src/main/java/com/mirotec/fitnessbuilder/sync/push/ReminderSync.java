/*
 * Pushes one pending Favorite from the favorites table. A deleted favorite that still has a
 * locally generated id is only marked synced, with no request. Any other favorite is wrapped in a
 * WorkoutDay and sent through api.pushData. The reply then stores a server id from the first
 * primary item, or just marks the row synced when only secondary or tertiary items come back.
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
import com.mirotec.fitnessbuilder.model.Favorite;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutDay;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ReminderSync extends BaseSync<Favorite> {
	public ReminderSync(@NonNull Api api, @NonNull ContentResolver resolver) {
		super(api, resolver);
	}

	@Override
	protected Favorite loadLocal() {
		Favorite result = null;
		try (Cursor cursor = Tables.favoriteDao.selectNeedSync().query(resolver)) {
			result = Tables.favoriteDao.firstFromCursor(cursor);
		}
		return result;
	}

	@Override
	protected void buildOperations(Favorite favorite, ArrayList<ContentProviderOperation> operations) throws IOException {
		syncFavorite(favorite, operations);
	}

	protected void syncFavorite(Favorite favorite, ArrayList<ContentProviderOperation> operations) throws IOException {
		// Still carries a locally generated id, so only the local row is updated
		if (favorite.markDeleted && TemporaryIds.isGeneratedId(favorite.serverId)) {
			// The server never saw this favorite, so no delete request is sent.
			operations.add(Tables.favoriteDao.markSynced(favorite).build());
			return;
		}

		Call<ExerciseGroups> call = api.pushData(new WorkoutDay.Builder()
				.setWeight(favorite)
				.build4());
		Response<ExerciseGroups> response = call.execute();
		ExerciseGroups body = response.body();
		// A failed status, a missing body or a labelled body throws ApiErrorException, and the
		// label becomes the message when present.
		if (!response.isSuccessful() || body == null || body.hasLabel())
			throw new ApiErrorException(body != null ? body.label : null);

		if (body.hasPrimaryItems()) {
			// The first primary item's description becomes the row's server id.
			String serverId = body.primaryItems.get(0).description;
			operations.add(Tables.favoriteDao.markSyncedWithServerId(favorite, serverId).build());
		} else if (body.hasSecondaryItems() || body.hasTertiaryItems()) {
			// A reply with no items at all falls through both branches and adds no operation.
			operations.add(Tables.favoriteDao.markSynced(favorite).build());
		}
	}
}
