package com.mirotec.fitnessbuilder.sync.push;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;
import com.mirotec.fitnessbuilder.model.FileUpload;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutDay;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.ImageUploader;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Pushes one unsynced Client row from the client table, uploading a local photo first if there
 * is one.
 */
public class WorkoutSync extends BaseSync<Client> {
	protected User sessionInfo;

	public WorkoutSync(@NonNull Api api, @NonNull ContentResolver resolver, @NonNull User sessionInfo) {
		super(api, resolver);
		this.sessionInfo = sessionInfo;
	}

	@Override
	protected Client loadLocal() {
		Client result = null;
		try (Cursor cursor = Tables.clientTable.queryNeedingSync().query(resolver)) {
			result = Tables.clientTable.firstFromCursor(cursor);
		}
		return result;
	}

	@Override
	protected void buildOperations(Client client, ArrayList<ContentProviderOperation> operations) throws IOException {
		syncClient(client, operations);
	}

	protected void syncClient(Client client, ArrayList<ContentProviderOperation> operations) throws IOException {
		// Still carries a locally generated id, so only the local row is updated
		if (client.markDeleted && TemporaryIds.isGeneratedId(client.serverId)) {
			operations.add(Tables.clientTable.clientWhere(client).build());
			return;
		}

		if (client.hasLocalPhoto()) {
			// Uploaded with the "client" file type. A null upload returns without an operation, so
			// nothing marks the row synced.
			FileUpload upload = ImageUploader.uploadFile(api, sessionInfo, client.photoUri, "client");
			if (upload == null)
				return;
			operations.add(Tables.clientTable.photoUpdateWhere(client, upload.fileName).build());
		} else {
			Call<ExerciseGroups> call = api.pushData(new WorkoutDay.Builder()
					.setCue(client)
					.build4());
			Response<ExerciseGroups> response = call.execute();
			ExerciseGroups body = response.body();
			// A failed status, an empty body, or a labelled body is raised as ApiErrorException,
			// carrying the label when present.
			if (!response.isSuccessful() || body == null || body.hasLabel())
				throw new ApiErrorException(body != null ? body.label : null);

			// The row's own id update and the reference rewrites below go into the same batch.
			// They are keyed by client.serverId, the value checked as a generated id above.
			if (body.hasPrimaryItems()) {
				String serverId = body.primaryItems.get(0).description;
				operations.add(Tables.clientTable.clientWhereWithServerId(client, serverId).build());
				// Point rows that referenced the temporary id to the server id
				operations.add(Tables.bodyStatsDao.reassignClient(client.serverId, serverId).build());
				operations.add(Tables.workoutTable.updateClientId(client.serverId, serverId).build());
				operations.add(Tables.workoutLogTable.updateClientId(client.serverId, serverId).build());
				operations.add(Tables.scheduleTable.setClientId(client.serverId, serverId).build());
				operations.add(Tables.favoriteDao.updateClientId(client.serverId, serverId).build());
			} else if (body.hasSecondaryItems() || body.hasTertiaryItems()) {
				operations.add(Tables.clientTable.clientWhere(client).build());
			}
		}
	}
}
