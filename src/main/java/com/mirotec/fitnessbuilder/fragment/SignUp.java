/*
 * Collects an email, a password, an optional profile photo and terms consent, then hands the
 * credentials to the hosting activity. Email availability is checked through a loader when the
 * email field loses focus, or when sign-up is tapped before the address has been confirmed. The
 * result sets isValidEmail and switches the ViewSwitcher between its two children. Any edit to the
 * email clears that flag, so a changed address must be checked again. A sign-up tap during a
 * pending check sets moveToNextPage, which lets onLoadFinished finish the sign-up once the server
 * confirms.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.accounts.Login;
import com.mirotec.fitnessbuilder.accounts.OnErrorListener;
import com.mirotec.fitnessbuilder.activity.settings.Terms;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.loaders.CheckEmailLoader;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.utils.FileUtils;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SignUp extends Fragment implements OnErrorListener, View.OnClickListener, 
	CreateImageFragment.OnImageCreatedListener, View.OnFocusChangeListener,
	LoaderManager.LoaderCallbacks<FitnessBuilderProtos.ValidateResponse>, TextWatcher {

	private ScrollView vsScrollView;
	private ViewSwitcher vsSwitcher;
	private TextView tvError;
	private EditText etEmail;
	private EditText etPassword;
	private ImageView ivProfile;
	private ImageButton ibSignUp;
	private ImageButton ibFacebook;
	
	private CheckBox cbTerms;
	private TextView tvTerms;
	
	private FBImageDownloadQueue mImageDownloader;
	private OnSignUpListener mOnSignUpListener;
	/**
	 * Set to true only by a valid result in onLoadFinished. It is reset by afterTextChanged on
	 * every edit to the email field.
	 */
	private boolean isValidEmail = false;
	/**
	 * Records that sign-up was tapped while the email was unconfirmed, so a valid check result
	 * continues without a second tap. It is cleared whenever a result is handled, except a null
	 * one.
	 */
	private boolean moveToNextPage = false;
	/**
	 * Created with the fragment. Used to post the deferred sign-up step from onLoadFinished.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity());
		
		vsScrollView = (ScrollView) inflater.inflate(R.layout.sign_up, container, false);
		vsSwitcher = (ViewSwitcher) vsScrollView.findViewById(R.id.vsSwitcher);
		
		tvError = (TextView) vsScrollView.findViewById(R.id.tvError);
		etEmail = (EditText) vsScrollView.findViewById(R.id.etEmail);
		etEmail.setOnFocusChangeListener(this);
		etEmail.addTextChangedListener(this);

		etPassword = (EditText) vsScrollView.findViewById(R.id.etPassword);
		etPassword.setOnFocusChangeListener(this);

		ivProfile = (ImageView) vsScrollView.findViewById(R.id.ivProfile);

		ibSignUp = (ImageButton) vsScrollView.findViewById(R.id.ibSignup);
		ibFacebook = (ImageButton) vsScrollView.findViewById(R.id.ibFacebook);
		
		vsScrollView.findViewById(R.id.rlAddPhoto).setOnClickListener(this);
		ibFacebook.setOnClickListener(this);		
		ibSignUp.setOnClickListener(this);
		
		cbTerms = (CheckBox) vsScrollView.findViewById(R.id.cbTerms);
		tvTerms = (TextView) vsScrollView.findViewById(R.id.tvTerms);
		tvTerms.setOnClickListener(this);
		
		return vsScrollView;
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // Stops the shared image download queue whenever the fragment leaves the foreground.
	    mImageDownloader.stopService();
	}
	
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try {
        	// The host must implement OnSignUpListener. Otherwise attaching throws with a message
        	// naming the activity.
        	mOnSignUpListener = (OnSignUpListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnSignUpListener");
        }
    }

    @Override
	public void setError(String message) {
		// Shows a general error above the form. Here it is used when the email check returns no
		// response.
		tvError.setText(message);
		tvError.setVisibility(TextView.VISIBLE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// On gaining focus, either field scrolls the form after 450 ms so that the bottom of
			// the sign-up button comes into view.
			vsScrollView.postDelayed(new Runnable() {
				public void run() {
					vsScrollView.smoothScrollTo(0, ibSignUp.getBottom());
				}
			}, 450);
		}
		else {
			// Only the email field starts a check when it loses focus; the password field does
			// nothing on blur.
			if (v.getId() == R.id.etEmail) {
				checkEmail();			
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibFacebook:
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before the host takes over with the Facebook flow.
			imm.hideSoftInputFromWindow(ibSignUp.getWindowToken(), 0);
			mOnSignUpListener.createFBUser();
			break;
		
        case R.id.rlAddPhoto:
        	// Asks for a 512 by 512 profile image. Setting this fragment as target lets the dialog
        	// reach it, since it implements OnImageCreatedListener.
        	CreateImageFragment imageFragment = new CreateImageFragment(FBImageInfo.ImageType.PROFILE, 512, 512);
			imageFragment.setTargetFragment(this, 0);
			imageFragment.show(getFragmentManager(), "profile");
            break;
			
		case R.id.ibSignup:
			// Checks run in order: empty email, empty password, length under 6, unconfirmed email,
			// unchecked terms. Each failure breaks out, so only the first problem is shown.
			String email = etEmail.getText().toString();
			String password = etPassword.getText().toString();
			if (TextUtils.isEmpty(email)) {
				etEmail.setError("Enter email");
				break;
			}
			if (TextUtils.isEmpty(password)) {
				etPassword.setError("Enter password");
				break;
			}
			if (password.length() < 6)
			{
			    etPassword.setError("Password must be longer than 6 characters");
			    break;
			}
			// Starts a check and remembers the tap. Terms are not checked on this path, so
			// onLoadFinished checks them before continuing.
			if (!isValidEmail) {
				moveToNextPage = true;
				checkEmail();
				break;
			}
			if (!cbTerms.isChecked())
			{
				Toast.makeText(getActivity(), "You must agree to the Terms and Conditions to continue", Toast.LENGTH_SHORT).show();
				break;
			}
			moveToNextPage(email, password);
			break;
		case R.id.tvTerms:
			startActivity(new Intent(getActivity(), Terms.class));
			break;
		}
	}

	private void loadProfileImage(Bitmap bitmap) {
		// A null bitmap shows the empty placeholder picture instead.
		if (bitmap != null) {
			ivProfile.setImageBitmap(bitmap);
		} else {
			ivProfile.setImageResource(R.drawable.empty_profile_pic);
		}
	}

	private void moveToNextPage(String email, String password) {
		// Hides the keyboard, then passes the raw email and password to the host to create the
		// account.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ibSignUp.getWindowToken(), 0);
		mOnSignUpListener.createUser(email, password);
	}

	@Override
	public void imageCreated(String filename) {
		
	    // Reads pic.jpg from the waiting-to-upload directory and scales it to a square of the
	    // downloader's logo size. It then replaces pic.jpg in the external cache with a PNG of the
	    // scaled image. If the write fails, it returns early and leaves the original file and the
	    // image view unchanged.
	    int mWidth = mImageDownloader.getLogoSize();
        File originalFile = new File(Utils.getWaitingToUploadDirectory(getActivity()), "pic.jpg");
        
        Bitmap uploadBitmap =
            Bitmap.createScaledBitmap(BitmapFactory.decodeFile(originalFile.getAbsolutePath()), mWidth, mWidth, true);
        
        
        File saveFile = new File(getActivity().getExternalCacheDir(), "pic.jpg");
        if (saveFile.exists())
        {
            saveFile.delete();
        }
        
		// try-with-resources closes the stream even when compress throws.
		try (OutputStream out = new FileUtils.TranslateOutputStream(saveFile)) {
			uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
        
		// The original is deleted only after the cached copy has been written.
		if (originalFile.exists()) originalFile.delete();
		loadProfileImage(uploadBitmap);
	}

	private void checkEmail() {
		// Shows child 0 while the check runs. restartLoader drops any earlier result, so
		// onCreateLoader reads the email text again.
		vsSwitcher.setVisibility(View.VISIBLE);
		vsSwitcher.setDisplayedChild(0);
		getLoaderManager().restartLoader(0, null, this);
	}

	public static interface OnSignUpListener {
		public void createUser(String email, String password);

		public void createFBUser();
	}

	@Override
	public Loader<FitnessBuilderProtos.ValidateResponse> onCreateLoader(int id, Bundle args) {
		// The email is read at the moment the loader is created, not when the check was requested.
		return new CheckEmailLoader(getActivity(), etEmail.getText().toString());
	}

	@Override
	public void onLoaderReset(Loader<FitnessBuilderProtos.ValidateResponse> loader) {}

	@Override
	public void onLoadFinished(Loader<FitnessBuilderProtos.ValidateResponse> loader,
			FitnessBuilderProtos.ValidateResponse data) {
		// Null means no response. It shows the no-internet message and leaves the switcher and the
		// pending flag as they are.
		if (data == null) {
			setError(getString(R.string.no_internet));
		}
		else if (data.hasError()) {
			// Server-reported error: shows it on the field, hides the indicator and cancels any
			// pending sign-up.
			etEmail.setError(data.getError().getMessage());
			vsSwitcher.setVisibility(View.INVISIBLE);
			moveToNextPage = false;
		}
		else if (data.getIsValid()) {
			// Valid and free: shows child 1, marks the email confirmed and, if a tap is pending,
			// posts the final step.
			vsSwitcher.setDisplayedChild(1);
			isValidEmail = true;
			if (moveToNextPage) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Terms are checked here because the click path stopped at the email check
						// before it reached the terms test.
						if (!cbTerms.isChecked()) {
							Toast.makeText(getActivity(), "You must agree to the Terms and Conditions to continue", Toast.LENGTH_SHORT).show();
							return;
						}
						moveToNextPage(etEmail.getText().toString(), etPassword.getText().toString());
					}
				});
				// Cleared right after posting so that a later result cannot trigger sign-up again.
				moveToNextPage = false;
			}
		}
		else {
			// Neither an error nor valid means the address is already taken.
			etEmail.setError("Email exists");
			vsSwitcher.setVisibility(View.INVISIBLE);
			moveToNextPage = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit invalidates the earlier check and hides its indicator until the next check
		// runs.
		isValidEmail = false;
		vsSwitcher.setVisibility(View.INVISIBLE);
	}
}
