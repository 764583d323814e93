package com.mirotec.fitnessbuilder.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotec.fitnessbuilder.R;

/**
 * The first page of the older sign-in (accounts.Login): its two buttons call the host's
 * loginClicked and getStartedClicked (android:onClick in the layout).
 */
public class WelcomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.welcome_login, container, false);
	}
}
