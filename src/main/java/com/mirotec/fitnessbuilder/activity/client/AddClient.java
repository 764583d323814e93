/*
 * Collects a client's or patient's profile in a form and hands it to AddClientService, which
 * inserts a new row or edits an existing one. When the launching intent carries a data URI,
 * onCreate reads that row through loadUpdateData and fills the fields. Otherwise the form starts
 * from the defaults set in initializeItems. The birth date is kept in mBirthday in GMT and sent as
 * seconds. A photo made through CreateImageFragment is tracked by its file name, kept across
 * restarts and sent with the save. saveInfo shows a progress dialog, registers UpdateReceiver and
 * starts the service, and the receiver closes the dialog and the screen on either a SAVED or an
 * ERROR broadcast.
 */
package com.mirotec.fitnessbuilder.activity.client;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.fragment.CreateImageFragment;
import com.mirotec.fitnessbuilder.fragment.DateDialogFragment;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.service.AddClientService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.platform.model.DataModel;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class AddClient extends FBFragActivity implements DatePickerDialog.OnDateSetListener,CreateImageFragment.OnImageCreatedListener {

	/**
	 * The selected position index is what gets stored as activity_level, so the order of the
	 * activity_levels array defines the stored values.
	 */
	private Spinner sActivityLevel;
	private EditText etBirthday;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etEmail;
	private EditText etPhone;
	private EditText etFeet;
	private EditText etInches;
	private EditText etCMS;
	private CheckBox cbIsWoman;
	private ImageView ivCamera;
	/**
	 * Child 0 holds the feet and inches fields and child 1 the centimetre field; saveInfo and
	 * loadUpdateData both branch on which child is shown.
	 */
	private ViewSwitcher vsUnits;
	private TextView tvTitle;
	
	/**
	 * Bitmap of the newly made photo, handed across configuration changes through
	 * getLastNonConfigurationInstance so it need not be decoded again.
	 */
	private Bitmap tempPhoto;

	private DateFormat birthdayFormat;

	private SettingsHelper mSettingsHelper;

	/**
	 * In GMT so that a date picked as midnight does not move to another day under a local offset;
	 * a time of -1 ms marks a stored birthday as absent.
	 */
	private Calendar mBirthday = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));

	private ProgressDialog mProgressDialog;

	private static final int SHOW_LOADING_DIALOG = 0;

	/**
	 * Name of the photo file inside the waiting-to-upload directory; it stays null unless a new
	 * photo was made on this screen.
	 */
	private String tempClientPhotoName=null;

	private FBImageDownloadQueue mImageDownloader=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.client_add);

		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
		birthdayFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		// The formatter shares mBirthday's GMT zone, so the shown date matches the stored day
		// rather than being shifted by the device zone.
		birthdayFormat.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));

		sActivityLevel = (Spinner) findViewById(R.id.sActivityLevel);

		etBirthday = (EditText)findViewById(R.id.etBirthday);
		etFirstName = (EditText)findViewById(R.id.etFirstName);
		etLastName = (EditText)findViewById(R.id.etLastName);
		etEmail = (EditText)findViewById(R.id.etEmail);
		etPhone = (EditText)findViewById(R.id.etPhone);
		etFeet = (EditText)findViewById(R.id.etFeet);
		etInches = (EditText)findViewById(R.id.etInches);
		etCMS = (EditText) findViewById(R.id.etCMS);
		vsUnits = (ViewSwitcher) findViewById(R.id.vsUnits);
		cbIsWoman = (CheckBox) findViewById(R.id.cbIsWoman);
		ivCamera = (ImageView) findViewById(R.id.ivImage);
		// This must run before loadUpdateData, which reads the shown units child and overrides the
		// default activity selection set here.
		initializeItems();   // Populate the spinners with values

		tvTitle=(TextView)findViewById(R.id.tvTitle);
		boolean isUsingPatients=mSettingsHelper.getUser().getProfile().getIsPTUsingPatients();
		int accessLevel=mSettingsHelper.getAccessLevel();
		
		// A data URI means an existing row is being edited; without one the screen adds a new
		// record.
		if (getIntent().getData() != null) {
			loadUpdateData();
			
			tvTitle.setText("Edit Profile");
		}else{
			// Only access level 5 with the patients setting on shows "Add Patient"; every other
			// case shows "Add Client".
			if (accessLevel==5){
				if (isUsingPatients){
					tvTitle.setText("Add Patient");
				}else{
					tvTitle.setText("Add Client");
				}
			}else{
				tvTitle.setText("Add Client");
			}
			
		}
		
		try{
			// The catch also absorbs a failed cast if the retained object is not a Bitmap.
			tempPhoto=(Bitmap)getLastNonConfigurationInstance();
		} catch(Exception e){
			e.printStackTrace();
		}
		if (savedInstanceState != null) {
			tempClientPhotoName = savedInstanceState.getString("tempClientPhotoName");
			// After the process was recreated no bitmap is retained, so the photo is decoded again
			// from the saved file name.
			if (tempPhoto == null && tempClientPhotoName != null) {
				tempPhoto = BitmapFactory.decodeFile(new File(Utils.getWaitingToUploadDirectory(getApplicationContext()), tempClientPhotoName).toString());
			}
		}
		if (tempPhoto!=null){
			ivCamera.setImageBitmap(tempPhoto);
		}		
		
		registerForContextMenu(ivCamera);
	}

    private void initializeItems() {
    	
		sActivityLevel = (Spinner) findViewById(R.id.sActivityLevel);
		sActivityLevel.setBackgroundDrawable(null);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.activity_levels, R.layout.simple_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sActivityLevel.setAdapter(adapter);
		// Index 2 is the default activity level for a new record.
		sActivityLevel.setSelection(2);

		// A units value of "y", in any case, shows child 1, the centimetre field.
		if ("y".equalsIgnoreCase(mSettingsHelper.getUser().getProfile().getUnits())){
			vsUnits.setDisplayedChild(1);
		}
    }

    private void loadUpdateData() {
    	
		Cursor c = getContentResolver().query(getIntent().getData(), null, null, null, null);
		
		if (c.moveToFirst()) {
			String firstName = c.getString(c.getColumnIndex("first_name"));
			String lastName = c.getString(c.getColumnIndex("last_name"));
			String email = c.getString(c.getColumnIndex("email_address"));
			String phone = c.getString(c.getColumnIndex("phone_number"));
			// birth_date is stored in seconds as a double, with -1.0 meaning no birthday.
			double birthday = c.getDouble(c.getColumnIndex("birth_date"));
			int isMale = c.getInt(c.getColumnIndex("gender"));
			float height = c.getFloat(c.getColumnIndex("height"));
			int activity = c.getInt(c.getColumnIndex("activity_level"));
			String imageName = c.getString(c.getColumnIndex("photo"));
			
			// A stored photo name is queued for download and bound to the image view, which fills
			// in once it arrives.
			if (!TextUtils.isEmpty(imageName)){
		        mImageDownloader = FBImageDownloadQueue.getInstance(getApplicationContext());
		    	FBImageInfo imageInfo=FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.CLIENT, imageName);
				ArrayList<FBImageInfo> images=new ArrayList<FBImageInfo>(1);
				images.add(imageInfo);
				mImageDownloader.setImagesToDownload(images);
				mImageDownloader.setImageView(ivCamera,imageInfo);
			}

			etFirstName.setText(TextUtils.isEmpty(firstName) ? "" : firstName);
			etLastName.setText(TextUtils.isEmpty(lastName) ? "" : lastName);
			etEmail.setText(TextUtils.isEmpty(email) ? "" : email);
			etPhone.setText(TextUtils.isEmpty(phone) ? "" : phone);
			etFirstName.setText(TextUtils.isEmpty(firstName) ? "" : firstName);

			if (birthday != -1.0) {
				// Seconds are converted to milliseconds, e.g. 315532800.0 becomes 315532800000.
				mBirthday.setTimeInMillis((long) (birthday * 1000.0));
				etBirthday.setText(birthdayFormat.format(mBirthday.getTime()));
			} else {
				mBirthday.setTimeInMillis(-1);
				etBirthday.setText("");
			}

			// Gender 0 is woman and any other value is man, matching the 0/1 sent by saveInfo.
			cbIsWoman.setChecked(isMale==0);
			sActivityLevel.setSelection(activity);
			
			
			if (vsUnits.getDisplayedChild() == 0){
				
				// Imperial height is stored in total inches: 70.5 shows as 5 feet, because the
				// cast to int comes before the division, and 10.5 inches.
				if (height > 0) {
					etFeet.setText(String.valueOf((int)height/12));
					etInches.setText(String.valueOf(height%12));
				}else{
					etFeet.setText("");
					etInches.setText("");
				}
			} else {
				if (height > 0) {
					etCMS.setText(String.valueOf(height));
				}else{
					etCMS.setText("");
				}
			}
		}
		c.close();
    }

    public void editBirthdayClicked(View v) {
    	DateDialogFragment ddf;
    	// With no stored birthday the picker opens on 15 June 1980; the month argument 5 is
    	// zero-based.
    	if (mBirthday.getTimeInMillis() == -1){
        	Calendar empty=(Calendar)mBirthday.clone();
        	empty.set(1980,5,15);
    		ddf = new DateDialogFragment(this,this, empty.getTimeInMillis());
    		
    	} else {
    		ddf = new DateDialogFragment(this,this, mBirthday.getTimeInMillis());
    	}
    	ddf.show(getSupportFragmentManager(), "birthday");
	}
    
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case SHOW_LOADING_DIALOG:
			// The dialog is indeterminate and stays up until UpdateReceiver dismisses it.
			mProgressDialog = ProgressDialog.show(this, "", "Please wait...", true);
			dialog = mProgressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	public void saveClientClicked(View v) {
		saveInfo();
	}
	/**
	 * Guards unregisterReceiver so that onDestroy never unregisters a receiver that saveInfo did
	 * not register.
	 */
	boolean isRegistered=false;

	/**
	 * First name is required. The receiver is registered before the service starts so the result
	 * broadcast cannot arrive unheard. isRegistered lets onDestroy unregister exactly once.
	 */
	private void saveInfo() {
		if (TextUtils.isEmpty(etFirstName.getText().toString())){
			etFirstName.setError("Enter a first name");
			return;
		}
		showDialog(SHOW_LOADING_DIALOG);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirotec.fitnessbuilder.action.ERROR");
		filter.addAction("com.mirotec.fitnessbuilder.action.SAVED");
		registerReceiver(UpdateReceiver, filter);
		isRegistered=true;

		Intent intent = new Intent(getApplicationContext(), AddClientService.class);

		intent.putExtra("first_name", etFirstName.getText().toString());

		String lastName = etLastName.getText().toString();
			if (TextUtils.isEmpty(lastName))
				lastName = "";
		intent.putExtra("last_name", lastName);
		
		String email = etEmail.getText().toString();
			if (TextUtils.isEmpty(email))
				email = "";
		intent.putExtra("email_address", email);
		
		String phone = etPhone.getText().toString();
			if (TextUtils.isEmpty(phone))
				phone = "";
		intent.putExtra("phone_number", phone);

		// The result is sent as a double of whole seconds, since the millisecond value is divided
		// as a long, e.g. 315532800999 becomes 315532800.0.
		intent.putExtra("birth_date", mBirthday.getTimeInMillis() == -1 ? -1.0d : mBirthday.getTimeInMillis() / 1000L);
		intent.putExtra("gender", cbIsWoman.isChecked() ? 0 : 1);

		
		
		if (vsUnits.getDisplayedChild() == 0) {
			double height = 0;
			String sFeet = etFeet.getText().toString();
			String sInches = etInches.getText().toString();

			// Feet and inches are summed into inches, e.g. "5" and "10.5" give 60 + 10.5 = 70.5;
			// empty fields count as zero, so two empty fields send 0.
			if (!TextUtils.isEmpty(sFeet))
				height += Integer.valueOf(sFeet)*12;
			if (!TextUtils.isEmpty(sInches))
				height += Double.valueOf(sInches);

			intent.putExtra("height", height);
		} else {
			// An empty centimetre field sends -1 in place of a height.
			String cms = etCMS.getText().toString();
			if (!TextUtils.isEmpty(cms))
				intent.putExtra("height", Double.valueOf(cms));
			else
				intent.putExtra("height", -1);
		}

		intent.putExtra("activity_level", sActivityLevel.getSelectedItemPosition());
		// The photo extra is added only when a new photo was made on this screen, so an edit
		// without one leaves the extra absent.
		if (tempClientPhotoName!=null)
			intent.putExtra("photo", tempClientPhotoName);
		
		Uri watchUri;
		// The intent action and URI tell the service whether to update the opened row or insert
		// into the clients table.
		if (getIntent().getData() != null) {
			intent.setAction(Intent.ACTION_EDIT);
			watchUri = getIntent().getData();
		} else {
			intent.setAction(Intent.ACTION_INSERT);
			watchUri = DataModel.Clients.CONTENT_URI;
		}
		intent.setData(watchUri);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a save that reached registerReceiver needs undoing here.
		if (isRegistered) {
			unregisterReceiver(UpdateReceiver);
			isRegistered=false;
		}
	}

	private BroadcastReceiver UpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			runOnUiThread(new Runnable() {
				public void run() {
					// dismissDialog runs on the UI thread because the receiver may be called off
					// it.
					dismissDialog(SHOW_LOADING_DIALOG);
				}
			});
			
			// An error only adds a toast; the screen still closes, as it does on success.
			if ("com.mirotec.fitnessbuilder.action.ERROR".equals(intent.getAction())) {
				Toast.makeText(getApplicationContext(), "Error uploading file, will retry on next sync.",
						Toast.LENGTH_LONG).show();
			}

			AddClient.this.runOnUiThread(new Runnable() {
				public void run() {
					AddClient.this.finish();
				}
			});
		}
	};

	// Pass back the date from the dialog into the TextView

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker month is already zero-based like Calendar's, and the time is set to midnight
		// GMT.
		mBirthday.set(year, monthOfYear+0, dayOfMonth, 0, 0, 0);
		etBirthday.setText(birthdayFormat.format(mBirthday.getTime()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the file name is saved; onCreate rebuilds the bitmap from the file.
		outState.putString("tempClientPhotoName", tempClientPhotoName);
	}

	public void changeImageClicked(View v){
		// Requests a 512 by 512 client image; the result returns through imageCreated.
		CreateImageFragment ii=new CreateImageFragment(FBImageInfo.ImageType.CLIENT,512,512);
		ii.show(getSupportFragmentManager(), "profile");
	}

	@Override
	public void imageCreated(String filename) {
		tempClientPhotoName=filename;
		// The file is expected in the waiting-to-upload directory, the same place onCreate decodes
		// it from.
		File f=new File(Utils.getWaitingToUploadDirectory(getApplicationContext()),filename);

		tempPhoto=BitmapFactory.decodeFile(f.toString());
		ivCamera.setImageBitmap(tempPhoto);

	}



}
