/*
 * Shows one client's home screen: the name, contact buttons, photo, latest completed workout, and
 * counts of workouts, logs and favorites, all read from the content provider for the row URI in
 * the launching intent. onCreate parses the client id from that URI and fills in the completed
 * workout once. onResume reloads the profile and the counts on every return, so changes made in
 * AddClient or EditNote show up. The contact buttons rely on the hasPhone and hasEmail flags set
 * during that load. Note edits go to EditNote and come back through onActivityResult, which writes
 * them to the same row.
 */
package com.mirotec.fitnessbuilder.activity.client;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.WorkoutList;
import com.mirotec.fitnessbuilder.activity.workout_details.EditNote;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.ViewLog;
import com.mirotec.platform.model.DataModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClientDetail extends FBFragActivity {

	TextView tvTitle;
	TextView tvName;
	ImageButton ibText;
	ImageButton ibCall;
	ImageButton ibEmail;
	ImageButton ibProfile;
	ImageButton ibComment;
	ImageView ivImage;

	TextView tvCompleted;
	TextView tvCompletedDate;

	TextView tvWorkouts;
	TextView tvLogs;
	TextView tvFavorites;
	boolean hasPhone, hasEmail;
	FBImageDownloadQueue mImageDownloader;

	SettingsHelper mSettingsHelper;
	boolean isUsingPatients;
	int accessLevel;

	
	/**
	 * Last path segment of the intent URI, used directly in the selection strings of every count
	 * query.
	 */
	private long mClientId;
	/**
	 * Request code that ties EditNote's result back to the note branch in onActivityResult.
	 */
	private final int NOTE = 432;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_detail);

		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());

		mClientId = ContentUris.parseId(getIntent().getData());

		mImageDownloader = FBImageDownloadQueue.getInstance(getApplicationContext());
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		// Falls back to false when the profile has no value for the patients setting.
		isUsingPatients = mSettingsHelper.getUser().getProfile().hasIsPTUsingPatients() ? mSettingsHelper.getUser().getProfile()
				.getIsPTUsingPatients() : false;
		accessLevel = mSettingsHelper.getAccessLevel();
		
		tvName = (TextView) findViewById(R.id.tvName);
		ibCall = (ImageButton) findViewById(R.id.ibCall);
		ibText = (ImageButton) findViewById(R.id.ibText);
		ibEmail = (ImageButton) findViewById(R.id.ibEmail);
		ibProfile = (ImageButton) findViewById(R.id.ibProfile);
		ibComment = (ImageButton) findViewById(R.id.ibComment);

		ivImage = (ImageView) findViewById(R.id.ivImage);

		tvCompleted = (TextView) findViewById(R.id.tvCompleted);
		tvCompletedDate = (TextView) findViewById(R.id.tvCompletedDate);

		tvWorkouts = (TextView) findViewById(R.id.tvWorkouts);
		tvLogs = (TextView) findViewById(R.id.tvLogs);
		tvFavorites = (TextView) findViewById(R.id.tvFavorites);
		
		// Only the first row the provider returns is shown as the completed workout; with no rows
		// the date view is left as the layout sets it.
		Cursor c = getContentResolver().query(DataModel.Workout_Log_Display.CONTENT_URI, null,
				"workout_log.client_id = " + mClientId, null, null);
		if (c.moveToFirst()) {
			String workoutName = c.getString(c.getColumnIndex("main_title"));
			long time = (c.getLong(c.getColumnIndex("logDate")));
			
			tvCompleted.setText(workoutName);
			tvCompletedDate.setVisibility(View.VISIBLE);
			// logDate is in seconds and is converted to milliseconds for Date.
			String date=sdf.format(new Date(time*1000L));
			tvCompletedDate.setText(date);
		}
		c.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadUserInfo();
	}

	@Override
	protected void onPause() {
		// Stops pending image downloads while the screen is not visible; onResume queues the photo
		// again.
		mImageDownloader.stopDownload();
		super.onPause();
	}

	 
	public void workoutsClicked(View v) {
		//Go to workout list, pass the client id
				
		Intent intent = new Intent(getApplicationContext(), WorkoutList.class);
		// Workouts and favorites open the same list activity, told apart only by the data URI.
		intent.setData(DataModel.My_Workouts.CONTENT_URI);
		intent.putExtra("extraClientId", mClientId);
		startActivity(intent);
	}
	 
	 

	
	public void logsClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), ViewLog.class);
		intent.putExtra("extraClientId", mClientId);
		startActivity(intent);
	}

	public void favoritesClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), WorkoutList.class);
		intent.setData(DataModel.Favorite.CONTENT_URI);
		intent.putExtra("extraClientId", mClientId);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled note edit changes nothing; on OK the note is written to this client's row,
		// and the next onResume redraws the note icon.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case NOTE:
				mNote = data.getStringExtra(EditNote.EXTRA_NOTE);
				ContentValues cv = new ContentValues();
				cv.put("notes", mNote);
				getContentResolver().update(getIntent().getData(), cv, null, null);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	String mNote;
	String mPhone;
	String mEmail;

	private void loadUserInfo() {
		Cursor c = this.getContentResolver().query(getIntent().getData(), null, null, null, null);
		if (c.moveToFirst()) {

			String firstName = c.getString(c.getColumnIndex("first_name"));
			String lastName = c.getString(c.getColumnIndex("last_name"));
			// The title becomes, e.g., "Ann's Home"; noteClicked relies on that suffix to build
			// the note title.
			StringBuilder sb=new StringBuilder((!TextUtils.isEmpty(firstName) ? firstName : ""));
			
			String name = "";
			if (!TextUtils.isEmpty(firstName)) {
				if (!TextUtils.isEmpty(firstName))
					sb.append("'s Home");
				tvTitle.setText(sb.toString());
				name = firstName;
				// The last name is added only when there is a first name; with no first name the
				// name line is empty.
				if (!TextUtils.isEmpty(lastName))
					name += " " + lastName;
			}else{
				tvTitle.setText("Client Details");
			}

			String photo = c.getString(c.getColumnIndex("photo"));

			tvName.setText(name);
			mPhone = c.getString(c.getColumnIndex("phone_number"));

			// Both the call and text buttons, and their handlers, depend on this flag.
			hasPhone =  !TextUtils.isEmpty(mPhone);

			ibText.setImageResource(hasPhone ? R.drawable.clientinfo_text_on : R.drawable.clientinfo_text_off);
			ibCall.setImageResource(hasPhone ? R.drawable.clientinfo_call_on : R.drawable.clientinfo_call_off);

			mEmail = c.getString(c.getColumnIndex("email_address"));
			hasEmail = !TextUtils.isEmpty(mEmail);

			ibEmail.setImageResource(hasEmail ? R.drawable.clientinfo_email_on : R.drawable.clientinfo_email_off);
			mNote = c.getString(c.getColumnIndex("notes"));

			ibComment.setImageResource(TextUtils.isEmpty(mNote) ? R.drawable.clientinfo_notes_off : R.drawable.clientinfo_notes_on);

			if (!TextUtils.isEmpty(photo)){
		    	FBImageInfo clientPicture=FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.CLIENT, photo);
		    	mImageDownloader.setImageToDownload(clientPicture);
		    	// The large empty-profile drawable serves as the placeholder while the photo
		    	// downloads.
		    	mImageDownloader.setImageView(ivImage, clientPicture,R.drawable.layer_empty_profile_large);
			}
		}
		c.close();

		// Counts only workouts whose cameFromClient is 0 or null.
		c = this.getContentResolver().query(DataModel.My_Workouts.CONTENT_URI, new String[] { "_id" },
				"client_id=" + mClientId + " and (" + String.format("%1$s =0 or %1$s is null", "cameFromClient") + ")",
				null, null);
		// For example, 3 rows give "WORKOUTS (3)", while 0 rows give "WORKOUTS " with a trailing
		// space.
		tvWorkouts.setText(String.format("WORKOUTS %s", c.getCount() > 0 ? String.format("(%s)", c.getCount()) : ""));
		c.close();
		
		c = this.getContentResolver().query(DataModel.Workout_Log_Display.CONTENT_URI,
				new String[] { "_id" },
				"workout_log.client_id =" + mClientId, null, null);
		
		tvLogs.setText(String.format("LOGS %s", c.getCount() > 0 ? String.format("(%s)", c.getCount()) : ""));
		c.close();

		// Only favorites of type 2 or 3 are counted for this client.
		c = this.getContentResolver().query(DataModel.Favorite.CONTENT_URI, new String[] { "_id" },
				"client_id=" + mClientId + " and (type = 3 or type=2)", null, null);
		tvFavorites.setText(String.format("FAVORITES %s", c.getCount() > 0 ? String.format("(%s)", c.getCount()) : ""));
		c.close();
	}

	/**
	 * As an instance field it is built before onCreate runs, so it is ready when onCreate formats
	 * the completed date.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");

	public void emailClicked(View v) {
		if (hasEmail) {
	        Uri uri = Uri.parse("mailto:" + mEmail);
	        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
	        // NO_HISTORY keeps the opened mail, dialer or SMS screen off the back stack once the
	        // user leaves it.
	        it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        startActivity(it);	
		}
	}

	public void callClicked(View v) {
		if (hasPhone) {
	        Uri uri = Uri.parse("tel:" + mPhone);
	        Intent it = new Intent(Intent.ACTION_DIAL, uri);
	        it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        startActivity(it);
		}
	}

	public void textClicked(View v) {
		if (hasPhone) {
	        Uri uri = Uri.parse("smsto:" + mPhone);
	        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
	        it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        startActivity(it);    
		}
	}

	public void noteClicked(View v) {

		Intent intent = new Intent(getApplicationContext(), EditNote.class);
		intent.putExtra(EditNote.EXTRA_NOTE, mNote);
		
		String unknownTitle="";
		// The fallback label matches AddClient's rule: "Patient Note" only for access level 5 with
		// patients enabled.
		if (accessLevel==5 && isUsingPatients)
			unknownTitle="Patient Note";
		else
			unknownTitle="Client Note";
		
		// "Ann's Home" becomes "Ann's Notes". Only the trailing "Home" is replaced, and any other
		// title falls back to the client or patient label.
		String t=tvTitle.getText().toString();
		String s=t.endsWith("'s Home") ? t.substring(0, t.length()-"Home".length())+"Notes":unknownTitle;
		intent.putExtra(EditNote.EXTRA_TITLE, s);

		startActivityForResult(intent, NOTE);
	}

	public void profileClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), AddClient.class);
		// Passing the row URI opens AddClient in edit mode for this client.
		intent.setData(getIntent().getData());
		startActivity(intent);
	}
}
