/*
 * Lets the user edit three print settings held by SettingsHelper: image orientation and paper size
 * through radio groups, and print layout through a spinner. The stored values are put into the
 * views before the listeners are attached, and each later change is written straight back to
 * SettingsHelper.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class PrintFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,AdapterView.OnItemSelectedListener {
	
	RadioGroup rgImageUp, rgPaperSize;
	Spinner sPrintLayout;
	private SettingsHelper mSettingsHelper;

	@Override		
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.print_fragment, container, false);
		
        rgImageUp = (RadioGroup)v.findViewById(R.id.rgImageUp);
        rgPaperSize = (RadioGroup)v.findViewById(R.id.rgPaperSize);
        sPrintLayout = (Spinner)v.findViewById(R.id.sLayoutOptions);
        
        mSettingsHelper = SettingsHelper.getInstance(getActivity());
        // The radio group settings store checked view ids, which are passed directly to check.
        rgImageUp.check(mSettingsHelper.getImageUp());
        rgPaperSize.check(mSettingsHelper.getPaperSize());
        sPrintLayout.setSelection(mSettingsHelper.getPrintLayout());
        
        rgImageUp.setOnCheckedChangeListener(this);
		rgPaperSize.setOnCheckedChangeListener(this);
		sPrintLayout.setOnItemSelectedListener(this);
        
		return v;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any group other than rgImageUp is treated as paper size, since only these two groups are
		// registered with this listener.
		if (group == rgImageUp) {
			mSettingsHelper.setImageUp(checkedId);
		}
		else {
			mSettingsHelper.setPaperSize(checkedId);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The layout is stored as the spinner position, so it depends on the order of the
		// spinner's entries.
		mSettingsHelper.setPrintLayout(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
