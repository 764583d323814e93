/*
 * Pushes one pending Reminder from the schedule table and turns the server's reply into a local
 * update. loadLocal takes the first row of the needing-sync query. syncEvent skips the network
 * when an all-day event still has a temporary endTime. Otherwise it sends the reminder wrapped in
 * a WorkoutDay through api.pushData and picks the update from the item lists in the reply. An
 * error reply throws ApiErrorException before any operation is added.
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
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.WorkoutDay;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GoalSync extends BaseSync<Reminder> {
	public GoalSync(@NonNull Api api, @NonNull ContentResolver resolver) {
		super(api, resolver);
	}

	@Override
	protected Reminder loadLocal() {
		Reminder result = null;
		try (Cursor cursor = Tables.scheduleTable.queryNeedingSync().query(resolver)) {
			result = Tables.scheduleTable.firstFromCursor(cursor);
		}
		return result;
	}

	@Override
	protected void buildOperations(Reminder event, ArrayList<ContentProviderOperation> operations) throws IOException {
		syncEvent(event, operations);
	}

	protected void syncEvent(Reminder event, ArrayList<ContentProviderOperation> operations) throws IOException {
		// Still carries a temporary id, so only the local row is updated
		if (event.allDay && TemporaryIds.isTemporaryId(event.endTime)) {
			operations.add(Tables.scheduleTable.buildUpdate(event).build());
			return;
		}

		Call<ExerciseGroups> call = api.pushData(new WorkoutDay.Builder()
				.setLimit(event)
				.build4());
		Response<ExerciseGroups> response = call.execute();
		ExerciseGroups body = response.body();
		// A failed HTTP status, a missing body and a body with a label all count as errors. When a
		// label is present it becomes the exception message.
		if (!response.isSuccessful() || body == null || body.hasLabel())
			throw new ApiErrorException(body != null ? body.label : null);

		if (body.hasPrimaryItems()) {
			// Here the server id comes from the first primary item's name field. The other pushes
			// read description instead.
			String rawId = body.primaryItems.get(0).name;
			// A copy of the event carrying the contact from the first primary item, so both
			// branches below store it.
			Reminder syncedEvent = (Reminder) new Reminder.Builder(event)
					.setContact(body.primaryItems.get(0).note)
					.build();
			// Long.valueOf throws NumberFormatException for a name such as "" or "abc". The catch
			// then falls back to a plain update, so the contact from the reply is still stored,
			// without a server id.
			try {
				long serverId = Long.valueOf(rawId);
				operations.add(Tables.scheduleTable.buildSyncUpdate(syncedEvent, serverId).build());
			} catch (Exception e) {
				e.printStackTrace();
				operations.add(Tables.scheduleTable.buildUpdate(syncedEvent).build());
			}
		} else if (body.hasSecondaryItems() || body.hasTertiaryItems()) {
			// With no primary items but some secondary or tertiary ones, the unchanged event is
			// written. A reply with no items at all adds nothing.
			operations.add(Tables.scheduleTable.buildUpdate(event).build());
		}
	}
}
