/*
 * Shows the details of one trial tier, chosen by an access level of 3, 4 or 5, and lets the user
 * watch that tier's tutorial video or pick the trial. getInstance stores the level and prices as
 * arguments. onCreateView reads them back, inflates the matching layout and fills the price views
 * through populatePricing, and updatePricing can refill them later from a map keyed by level. A
 * pick is reported to the hosting activity, which must implement
 * ShowTrialOptions.OnTrialSelectedListener. For level 5 a LegalPromptDialog comes first unless
 * SettingsHelper already records the agreement, and dialogAccepted completes the pick.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.platform.PlayVideo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.util.HashMap;

public class TrialDetailsFragment extends Fragment implements View.OnClickListener, LegalPromptDialog.OnDialogAcceptedListener {
	
	ShowTrialOptions.OnTrialSelectedListener mOnTrialSelectedListener;
	SettingsHelper mSettingsHelper;
	TextView tvMonthlyPrice, tvYearlyPrice;
	
	ViewSwitcher vsSwitcher, vsInfo;
	
	private int mAccessLevel;
	private String[] mPricing;
	
	/**
	 * Putting the level and prices in the arguments bundle means they are restored when the system
	 * recreates the fragment; onCreateView reads them back under the same keys.
	 */
	public static TrialDetailsFragment getInstance(int accessLevel, String[] pricing) {
		TrialDetailsFragment fragment = new TrialDetailsFragment();
		Bundle args = new Bundle();
		args.putInt("accessLevel", accessLevel);
		args.putStringArray("pricing", pricing);
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The cast fails at attach time with a message naming the activity, rather than later
        	// at the first trialSelected call.
        	mOnTrialSelectedListener = (ShowTrialOptions.OnTrialSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnTrialSelectedListener");
        }
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mSettingsHelper = SettingsHelper.getInstance(getActivity().getApplicationContext());
		// A missing level defaults to 3, which selects the Plus layout.
		mAccessLevel = getArguments().getInt("accessLevel", 3);
		mPricing = getArguments().getStringArray("pricing");
		View v = null;
		
    	// Levels 3, 4 and 5 select the Plus, Pro and PT layouts. The buttons, switchers and price
    	// views below are looked up in whichever layout was inflated, so each layout is expected
    	// to contain all of them.
    	switch(mAccessLevel) {
    	case 3:
    		v = inflater.inflate(R.layout.trial_details_plus, container, false);
    	break;
    	case 4:
    		v = inflater.inflate(R.layout.trial_details_pro, container, false);
    	break;
    	case 5:
    		v = inflater.inflate(R.layout.trial_details_pt, container, false);
    	break;
    	}
    	
	    ((Button) v.findViewById(R.id.bWatch)).setOnClickListener(this);
	    ((Button) v.findViewById(R.id.bAction)).setOnClickListener(this);
	    
	    vsSwitcher = (ViewSwitcher) v.findViewById(R.id.vsSwitcher);
	    vsInfo = (ViewSwitcher) v.findViewById(R.id.vsInfo);
	    
	    tvMonthlyPrice = (TextView) v.findViewById(R.id.tvMonthlyPrice);
	    tvYearlyPrice = (TextView) v.findViewById(R.id.tvYearlyPrice);
	    populatePricing();
	    
	    return v;
	}
	
	/**
	 * Keeps only this fragment's entry from a map keyed by access level; a null map, or a map with
	 * no entry for this level, leaves mPricing null. It writes to the views, so it is meant to be
	 * called after onCreateView.
	 */
	public void updatePricing(HashMap<Integer,String[]> pricing) {
		mPricing = pricing == null ? null : pricing.get(mAccessLevel);
		populatePricing();
	}
	
	/**
	 * Index 0 is read as the monthly price and index 1 as the yearly price, each shown with a
	 * leading dollar sign: {"4.99", "39.99"} shows "$4.99" and "$39.99". An empty array shows the
	 * first vsInfo child instead, and null changes only vsSwitcher.
	 */
	private void populatePricing() {
		if(mPricing == null) {
			vsSwitcher.setDisplayedChild(1);
		} else if(mPricing.length == 0) {
			vsSwitcher.setDisplayedChild(1);
			vsInfo.setDisplayedChild(0);
		} else {
			tvYearlyPrice.setText(String.format("$%s", mPricing[1]));
			tvMonthlyPrice.setText(String.format("$%s", mPricing[0]));
			vsSwitcher.setDisplayedChild(1);
			vsInfo.setDisplayedChild(1);
		}
	}
	
	/**
	 * Callback from LegalPromptDialog.OnDialogAcceptedListener, also called directly by onClick
	 * once the agreement exists. It reports the level and then records the agreement, so later PT
	 * picks skip the dialog.
	 */
	public void dialogAccepted() {
		mOnTrialSelectedListener.trialSelected(mAccessLevel);
		mSettingsHelper.setHasPTAgreed(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bWatch:
			// The URL comes from the tutorial string for the current level. The video is passed to
			// PlayVideo as intent data only when SettingsHelper reports a connection; otherwise a
			// short toast is shown.
			String video = null;
			
			switch(mAccessLevel) {
	    	case 3:
	    		video = getString(R.string.tutorial_plus_url);
	    	break;
	    	case 4:
	    		video = getString(R.string.tutorial_pro_url);
	    	break;
	    	case 5:
	    		video = getString(R.string.tutorial_pt_url);
	    	break;
	    	}
			if (mSettingsHelper.isInternetAvailable()) {
				Uri videoUri = Uri.parse(video);
				Intent intent = new Intent(getActivity(), PlayVideo.class);
				intent.setData(videoUri);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
			}
		break;
		
		case R.id.bAction:
			if(mAccessLevel == 5) {
			
				// PT access requires the legal prompt to be accepted once
				if (!mSettingsHelper.getHasPTAgreed()) {
					LegalPromptDialog dialog = LegalPromptDialog.getInstance(2);
					// Setting this fragment as the dialog's target, with request code 123, gives
					// the dialog a fragment to call back.
					dialog.setTargetFragment(this, 123);
					dialog.show(getFragmentManager(),"legalPromptDialog");
				} else {
					dialogAccepted();
				}
			
				
			} else {
				// Levels 3 and 4 need no agreement, so the selection is reported at once.
				mOnTrialSelectedListener.trialSelected(mAccessLevel);
			}
		
		break;
		}
	}


}
