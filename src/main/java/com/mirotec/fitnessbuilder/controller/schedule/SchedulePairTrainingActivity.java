/*
 * Schedules a training event with one specific client. The static factories put the date, an
 * optional existing event and the client into the launch intent under the "selected_date",
 * "schedule_event" and "client" keys that ScheduleWorkoutActivity reads. The overrides report the
 * CLIENT event type and the CLIENT_PAIR_TRAINING fragment type, and put the client's picture and
 * formatted name in the header. Picking a day does not stay on this screen: the chosen date goes
 * back to the caller as an OK result and the activity closes. The keyboard-listener and
 * existing-event hooks do nothing here.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import me.grantland.widget.AutofitTextView;

import org.joda.time.LocalDateTime;

public class SchedulePairTrainingActivity extends BaseScheduleForUserActivity {

	@Bind(R.id.schedule_title)
	AutofitTextView tvScheduleTitle;

	@Bind(R.id.client_image)
	FrescoImageView clientImage;

	public static Intent createIntent(Context context, Client client, LocalDateTime time) {
		// Passes null as the event, so the "schedule_event" extra holds no reminder.
		return createIntent(context, client, time, null);
	}

	public static Intent createIntent(Context context,
									  Client client, LocalDateTime time, Reminder scheduleEvent) {
		Intent intent = new Intent(context, SchedulePairTrainingActivity.class);
		intent.putExtra("selected_date", time);
		intent.putExtra("schedule_event", scheduleEvent);
		intent.putExtra("client", client);
		return intent;
	}

	@Override
	protected Reminder.ItemType getEventType() {
		return Reminder.ItemType.CLIENT;
	}

	@Override
	protected ScheduleFragment.FragmentType getFragmentType() {
		return ScheduleFragment.FragmentType.CLIENT_PAIR_TRAINING;
	}

	@Override
	public void bindViews() {
		super.bindViews();

		// Runs after the base views are bound and needs a non-null client, since both the picture
		// URL and the name come from it.
		clientImage.setImageUrl(imageLoader.getClientPicUrl(client));
		tvScheduleTitle.setText(client.formatName());
		showSyncState();
	}

	@Override
	public String getTitleText() {
		// The client's formatted name is returned as the title text.
		return client.formatName();
	}

	@Override
	protected void setTitle(String title) {
		super.setTitle(title);
		// Shows the event's own title in the header instead of the client name that bindViews put
		// there; scheduleEvent must be non-null by now.
		tvScheduleTitle.setText(scheduleEvent.title);
	}

	@Override protected void onDaySelected(LocalDateTime date) {
		// The caller reads the picked date back from the "selected_date" extra of this result.
		Intent result = new Intent();
		result.putExtra("selected_date", date);
		setResult(RESULT_OK, result);
		// finish comes before the back transition so the exit animation applies to this closing
		// screen.
		finish();
		transitionBack();
	}

	/**
	 * Left empty, so no keyboard handling is set up when a new event is created.
	 */
	@Override public void setupKeyboardListener() {	}

	@Override public void onExistingEvent() { }

	@Override
	public int getLayoutResId() {
		return R.layout.activity_schedule_pair_training;
	}
}
