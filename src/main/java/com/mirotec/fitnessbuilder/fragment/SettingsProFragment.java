/*
 * Shows and edits a professional account's company details: full name, display name, a company
 * logo and, at access level 5, a patients checkbox. onCreateView binds the views, and
 * onActivityCreated then fills them from the stored user profile, so the two must run in that
 * order. A Save click rebuilds the profile from the fields and hands it to the host activity's
 * OnSaveProfileListener. Logo edits go through a CreateImageFragment dialog whose result arrives
 * in imageCreated, which uploads the image through OnUploadImageListener and saves the logo flag.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Help;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.interfaces.OnSaveProfileListener;
import com.mirotec.fitnessbuilder.interfaces.OnUploadImageListener;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingsProFragment extends Fragment implements View.OnClickListener, CreateImageFragment.OnImageCreatedListener {

	/**
	 * Read from SettingsHelper in onActivityCreated. It decides whether the patients checkbox is
	 * shown, whether updateProfile writes the checkbox value, and which help page opens.
	 */
	private int mAccessLevel;
	OnSaveProfileListener mOnSaveProfileListener;
	OnUploadImageListener mOnUploadImageListener;
	/**
	 * Null when the no-argument constructor is used; onActivityCreated then fetches the shared
	 * queue, but only when a logo has to be shown.
	 */
	FBImageDownloadQueue mImageDownloader;
    private TextView tvInstructions;

    public SettingsProFragment() {
    }

    public SettingsProFragment(FBImageDownloadQueue imageDownloadQueue) {
        mImageDownloader = imageDownloadQueue;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Do other setup here after all views are inflated
        mProfile = SettingsHelper.getInstance(getActivity()).getUser().getProfile();
        etFullName.setText(mProfile.getCompanyFullName());
        etDisplayName.setText(mProfile.getCompanyDisplayName());
        if (mProfile.getHasCompanyLogo()) {
        	FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.LOGO, "logo.png");
        	if (mImageDownloader == null) {
        		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity().getApplicationContext());
        	}
        	// Image info for "logo.png" of type LOGO is queued for download and bound to ivLogo,
        	// with the frame drawable as the fallback image.
        	mImageDownloader.setImageToDownload(imageInfo);
        	mImageDownloader.setImageView(ivLogo, imageInfo, R.drawable.layer_frame);
        } else {
        	// With no logo there is nothing to remove; INVISIBLE keeps the button's space in the
        	// layout.
        	bRemoveLogo.setVisibility(View.INVISIBLE);
        	ivLogo.setImageResource(R.drawable.layer_frame);
        }
        SettingsHelper sh = SettingsHelper.getInstance(getActivity().getApplicationContext());
        mAccessLevel = sh.getAccessLevel();
        // Access level 5 is the personal trainer level
        if (mAccessLevel == 5) {
        	cbPatients.setVisibility(View.VISIBLE);
        	cbPatients.setChecked(sh.getUser().getProfile().getIsPTUsingPatients());
        	tvClients.setVisibility(View.VISIBLE);
        } else {
        	cbPatients.setVisibility(View.GONE);
        	tvClients.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Both casts make a host activity that lacks either interface fail as soon as the fragment
        // attaches, not later on the first save or upload.
        super.onAttach(activity);
        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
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

    /**
     * Snapshot of the stored profile. removeLogoClicked and imageCreated replace it with a copy
     * that differs only in the logo flag, while updateProfile builds from it without reassigning
     * it.
     */
    private FitnessBuilderProtos.Profile mProfile;

    private EditText etFullName;
    private EditText etDisplayName;
    ImageButton ibSave;
    private Button bEditLogo;
    private Button bRemoveLogo;
    private ImageView ivLogo;
    private CheckBox cbPatients;
    private TextView tvClients;

    private View focusContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        focusContainer = inflater.inflate(R.layout.settings_pro, container, false);
        etFullName = (EditText)focusContainer.findViewById(R.id.etFullName);
        etDisplayName = (EditText)focusContainer.findViewById(R.id.etDisplayName);

        // LogoTab
        ivLogo = (ImageView)focusContainer.findViewById(R.id.ivLogo);
        // Every clickable view bound here routes to onClick. cbPatients has no case there, so
        // clicking it only toggles the box; its state is read when Save is pressed.
        ivLogo.setOnClickListener(this);
        bRemoveLogo = (Button)focusContainer.findViewById(R.id.bRemoveLogo);
        bRemoveLogo.setOnClickListener(this);
        bEditLogo = (Button)focusContainer.findViewById(R.id.bEditLogo);
        bEditLogo.setOnClickListener(this);
        
        ibSave = (ImageButton)focusContainer.findViewById(R.id.ibSave);
        ibSave.setOnClickListener(this);
        
        tvInstructions = (TextView)focusContainer.findViewById(R.id.tvInstructions);
        tvInstructions.setOnClickListener(this);
        tvInstructions.setText(Html.fromHtml("Instructions: <font color='#afdafe'> Read</font>"));
        
        cbPatients = (CheckBox)focusContainer.findViewById(R.id.cbPatients);
        cbPatients.setOnClickListener(this);
        tvClients = (TextView)focusContainer.findViewById(R.id.tvClients);
        return focusContainer;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        focusContainer.requestFocus();
    }

    /**
     * Builds from mProfile so that fields this screen does not edit carry over. The three edited
     * fields are cleared first, so an empty text box leaves that field unset instead of keeping
     * the old value, and a user below level 5 saves with no patients value at all. For example,
     * emptying the display name box saves a profile with no display name.
     */
    private void updateProfile() {
        FitnessBuilderProtos.Profile.Builder bldr = FitnessBuilderProtos.Profile.newBuilder(mProfile);
        bldr.clearCompanyDisplayName();
        bldr.clearCompanyFullName();
        bldr.clearIsPTUsingPatients();
        String displayName = etDisplayName.getText().toString();
        if (!TextUtils.isEmpty(displayName)) {
        	bldr.setCompanyDisplayName(displayName);
        }
        String fullName = etFullName.getText().toString();
        if (!TextUtils.isEmpty(fullName)) {
        	bldr.setCompanyFullName(fullName);
        }
        if (mAccessLevel == 5) {
        	bldr.setIsPTUsingPatients(cbPatients.isChecked());
        }
        mOnSaveProfileListener.saveProfile(bldr.build(), true);
    }
    /**
     * Clears the logo flag and saves, then deletes the local logo.png in the LOGO storage
     * directory if it exists and resets the view to the frame drawable; the result of delete is
     * not checked.
     */
    public void removeLogoClicked() {
    	mProfile = FitnessBuilderProtos.Profile.newBuilder(mProfile).setHasCompanyLogo(false).build();
    	mOnSaveProfileListener.saveProfile(mProfile, false);
	    File logo = new File(Utils.getRootStorageDirectory(getActivity().getApplicationContext(), FBImageInfo.ImageType.LOGO), "logo.png");
	    if (logo.exists()) {
	    	logo.delete();
	    }
		ivLogo.setImageResource(R.drawable.layer_frame);
		bRemoveLogo.setVisibility(View.GONE);
    }
	public void instructionsClicked() {
		Intent intent = new Intent(getActivity().getApplicationContext(), Help.class);
		// Level 5 users get the PT page anchor and everyone else the PRO logo section.
		intent.putExtra("helpFile", mAccessLevel == 5 ? "PT.html#private" : "PRO.html#logo");
		startActivity(intent);		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tvInstructions:
			instructionsClicked();
			break;
		case R.id.bEditLogo:
			// Opens a 400 by 400 logo editor dialog. setTargetFragment records this fragment as
			// the dialog's target, and imageCreated is the listener method this fragment provides
			// for the result.
			CreateImageFragment editLogoFragment = new CreateImageFragment(FBImageInfo.ImageType.LOGO, IMAGE_WIDTH, IMAGE_HEIGHT, true);
			editLogoFragment.setTargetFragment(this, 0);
			editLogoFragment.show(getFragmentManager(), "logo");
			break;
		case R.id.bRemoveLogo:
			removeLogoClicked();
			break;
		case R.id.ibSave:
			updateProfile();
			break;
		default:
			break;
		}
	}
	private final static int IMAGE_WIDTH = 400;
	private final static int IMAGE_HEIGHT = 400;

	@Override
	public void imageCreated(String output) {
		// The weak reference means the upload does not keep ivLogo reachable on its own. The
		// remove button reappears, and the logo flag is set and saved straight away.
		mOnUploadImageListener.uploadImage(FBImageInfo.ImageType.LOGO, output, new WeakReference<>(ivLogo));
		bRemoveLogo.setVisibility(View.VISIBLE);
    	mProfile = FitnessBuilderProtos.Profile.newBuilder(mProfile).setHasCompanyLogo(true).build();
		mOnSaveProfileListener.saveProfile(mProfile, false);
	}
}
