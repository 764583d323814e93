package com.mirotec.fitnessbuilder.sync.push;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiErrorException;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.EmailSettings;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.ExerciseGroups;
import com.mirotec.fitnessbuilder.model.ShareRequest;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.WorkoutDay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Pushes one workout log that needs sync, with its screens and the history reps still to sync. A
 * log that reaches the server for the first time is then e-mailed to the recipients that the
 * e-mail settings name, the same ones the e-mail log screen offers.
 */
public class EmailSync extends BaseSync<WorkoutLog> {
	protected final User sessionInfo;
	protected final EmailSettings emailSettings;

	public EmailSync(@NonNull Api api, @NonNull ContentResolver resolver, @NonNull User sessionInfo,
					 @NonNull EmailSettings emailSettings) {
		super(api, resolver);
		this.sessionInfo = sessionInfo;
		this.emailSettings = emailSettings;
	}

	@Override
	protected WorkoutLog loadLocal() {
		WorkoutLog log;
		try (Cursor cursor = Tables.workoutLogDao.queryWithPositiveStatus().query(resolver)) {
			log = Tables.workoutLogDao.firstFromCursor(cursor);
		}
		if (log == null) {
			return null;
		}
		try (Cursor cursor = Tables.workoutLogScreenTable.selectByLogServerId(log.serverId).query(resolver)) {
			return new WorkoutLog.Builder(log).setScreens(Tables.workoutLogScreenTable.fromCursorList(cursor)).create();
		}
	}

	@Override
	protected void buildOperations(WorkoutLog log, ArrayList<ContentProviderOperation> operations) throws IOException {
		// Deleted before it ever reached the server, so only the local rows are updated
		if (log.markDeleted && TemporaryIds.isGeneratedId(log.serverId)) {
			operations.add(Tables.workoutLogTable.markSyncedByDevice(log).build());
			operations.add(Tables.historyRepsTable.clearSyncRows(log).build());
			return;
		}

		// Each rep is sent under its local row id as device id, so each added id finds its own row
		List<ExerciseGroup> reps = new ArrayList<>();
		try (Cursor cursor = Tables.historyRepsTable.pendingSyncRows(log.serverId).query(resolver)) {
			for (ExerciseGroup rep : Tables.historyRepsTable.fromCursorList(cursor)) {
				reps.add(new ExerciseGroup.Builder(rep).setDeviceId(rep.id).build());
			}
		}
		Call<ExerciseGroups> call = api.pushData(new WorkoutDay.Builder()
				.setSchedule(log)
				.setReminders(reps)
				.build4());
		Response<ExerciseGroups> response = call.execute();
		ExerciseGroups body = response.body();
		if (!response.isSuccessful() || body == null || body.hasLabel())
			throw new ApiErrorException(body != null ? body.label : null);

		// New items come back with the device id they were sent with, under their payload key.
		String newLogId = null;
		if (body.hasPrimaryItems()) {
			for (ExerciseGroups.Group added : body.primaryItems) {
				if ("workout_logs".equals(added.note)) {
					newLogId = added.description;
				} else if ("history_reps".equals(added.note)) {
					for (ExerciseGroup rep : reps) {
						if (rep.deviceId == added.timestamp) {
							operations.add(Tables.historyRepsTable.forServerIdUpdate(rep, added.description).build());
						}
					}
				}
			}
		}
		operations.add(Tables.historyRepsTable.clearSyncRows(log).build());
		if (TextUtils.isEmpty(newLogId)) {
			operations.add(Tables.workoutLogTable.markSyncedByDevice(log).build());
			return;
		}
		// Point rows that referenced the temporary id to the server id
		operations.add(Tables.historyRepsTable.updateWorkoutLogId(log.serverId, newLogId).build());
		operations.add(Tables.workoutLogScreenTable.selectByDeviceId(log, newLogId).build());
		operations.add(Tables.scheduleTable.setWorkoutLogServerId(log.serverId, newLogId).build());
		operations.add(Tables.workoutLogTable.markSynced(log, newLogId).build());
		emailLog(log, newLogId);
	}

	/**
	 * A client's log goes to the client and the addresses to notify about clients; the user's own
	 * log to the saved addresses, and to the user when "e-mail me" is on. A failed e-mail does not
	 * fail the sync.
	 */
	private void emailLog(WorkoutLog log, String logServerId) {
		ArrayList<String> recipients = new ArrayList<>();
		if (log.client == null) {
			if (emailSettings.emails != null) recipients.addAll(emailSettings.emails);
			if (emailSettings.emailMeThisLog) recipients.add(sessionInfo.email);
		} else {
			// A client keeps its e-mail address in country (ClientTable stores it as email_address)
			String ownerEmail = log.client.email;
			if (!TextUtils.isEmpty(ownerEmail)) recipients.add(ownerEmail);
			if (emailSettings.emailsClientNotify != null) {
				for (String email : emailSettings.emailsClientNotify) {
					if (!email.equalsIgnoreCase(ownerEmail)) recipients.add(email);
				}
			}
		}
		if (recipients.isEmpty()) {
			return;
		}
		try {
			api.emailWorkoutLog(new ShareRequest.ShareRequestBuilder()
					.setWorkoutLogServerId(logServerId)
					.setRecipients(recipients)
					.build()).execute();
		} catch (IOException e) {
			Timber.e(e, "E-mailing log %1$s failed", logServerId);
		}
	}
}
