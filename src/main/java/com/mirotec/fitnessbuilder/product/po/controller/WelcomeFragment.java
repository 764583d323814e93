/*
 * Shows three tier choices and passes a tap to the hosting WelcomeActivity. Each click handler
 * maps its container to a User.AccessLevel, and openMarketing calls showMarketing, which pushes a
 * MarketingFragment for that level. Views are bound in onCreateView; the title and the hidden up
 * button are set once the activity exists.
 */
package com.mirotec.fitnessbuilder.product.po.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.model.User;

public class WelcomeFragment extends BaseFragment {
	private static final String className = WelcomeFragment.class.getName();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welcome, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * The fragment has no subscriber methods, so it stays off the event bus.
	 */
	@Override
	protected boolean shouldRegisterEventBus() {
		return false;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(getString(R.string.welcome_activity_title));
		// This is the first screen, so no up arrow is shown; MarketingFragment turns it back on.
		getActionBarCompat().setDisplayHomeAsUpEnabled(false);
	}

	@OnClick(R.id.free_container)
	public void onFreeClick() {
		openMarketing(User.AccessLevel.FREE);
	}

	@OnClick(R.id.pro_container)
	public void onProClick() {
		openMarketing(User.AccessLevel.PRO);
	}

	@OnClick(R.id.pt_container)
	public void onPtClick() {
		openMarketing(User.AccessLevel.PT);
	}

	/**
	 * Casts the host, so this fragment may only be attached to a WelcomeActivity.
	 */
	private void openMarketing(User.AccessLevel accessLevel) {
		((WelcomeActivity)getActivity()).showMarketing(accessLevel);
	}

	@Override
	public String getFragmentTag() {
		return className;
	}
}
