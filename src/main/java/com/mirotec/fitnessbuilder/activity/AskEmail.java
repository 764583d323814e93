/*
 * Collects a support or fitness question from the user and sends it in the background through
 * AskQuestionLoader. askClicked checks the text, appends details about the device and the app,
 * shows a wait dialog and restarts loader 0 with the message in a Bundle. onCreateLoader reads the
 * message back from that Bundle. onLoadFinished closes the screen when the loader returns empty
 * text, and otherwise shows that text and removes the wait dialog.
 */
package com.mirotec.fitnessbuilder.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;
import com.mirotec.fitnessbuilder.loaders.AskQuestionLoader;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.model.DataModel;

/**
 * Screen for user to enter a question or problem they have with the app
 *
 */
public class AskEmail extends FBFragActivity implements
		LoaderManager.LoaderCallbacks<String> {
	/**
	 * Intent extra key read in onCreate; its value should be one of the ASK_QUESTION_ constants
	 * below.
	 */
	public static String EXTRA_EMAIL_TYPE = "emailType";
	
	/**
	 * Any value other than ASK_QUESTION_FITNESS gets the "Support" title, and onCreateLoader sends
	 * only ASK_QUESTION_APPLICATION as a technical question.
	 */
	public static final int ASK_QUESTION_APPLICATION = 1;
	public static final int ASK_QUESTION_FITNESS = 2;
	
	private TextView tvTitle;
	private EditText etMessage;
	
	private FitnessBuilderProtos.User mUser;
	private Handler handler;
	
	private int emailType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.ask_email);
		
		mUser = SettingsHelper.getInstance(getApplicationContext()).getUser();
		
		// A missing extra falls back to ASK_QUESTION_APPLICATION, so the title reads "Please enter
		// your Support Question below".
		emailType = getIntent().getIntExtra(EXTRA_EMAIL_TYPE, ASK_QUESTION_APPLICATION);

		tvTitle = (TextView) findViewById(android.R.id.text2);
		etMessage = (EditText) findViewById(android.R.id.text1);
		
		String title = String.format("Please enter your %s Question below",
				emailType == ASK_QUESTION_FITNESS ? "Fitness" : "Support");
		tvTitle.setText(title);
	}

	/**
	 * Builds the the message for the user to log the question.
	 * 
	 * We include some user information in the message as well
	 */
	public void askClicked(View v) {
		String message = etMessage.getText().toString();
		// Empty or null text shows an error on the field and sends nothing.
		if (TextUtils.isEmpty(message))
			etMessage.setError("Enter a message");
		else {
			StringBuilder messageSb = new StringBuilder(message);

			// Fitness questions get extra usage details; for an application question the message
			// stays as typed.
			switch (emailType) {
			case ASK_QUESTION_APPLICATION:
				// nothing to do
				getString(R.string.support_question_subject);
				break;
			case ASK_QUESTION_FITNESS:
				getString(R.string.fitness_question_subject);
				int workoutsDone = 0;
				int recipesMade = 0;

				// The workout count is the number of rows in the workout log display; it stays 0
				// if the query returns no cursor.
				Cursor c = getContentResolver().query(
						DataModel.Workout_Log_Display.CONTENT_URI,
						new String[] { "_id" }, null,
						null, null);

				if (c != null) {
					workoutsDone = c.getCount();
					c.close();
				}

				// For example, three logged workouts put the lowercased plural text for a count of
				// 3 into the fitness question body.
				String details = getString(
						R.string.fitness_question_body,
						getResources()
								.getQuantityString(R.plurals.workoutCount,
										workoutsDone, workoutsDone)
								.toLowerCase(),
						getResources()
								.getQuantityString(R.plurals.workoutCount,
										recipesMade, recipesMade).toLowerCase());

				messageSb.append(details);
				break;
			}

			// versionName stays null if the package lookup fails, and the phone details string is
			// still appended.
			String versionName = null;
			try {
				PackageInfo manager = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				versionName = manager.versionName;
			} catch (PackageManager.NameNotFoundException e2) {
			}

			messageSb.append(getString(R.string.ask_phone_details,
					getString(R.string.app_name), 
					versionName, 
					Build.VERSION.RELEASE, Build.MANUFACTURER + " "
							+ Build.MODEL));

			// Shown under a tag so that onLoadFinished and onLoaderReset can find it again and
			// dismiss it.
			WaitDialogFragment f = WaitDialogFragment.getInstance("Sending");
			f.show(getSupportFragmentManager(), "waitDialogFragment");

			Bundle b = new Bundle();
			b.putString("message", messageSb.toString());

			// restartLoader, rather than initLoader, makes each tap start a fresh send with the
			// new message instead of reusing an earlier loader's result.
			getSupportLoaderManager().restartLoader(0, b, this);
		}
	}

	@Override
	public Loader<String> onCreateLoader(int loaderId, Bundle args) {
		// The message comes from the Bundle built in askClicked, and the question type is picked
		// from emailType.
		return new AskQuestionLoader(
				getApplicationContext(), 
				(emailType == ASK_QUESTION_APPLICATION) 
				? FitnessBuilderProtos.AskQuestionType.TECHNICAL_QUESTION 
				: FitnessBuilderProtos.AskQuestionType.FITNESS_QUESTION,
				args.getString("message"));
	}

	@Override
	public void onLoadFinished(Loader<String> loader, final String data) {
		// Posting to the handler runs the UI work after this loader callback has returned, not
		// inside it.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Empty result means success; any other text is treated as an error message and
				// keeps the screen open so the user can try again.
				if (TextUtils.isEmpty(data)) {
					Toast.makeText(getApplicationContext(), "Message sent",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					WaitDialogFragment f = (WaitDialogFragment) getSupportFragmentManager()
							.findFragmentByTag("waitDialogFragment");
					if (f != null && f.isAdded())
						f.dismiss();

					Toast.makeText(getApplicationContext(), data,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
		// Dismissed here too so that a reset loader does not leave the wait dialog on screen.
		WaitDialogFragment f = (WaitDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("waitDialogFragment");
		if (f != null && f.isAdded())
			f.dismiss();
	}

}
