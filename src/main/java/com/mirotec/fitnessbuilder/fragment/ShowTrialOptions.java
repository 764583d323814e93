/*
 * Shows a screen with a go button and a learn-more link, and hands each tap to the hosting
 * activity. When the fragment attaches, the activity is cast to the nested listener, so clicks can
 * be routed by view id to either trialSelected or showPlusOptions.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;

public class ShowTrialOptions extends Fragment implements View.OnClickListener {
	
	private Button bPlusGo;
	private TextView tvLearnMore;

	private OnTrialSelectedListener mOnTrialSelectedListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.show_trial_options, container, false);
		bPlusGo = (Button) v.findViewById(R.id.bPlusGo);
		bPlusGo.setOnClickListener(this);
		
		tvLearnMore = (TextView) v.findViewById(R.id.tvLearnMore);
		tvLearnMore.setOnClickListener(this);
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnTrialSelectedListener. If it does not, attaching fails at once
        // with a message naming the activity, rather than failing later on the first click.
        try {
            mOnTrialSelectedListener = (OnTrialSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnTrialSelectedListener");
        }
    }
	
	@Override
	public void onClick(View v) 
	{
		// Taps are told apart by view id. Any other id falls through and does nothing.
		switch(v.getId())
		{
			case R.id.tvLearnMore:
				mOnTrialSelectedListener.showPlusOptions();
				break;
			case R.id.bPlusGo:
				// Passes the fixed type value 3 to the host.
				mOnTrialSelectedListener.trialSelected(3);
				break;
		}
	}
	
	public interface OnTrialSelectedListener
	{
		void trialSelected(int type);
		void showPlusOptions();
	}

}
