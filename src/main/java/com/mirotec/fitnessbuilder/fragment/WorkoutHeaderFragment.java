/*
 * Drives the workout screen header: a tab radio group, a timer toggle, a video icon and a "more"
 * popup holding favorite, edit, print and max-rep actions. The host activity must implement
 * OnHeaderChangeListener, because onAttach casts it and most header events are forwarded to it.
 * onCreateView builds the views and the popup, so the public setters only work after it has run.
 * The chosen tab is stored through SettingsHelper and restored on creation, while the timer state
 * is saved in the instance bundle and replayed after the view is rebuilt.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Print;
import com.mirotec.fitnessbuilder.fragment.LegalPromptDialog.OnDialogAcceptedListener;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.widget.CheckedRelativeLayout;
import com.mirotec.platform.RepMax;

public class WorkoutHeaderFragment extends Fragment implements OnClickListener, OnCheckedChangeListener,
		OnDialogAcceptedListener {
	/**
	 * Callbacks the host activity receives from the header.
	 */
	public interface OnHeaderChangeListener {
		void tabChanged(int id);

		void showTimer(boolean b);

		void videoClicked();

		void editClicked();

		boolean isTrackable();

		void favoriteClicked(boolean isFavorite);
	}

	/**
	 * Assigned in onAttach from the host activity.
	 */
	OnHeaderChangeListener mOnHeaderChangeListener;

	private CheckedRelativeLayout tbMore;
	SettingsHelper mSettingsHelper;
	private PopupWindow mPopupWindow;
	private CheckedRelativeLayout cbTimer;
	private RadioGroup rgTabs;
	private ImageView ivVideo;
	private View favDivider1;
	private View favDivider2;
	private TextView bPrint;
	private TextView bMaxRep;
	private TextView bFavorite;
	private TextView bEdit;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here, with its class name in the
			// message.
			this.mOnHeaderChangeListener = (OnHeaderChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getLocalClassName() + " must implement OnHeaderChangeListener");
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing a showing popup here keeps its window from staying attached after the
		// fragment goes away.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreateView.
		outState.putBoolean("timerChecked", cbTimer.isChecked());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSettingsHelper = SettingsHelper.getInstance(getActivity().getApplicationContext());

		View v = inflater.inflate(R.layout.workout_header_fragment, container, false);

		rgTabs = (RadioGroup) v.findViewById(R.id.tabs);
		// The inflated layout may have no tab group, so tab handling is skipped when it is absent.
		if (rgTabs != null) {
			// The stored value is the checked view id saved by onCheckedChanged; the listener is
			// attached afterwards so this restore does not notify the host or rewrite the setting.
			rgTabs.check(mSettingsHelper.getWorkoutDisplayType());
			rgTabs.setOnCheckedChangeListener(this);
		}

		tbMore = (CheckedRelativeLayout) v.findViewById(R.id.tbMore);
		tbMore.setOnClickListener(this);
		tbMore.setChecked(false);

		cbTimer = (CheckedRelativeLayout) v.findViewById(R.id.cbTimer);
		cbTimer.setOnClickListener(this);
		// When the timer was on, replaying timerClicked both checks the box and tells the host to
		// show the timer; posting it defers that until the view hierarchy is built.
		if (savedInstanceState != null && savedInstanceState.containsKey("timerChecked")) {
			final boolean isShowing = savedInstanceState.getBoolean("timerChecked");
			if (isShowing) {
				cbTimer.post(new Runnable() {

					@Override
					public void run() {
						timerClicked();
					}
				});
			}
		}

		ivVideo = (ImageView) v.findViewById(R.id.ibVideo);
		ivVideo.setOnClickListener(this);

		initializePopupWindow(inflater);

		return v;
	}

	private void initializePopupWindow(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.more_options, null);
		// The popup height is 77dp in portrait and 71dp in landscape.
		if (getActivity().getResources().getBoolean(R.bool.isPortrait)) {
			mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, Utils.dipToPixels(getActivity(), 77));
		} else {
			mPopupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, Utils.dipToPixels(getActivity(), 71));
		}
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.flyout_bg));
		// The dismiss listener below unchecks the "more" toggle however the popup is closed.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WorkoutHeaderFragment.this.tbMore.setChecked(false);
			}
		});

		favDivider1 = v.findViewById(R.id.favDivder1);
		favDivider2 = v.findViewById(R.id.favDivder2);

		bFavorite = ((TextView) v.findViewById(R.id.bFavorite));
		bFavorite.setOnClickListener(this);

		bEdit = ((TextView) v.findViewById(R.id.bEdit));
		bEdit.setOnClickListener(this);

		bPrint = ((TextView) v.findViewById(R.id.bPrint));
		bPrint.setOnClickListener(this);

		bMaxRep = ((TextView) v.findViewById(R.id.bMaxRep));
		bMaxRep.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibVideo:
			videoClicked();
			break;
		case R.id.cbTimer:
			timerClicked();
			break;
		case R.id.bFavorite:
			favoriteClicked();
			break;
		case R.id.bEdit:
			editClicked();
			break;
		case R.id.bPrint:
			printClicked();
			break;
		case R.id.bMaxRep:
			maxRepClicked();
			break;
		case R.id.tbMore:
			moreClicked();
			break;
		}
	}

	public boolean isTimerChecked() {
		return cbTimer.isChecked();
	}

	/**
	 * INVISIBLE keeps the icon's space, so the rest of the header does not shift.
	 */
	public void showVideoIcon(boolean shouldShow) {
		ivVideo.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The label text doubles as the favorite state that favoriteClicked reads back.
	 */
	public void setFavorite(boolean isFavorite) {
		bFavorite.setText(isFavorite ? "Unfavorite" : "Favorite");
		bFavorite.setCompoundDrawablesWithIntrinsicBounds(0, isFavorite ? R.drawable.favorite_on
				: R.drawable.favorite_off, 0, 0);
	}

	private void moreClicked() {
		tbMore.toggle();
		if (getActivity().getResources().getBoolean(R.bool.isPortrait)) {
			// In portrait the popup drops 2dp below the button; in landscape it is placed 36dp
			// from the left and 10dp down, vertically centred.
			mPopupWindow.showAsDropDown(tbMore, 0, Utils.dipToPixels(getActivity(), 2));
		} else {
			mPopupWindow.showAtLocation(tbMore, Gravity.LEFT | Gravity.CENTER_VERTICAL,
					Utils.dipToPixels(getActivity(), 36), Utils.dipToPixels(getActivity(), 10));
		}
	}

	private void timerClicked() {
		cbTimer.toggle();
		mOnHeaderChangeListener.showTimer(cbTimer.isChecked());
	}

	private void videoClicked() {
		if (mSettingsHelper.isInternetAvailable()) {
			mOnHeaderChangeListener.videoClicked();
		} else {
			Utils.showNotConnected(getActivity());
		}
	}

	private void favoriteClicked() {
		// Current state comes from the label: "Favorite" gives wasFavorite false, so the label
		// becomes "Unfavorite", the filled icon shows and the host receives true.
		boolean wasFavorite = "Unfavorite".equals(bFavorite.getText());
		bFavorite.setText(!wasFavorite ? "Unfavorite" : "Favorite");
		bFavorite.setCompoundDrawablesWithIntrinsicBounds(0, !wasFavorite ? R.drawable.favorite_on
				: R.drawable.favorite_off, 0, 0);
		mOnHeaderChangeListener.favoriteClicked(!wasFavorite);
	}

	private void maxRepClicked() {
		// Closes the popup before leaving for the max-rep screen.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			tbMore.setChecked(false);
		}
		startActivity(new Intent(getActivity().getApplicationContext(), RepMax.class));
	}

	private void editClicked() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			tbMore.setChecked(false);
		}
		mOnHeaderChangeListener.editClicked();
	}

	/**
	 * Print needs a connection; the legal prompt appears only until the user has agreed once.
	 */
	private void printClicked() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			tbMore.setChecked(false);
		}
		if (mSettingsHelper.isInternetAvailable()) {
			if (!mSettingsHelper.getHasPrintAgreed()) {
				LegalPromptDialog f = LegalPromptDialog.getInstance(1);
				// Targets this fragment with request code 123 so the dialog can reach it.
				f.setTargetFragment(this, 123);
				f.show(getFragmentManager(), "legalPromptDialog");
			} else {
				dialogAccepted();
			}
		} else {
			Utils.showNotConnected(getActivity());
		}
	}

	/**
	 * Forwards the current activity's data URI to the print screen, then records agreement so
	 * later prints skip the prompt.
	 */
	@Override
	public void dialogAccepted() {
		Intent intent = new Intent(getActivity().getApplicationContext(), Print.class);
		intent.setData(getActivity().getIntent().getData());
		startActivity(intent);
		mSettingsHelper.setHasPrintAgreed(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The selection is saved before the host is told, then the keyboard is hidden.
		mSettingsHelper.setWorkoutDisplayType(checkedId);
		mOnHeaderChangeListener.tabChanged(checkedId);

		closeKeyboard(group);
	}

	private void closeKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * The favorite button and both dividers are shown or hidden together; GONE removes their space
	 * from the popup.
	 */
	public void showFavoriteIcon(boolean b) {
		bFavorite.setVisibility(b ? View.VISIBLE : View.GONE);
		favDivider1.setVisibility(b ? View.VISIBLE : View.GONE);
		favDivider2.setVisibility(b ? View.VISIBLE : View.GONE);
	}
}
