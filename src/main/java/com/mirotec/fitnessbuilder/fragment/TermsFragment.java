/*
 * Shows the bundled terms HTML in a WebView with a transparent background, under a button that
 * closes the hosting activity.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.mirotec.fitnessbuilder.R;

public class TermsFragment extends Fragment implements View.OnClickListener
{
	Button bAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.terms, container, false);

		bAction = (Button) v.findViewById(R.id.bAction);
		bAction.setOnClickListener(this);

		WebView wv = (WebView)v.findViewById(R.id.webView1);
		wv.setVerticalScrollBarEnabled(false);
		wv.loadUrl(String.format("file:///android_asset/html/%s","termsandconditions.html"));
		wv.setBackgroundColor(Color.TRANSPARENT); // transparent background.
		return v;
	}

	@Override
	public void onClick(View v)
	{
		// Any click finishes the whole hosting activity, not just this fragment.
		getActivity().finish();
	}
}
