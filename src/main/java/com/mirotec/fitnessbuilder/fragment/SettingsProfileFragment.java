/*
 * Shows and edits the user's personal profile: photo, name, email, username, birthday, sex, height
 * in imperial or metric units, and activity level. onCreateView binds the views through
 * initializeProfileTab, and each onResume reloads the stored user from SettingsHelper into
 * mProfile and fills the views through loadProfile. updateProfile copies the views back into
 * mProfile, and updateClicked then saves it through the host's OnSaveProfileListener. The photo
 * and email actions call updateProfile before opening a dialog or activity, and the birthday
 * picker writes its result into mBirthday through onDateSet. Both mBirthday and birthdayFormat use
 * GMT.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.settings.ChangeEmail;
import com.mirotec.fitnessbuilder.activity.settings.ChoosePassword;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.interfaces.OnSaveProfileListener;
import com.mirotec.fitnessbuilder.interfaces.OnUploadImageListener;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class SettingsProfileFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, CreateImageFragment.OnImageCreatedListener {

	private OnSaveProfileListener mOnSaveProfileListener;
	OnUploadImageListener mOnUploadImageListener;
	/**
	 * Medium-style date formatter, set up in onCreate on a GMT calendar to match mBirthday, so the
	 * day shown is the stored day whatever the device time zone.
	 */
	private DateFormat birthdayFormat;
	private FBImageDownloadQueue mImageDownloader;

	public SettingsProfileFragment() {
		// Passing null means loadProfile fetches the shared FBImageDownloadQueue the first time it
		// needs one.
		this(null);
	}

	public SettingsProfileFragment(FBImageDownloadQueue imageDownloadQueue) {
		mImageDownloader = imageDownloadQueue;
		// nf is a field initializer, so it already exists when this body runs. Two fraction digits
		// limit the heights loadProfile shows, e.g. 177.456 cm is shown as 177.46.
		nf.setMaximumFractionDigits(2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		birthdayFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		birthdayFormat.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the host activity has implemented the callback interface
		// If not, it throws an exception
		try {
			// Both casts fail fast with a ClassCastException when the host activity lacks either
			// interface.
			mOnSaveProfileListener = (OnSaveProfileListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSaveProfileListener");
		}
		try {
			mOnUploadImageListener = (OnUploadImageListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUploadImageListener");
		}
	}

	View focusContainer;
	private Spinner sUnits;
	private EditText etFeet;
	private EditText etInches;
	private EditText etCMS;
	private ViewSwitcher vsUnits;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etBirthday;
	private CheckBox cbIsWoman;
	private EditText etEmail;
	private EditText etPassword;
	private Spinner sActivityLevel;
	private ImageButton ibPhoto;
	private ImageButton bSubmit;
	private View trUsername;
	private TextView tvUsername;
	private View trPassword;
	private FitnessBuilderProtos.Profile mProfile;
	/**
	 * Holds the chosen birthday in GMT. A time of 0 ms means no birthday, and loadProfile,
	 * editBirthdayClicked and updateProfile all test for that value.
	 */
	private final Calendar mBirthday = new GregorianCalendar(new SimpleTimeZone(0, "GMT"));
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.settings_profile, container, false);
		focusContainer = v.findViewById(R.id.tlContainer);
		initializeProfileTab(v);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		focusContainer.requestFocus();
		// Reloaded on every resume, so mProfile and the views follow the stored user each time the
		// screen returns, replacing anything held only in mProfile.
		FitnessBuilderProtos.User u = SettingsHelper.getInstance(getActivity().getApplicationContext()).getUser();
    	// Having a user id counts as signed in. Only then is the password row shown and the photo
    	// fetched through the download queue.
    	isSignedIn = u.hasUserId();
    	mProfile = u.getProfile();
    	loadProfile();
    }
	private boolean isSignedIn = false;
	private final NumberFormat nf = NumberFormat.getNumberInstance();

	private void loadProfile() {
		trPassword.setVisibility(isSignedIn ? View.VISIBLE : View.GONE);
		double feet;
		if (!isSignedIn) {
			// Signed-out users only have a local pic.jpg in the PROFILE storage directory.
			// decodeFile returns null for an unreadable file, which also falls back to the empty
			// profile picture.
			Bitmap image = null;
			File imageFile = new File(Utils.getRootStorageDirectory(getActivity().getApplicationContext(), FBImageInfo.ImageType.PROFILE), "pic.jpg");
			if (imageFile.exists()) {
				image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			}
			if (image != null) {
				ibPhoto.setImageBitmap(image);
			} else {
				ibPhoto.setImageResource(R.drawable.empty_profile_pic);
			}			
		} else {
			FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.PROFILE, "pic.jpg");
			if (mImageDownloader == null)
				mImageDownloader = FBImageDownloadQueue.getInstance(getActivity().getApplicationContext());
			mImageDownloader.setImageView(ibPhoto, imageInfo, R.drawable.empty_profile_pic);
			mImageDownloader.setImageToDownload(imageInfo);
		}
		String email = mProfile.getEmail();
		etEmail.setText(!TextUtils.isEmpty(email) ? email : "");
		String username = mProfile.getUsername();
		// The username row is hidden when the username only repeats the email or is blank.
		if (username.equals(email) || TextUtils.isEmpty(username)) {
			trUsername.setVisibility(View.GONE);
		} else {
			tvUsername.setText(username);
			trUsername.setVisibility(View.VISIBLE);
		}
		String name = mProfile.getFirstName();
		etFirstName.setText(!TextUtils.isEmpty(name) ? name : "");
		name = mProfile.getLastName();
		etLastName.setText(!TextUtils.isEmpty(name) ? name : "");
		// Birthday is stored in seconds
		double time = mProfile.hasBirthday() ? mProfile.getBirthday() : 0.0;
		// A stored 0 is treated like a missing birthday. Otherwise seconds are turned into
		// milliseconds, e.g. 1.5 s becomes 1500 ms.
		if (time != 0.0) {
			mBirthday.setTimeInMillis((long)(time * 1000));
			etBirthday.setText(birthdayFormat.format(mBirthday.getTime()));
		} else {
			mBirthday.setTimeInMillis(0);
			etBirthday.setText("");					
		}
		// The screen only has a woman checkbox, so isMale is stored and shown inverted.
		cbIsWoman.setChecked(!mProfile.getIsMale());
		feet = mProfile.getHeight();
		// Units "y" in either case selects metric: spinner and switcher child 1, with height in
		// centimetres. Any other value, including an empty one, reads height as total inches.
		if ("y".equalsIgnoreCase(mProfile.getUnits())) {
			sUnits.setSelection(1);
			vsUnits.setDisplayedChild(1);
			etCMS.setText(feet > 0 ? nf.format(feet) : "");
		} else {
			sUnits.setSelection(0);
			vsUnits.setDisplayedChild(0);
			// Splits total inches: 70.5 gives 5 feet (70.5 / 12 = 5.875, truncated) and 10.5
			// inches as the remainder.
			int iFeet = (int)(feet / 12);
			float inches = (float)(feet % 12);
			etFeet.setText(iFeet > 0 ? String.valueOf(iFeet) : "");
			// Under 12 inches iFeet is 0, so both boxes stay blank and such a height is not shown.
			if (iFeet < 1) {
				etInches.setText("");
			} else {
				etInches.setText(nf.format(inches));
			}
		}
		int activityLevel = mProfile.getActivityLevel();
		// The stored activity level is used directly as the spinner index, and updateProfile saves
		// the index back the same way.
		sActivityLevel.setSelection(activityLevel);
	}

	private void initializeProfileTab(View v) {
		ibPhoto = (ImageButton)v.findViewById(R.id.ibPhoto);
		ibPhoto.setOnClickListener(this);
		etFirstName = (EditText)v.findViewById(R.id.etFirstName);
		etLastName = (EditText)v.findViewById(R.id.etLastName);
		etBirthday = (EditText)v.findViewById(R.id.etBirthday);
		etBirthday.setOnClickListener(this);
		tvUsername = (TextView)v.findViewById(R.id.tvUsername);
		trUsername = v.findViewById(R.id.trUsername);
		etEmail = (EditText)v.findViewById(R.id.etEmail);
		etEmail.setOnClickListener(this);
		cbIsWoman = (CheckBox)v.findViewById(R.id.cbIsWoman);
		trPassword = v.findViewById(R.id.trPassword);
		etPassword = (EditText)v.findViewById(R.id.etPassword);
		etPassword.setOnClickListener(this);

		// ACTIVITY LEVEL
		sActivityLevel = (Spinner)v.findViewById(R.id.sActivityLevel);
		sActivityLevel.setBackgroundDrawable(null);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.activity_levels, R.layout.simple_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sActivityLevel.setAdapter(adapter);
		// Starting selection before any profile is loaded; loadProfile replaces it on resume.
		sActivityLevel.setSelection(2);

		// UNITS
		sUnits = (Spinner)v.findViewById(R.id.sUnits);
		sUnits.setBackgroundDrawable(null);
		adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.units, R.layout.simple_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sUnits.setAdapter(adapter);
		sUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position picks the ViewSwitcher child, so the units array order must
				// match the switcher's children: 0 for feet and inches, 1 for centimetres, as
				// loadProfile and updateProfile also assume.
				vsUnits.setDisplayedChild(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		etFeet = (EditText)v.findViewById(R.id.etFeet);
		etInches = (EditText)v.findViewById(R.id.etInches);
		etCMS = (EditText)v.findViewById(R.id.etCMS);
		vsUnits = (ViewSwitcher)v.findViewById(R.id.vsUnits);
		
		bSubmit = (ImageButton)v.findViewById(R.id.ibSave); 
		bSubmit.setOnClickListener(this);
	}
	public void profileImageClicked() {
		// Captures the current edits in mProfile first, so imageCreated builds its copy on top of
		// them. The editor dialog is 512 by 512.
		updateProfile();
		CreateImageFragment profileFragment = new CreateImageFragment(FBImageInfo.ImageType.PROFILE, 512, 512);
		profileFragment.setTargetFragment(this, 0);
		profileFragment.show(getFragmentManager(), "profile");
	}

	public void editEmailClicked() {
		// Copies unsaved edits into mProfile before leaving for the email screen.
		updateProfile();
		Intent intent = new Intent(getActivity().getApplicationContext(), ChangeEmail.class);
		intent.setAction(Intent.ACTION_EDIT);
		startActivity(intent);
	}
	public void editBirthdayClicked() {
		DateDialogFragment df;
		// With no birthday set, the picker opens on a fixed default date. Cloning keeps
		// mBirthday's GMT zone and its midnight epoch time, so only year, month and day change.
		if (mBirthday.getTimeInMillis() == 0) {
			Calendar onlyYearMonthDay = (Calendar)mBirthday.clone();
			onlyYearMonthDay.set(1980, 5, 15);
			df = new DateDialogFragment(getActivity(), this, onlyYearMonthDay.getTimeInMillis());
		} else {
			df = new DateDialogFragment(getActivity(), this, mBirthday.getTimeInMillis());
		}
		df.show(getFragmentManager(), "birthday");
	}
	/**
	 * Tries the locale's number format first and accepts the result only if the whole text was
	 * consumed. Otherwise Double.valueOf decides, which throws NumberFormatException for text like
	 * "10abc", where nf stops at index 2 of 5.
	 */
	private double parseHeight(String text) {
		ParsePosition pos = new ParsePosition(0);
		Number n = nf.parse(text, pos);
		if (n == null || pos.getIndex() != text.length()) {
			return Double.valueOf(text);
		}
		return n.doubleValue();
	}

	/**
	 * Only rebuilds mProfile in memory; nothing is saved until updateClicked passes it on.
	 */
	private void updateProfile() {
		// Starts from mProfile, so fields this screen does not edit are carried over.
		FitnessBuilderProtos.Profile p = mProfile;
		FitnessBuilderProtos.Profile.Builder bldr = FitnessBuilderProtos.Profile.newBuilder(p);
		if (!TextUtils.isEmpty(etEmail.getText().toString())) {
			bldr.setEmail(etEmail.getText().toString());
		} else {
			bldr.clearEmail();
		}
		if (!TextUtils.isEmpty(etFirstName.getText().toString())) {
			bldr.setFirstName(etFirstName.getText().toString());
		} else {
			bldr.clearFirstName();
		}
		if (!TextUtils.isEmpty(etLastName.getText().toString())) {
			bldr.setLastName(etLastName.getText().toString());
		} else {
			bldr.clearLastName();
		}
		bldr.setIsMale(!cbIsWoman.isChecked());
		if (mBirthday.getTimeInMillis() != 0) {
			// Milliseconds become whole seconds to match how loadProfile reads the value; integer
			// division drops any leftover milliseconds.
			bldr.setBirthday(mBirthday.getTime().getTime() / 1000);
		} else {
			bldr.clearBirthday();
		}
		// Position 0 is feet and inches, saved as total inches, e.g. "5" and "10.5" give 70.5.
		// Feet must parse as an integer and inches as a number, or NumberFormatException is
		// thrown.
		if (sUnits.getSelectedItemPosition() == 0) {
			bldr.setUnits("N");
			double heightInInches = 0, iInches = 0;
			String feet = etFeet.getText().toString();
			String inches = etInches.getText().toString();
			if (!TextUtils.isEmpty(feet))
				heightInInches = Integer.valueOf(feet) * 12;
			if (!TextUtils.isEmpty(inches))
				iInches = parseHeight(inches);
			heightInInches += iInches;
			// A total of zero, such as two empty boxes, clears the height rather than storing 0.
			if (heightInInches > 0) {
				bldr.setHeight((float)heightInInches);
			} else {
				bldr.clearHeight();
			}
		} else {
			bldr.setUnits("Y");
			String heightCM = etCMS.getText().toString();
			if (!TextUtils.isEmpty(heightCM)) {
				bldr.setHeight((float)parseHeight(heightCM));
			} else {
				bldr.clearHeight();
			}
		}
		bldr.setUnits(sUnits.getSelectedItemPosition() == 0 ? "N" : "Y");
		bldr.setActivityLevel(sActivityLevel.getSelectedItemPosition());
	    mProfile = bldr.build();
	}

	/**
	 * The only path in this fragment that calls saveProfile; the other actions leave their changes
	 * in mProfile.
	 */
	public void updateClicked() {
		updateProfile();
		mOnSaveProfileListener.saveProfile(mProfile, true);
	}

	@Override
	public void imageCreated(String output) {
		// The weak reference means the upload does not keep ibPhoto reachable on its own. The
		// image flag is set only in mProfile and is stored when the profile is next saved.
		mOnUploadImageListener.uploadImage(FBImageInfo.ImageType.PROFILE, output, new WeakReference<>(ibPhoto));
    	mProfile = FitnessBuilderProtos.Profile.newBuilder(mProfile).setHasProfileImage(true).build();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.etEmail:
			editEmailClicked();
			break;
		case R.id.etBirthday:
			editBirthdayClicked();
			break;
		case R.id.etPassword:
			Intent intent = new Intent(getActivity(), ChoosePassword.class);
			intent.putExtra("changePassword", true);
			startActivity(intent);
			break;
		case R.id.ibSave:
			updateClicked();
			break;
		case R.id.ibPhoto:
			profileImageClicked();
			break;
		default:
			break;
		}

	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Sets midnight GMT on the picked day, which makes mBirthday non-zero so updateProfile
		// stores it. The month is zero-based, as the picker supplies it and Calendar expects.
		mBirthday.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
		etBirthday.setText(birthdayFormat.format(mBirthday.getTime()));
	}
}
