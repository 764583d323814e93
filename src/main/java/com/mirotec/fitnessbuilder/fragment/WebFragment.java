/*
 * Builds a WebView in code and loads the url taken from its arguments.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows one web page, given by its address. Links open in the same view. */
public class WebFragment extends Fragment {

	/**
	 * Use this, not the constructor: onCreateView reads the url from the arguments.
	 */
	public static WebFragment getInstance(String url) {
		WebFragment f = new WebFragment();
		Bundle b = new Bundle();
		b.putString("url", url);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView wv = new WebView(getActivity());
		// A WebViewClient makes links load in this view instead of being handed to another app.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getArguments().getString("url"));
		return wv;
	}
}
