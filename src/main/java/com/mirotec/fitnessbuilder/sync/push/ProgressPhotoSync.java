/*
 * Pushes one pending BodyMeasurement from the body stats table. A deleted entry that never got a
 * server id is settled locally without a request. An entry whose photo is still a local file sends
 * the photo as a multipart upload through api.uploadImage and records the returned file name. Any
 * other entry is sent through api.pushData, and the reply decides whether a server id is stored or
 * the row is just marked synced. Failed requests throw ApiErrorException before any operation is
 * added.
 */
package com.mirotec.fitnessbuilder.sync.push;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;
import com.mirotec.fitnessbuilder.model.FileUpload;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutDay;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ProgressPhotoSync extends BaseSync<BodyMeasurement> {
	/**
	 * Supplies the userId sent with the photo upload.
	 */
	protected User sessionInfo;

	public ProgressPhotoSync(@NonNull Api api, @NonNull ContentResolver resolver, @NonNull User sessionInfo) {
		super(api, resolver);
		this.sessionInfo = sessionInfo;
	}

	@Override
	protected BodyMeasurement loadLocal() {
		BodyMeasurement result = null;
		// try-with-resources closes the cursor even if firstFromCursor throws.
		try (Cursor cursor = Tables.bodyStatsDao.queryPendingSync().query(resolver)) {
			result = Tables.bodyStatsDao.firstFromCursor(cursor);
		}
		return result;
	}

	@Override
	protected void buildOperations(BodyMeasurement bodyMeasurement, ArrayList<ContentProviderOperation> operations) throws IOException {
		syncPhoto(bodyMeasurement, operations);
	}

	protected void syncPhoto(BodyMeasurement progressPhoto, ArrayList<ContentProviderOperation> operations) throws IOException {
		// Still carries a locally generated id, so only the local row is updated
		if (progressPhoto.markDeleted && TemporaryIds.isGeneratedId(progressPhoto.serverId)) {
			// The row is only marked synced, with no request, since the server never knew this
			// entry.
			operations.add(Tables.bodyStatsDao.markSynced(progressPhoto).build());
			return;
		}

		if (progressPhoto.isLocalFile()) {
			// Every text part is plain text: the current epoch milliseconds as a timestamp, the
			// fixed type "general", the response format "json" and the user's id.
			RequestBody timestamp = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(System.currentTimeMillis()));
			RequestBody fileType = RequestBody.create(MediaType.parse("text/plain"), "general");
			RequestBody format = RequestBody.create(MediaType.parse("text/plain"), "json");
			RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), sessionInfo.userId);
			// photoPath must be a file: URI string. URI.create throws IllegalArgumentException on
			// a malformed string, and new File(URI) throws it on a non-file or relative URI.
			File photoFile = new File(URI.create(progressPhoto.photoPath));
			// A missing photo file returns without any operation, leaving the row pending as it
			// was.
			if (!photoFile.exists())
				return;

			RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
			// The photo goes in the form part named "image" and keeps its on-disk file name.
			MultipartBody.Part file = MultipartBody.Part.createFormData("image", photoFile.getName(), fileBody);

			Call<FileUpload> call = api.uploadImage(timestamp, fileType, format, userId, file);
			Response<FileUpload> response = call.execute();
			FileUpload upload = response.body();
			// Upload replies carry no error label, so a failed status or empty body throws with a
			// null message.
			if (!response.isSuccessful() || upload == null)
				throw new ApiErrorException((String) null);

			// Only the photo reference changes on this pass; the measurement data is not pushed
			// here.
			operations.add(Tables.bodyStatsDao.updatePhoto(progressPhoto, upload.fileName).build());
		} else {
			Call<ExerciseGroups> call = api.pushData(new WorkoutDay.Builder()
					.setRating(progressPhoto)
					.build4());
			Response<ExerciseGroups> response = call.execute();
			ExerciseGroups body = response.body();
			if (!response.isSuccessful() || body == null || body.hasLabel())
				throw new ApiErrorException(body != null ? body.label : null);
			if (body.hasPrimaryItems()) {
				// The server id is read from the first primary item's description and stored as a
				// string.
				String serverId = body.primaryItems.get(0).description;
				operations.add(Tables.bodyStatsDao.markSyncedWithServerId(progressPhoto, serverId).build());
			} else if (body.hasSecondaryItems() || body.hasTertiaryItems()) {
				// With no primary items but some secondary or tertiary ones, the row is marked
				// synced without an id. With no items at all, nothing is added.
				operations.add(Tables.bodyStatsDao.markSynced(progressPhoto).build());
			}
		}
	}
}
