/*
 * Shows the terms for sending or receiving shared content and records the user's acceptance.
 * getInstance stores the type; onCreateView loads the matching HTML asset into a transparent
 * WebView. The accept button sets the matching agreed flag in SettingsHelper, then calls
 * termsAgreed on the host activity, which onAttach requires to implement OnTermsAgreedListener.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class ShareTermsFragment extends Fragment implements View.OnClickListener {
	
	// ---- Instance Variables ---- //
	Button bAction;
	private int mType;

	public static final int TYPE_SEND = 1;
	public static final int TYPE_RECEIVE = 2;
	
	private SettingsHelper mSettingsHelper;
	
	
	// ---- Overrides ---- //
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.terms, container, false);
        
		bAction = (Button)v.findViewById(R.id.bAction);
		bAction.setText("I ACCEPT");
		bAction.setOnClickListener(this);
		
		WebView wv = (WebView) v.findViewById(R.id.webView1);
		wv.setVerticalScrollBarEnabled(false);
		
		// A missing "type" falls back to TYPE_SEND; any value other than TYPE_SEND loads
		// share_receive.html.
		mType = getArguments().getInt("type", TYPE_SEND);
		wv.loadUrl(String.format("file:///android_asset/html/%s", mType == TYPE_SEND ? "share_send.html" : "share_receive.html"));
		// Fully transparent background, so the layout behind the WebView shows through the terms.
		wv.setBackgroundColor(0x00000000);
		
		mSettingsHelper = SettingsHelper.getInstance(getActivity());
        
        return v;
	}
	
	static public ShareTermsFragment getInstance(int type) {
		ShareTermsFragment f = new ShareTermsFragment();
		
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			mOnTermsAgreedListener = (OnTermsAgreedListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the host activity, so a missing interface fails at
			// attach time rather than on the first click.
			throw new ClassCastException(activity.getLocalClassName() + " must implement OnTermsAgreedListener");
		}
	}

	
	// ---- Callbacks ---- //
	@Override
	public void onClick(View v) {
		// A type other than the two constants records no flag but still notifies the listener.
		switch (mType) {
		case TYPE_RECEIVE :
			mSettingsHelper.setHasAgreedShareReceive(true);
			break;
		case TYPE_SEND :
			mSettingsHelper.setHasAgreedShareSend(true);
			break;
		}
		
		mOnTermsAgreedListener.termsAgreed();
	}
	
	private OnTermsAgreedListener mOnTermsAgreedListener;
	
	public interface OnTermsAgreedListener {
		public void termsAgreed();
	}

}
