/*
 * Base for the app's fragments, mirroring BaseActivity. onCreate fills the injected fields through
 * the host activity's component. onStart and onStop register and unregister the fragment with the
 * event bus. onResume reports the screen to analytics. The last logged-in user is cached and
 * carried across state saves under the same key the activity uses. Navigation and toasts are
 * forwarded to the host, which must be a BaseActivity for the casts to succeed.
 */
package com.mirotec.fitnessbuilder.controller;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.FitnessInjector;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.analytics.Screen;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
	public EventBus eventBus;
	public UserProfile session;
	protected ColorTheme colorTheme;
	protected ProfileImageUrls profileImageUrls;
	protected ImageLoader imageLoader;
	protected AnalyticsTracker analytics;
	/**
	 * Fallback copy of the logged-in user: it is restored in onActivityCreated and saved in
	 * onSaveInstanceState.
	 */
	private User loggedUser = null;

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every injected field stays null until this runs, so overrides must call super.onCreate
		// before using session, eventBus or analytics.
		getAppComponent().inject(this);
	}

	protected FitnessInjector getAppComponent() {
		return App.getAppComponent(getActivity());
	}

	protected androidx.appcompat.app.ActionBar getActionBarCompat() {
		// Throws ClassCastException if the host activity is not a BaseActivity; the same holds for
		// transitionNext and transitionBack.
		return ((BaseActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Returns the session's current user and caches it. When the session later reports null, the
	 * last cached user is returned instead, or null if none was ever seen or restored.
	 */
	public User getLoggedUser() {
		User user = session.getLoggedInUser();
		if(user != null) {
			loggedUser = user;
		}
		return loggedUser;
	}

	@Override public void onStart() {
		super.onStart();
		if(shouldRegisterEventBus()) {
			try {
				// Registration is paired with unregister in onStop, so the fragment receives
				// events only between start and stop.
				eventBus.register(this);
			} catch (org.greenrobot.eventbus.EventBusException noSubscribeMethods) {
				// A screen without @Subscribe methods takes no events: EventBus refuses to register it.
			}
		}
	}

	@Override public void onStop() {
		super.onStop();
		if(shouldRegisterEventBus()) {
			// Runs whenever shouldRegisterEventBus is true, including for fragments whose
			// registration in onStart was refused.
			eventBus.unregister(this);
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Navigation and home fragments are left out of screen tracking; every other subclass is
		// reported on each resume.
		if(!(this instanceof NavigationFragment) && !(this instanceof HomeFragment)) {
			analytics.trackScreen(Screen.create(getActivity(), getClass()));
		}
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		timber.log.Timber.d("Fragment [%s]", getClass().getSimpleName());

		// With no saved state this resets the cache to null, so getLoggedUser depends on the
		// session until it sees a user.
		loggedUser = savedInstanceState != null ? savedInstanceState.<User>getParcelable("extra_last_logged_is_user") : null;
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		// The key matches BaseActivity's, so activity and fragment store the user the same way.
		outState.putParcelable("extra_last_logged_is_user", loggedUser);
		super.onSaveInstanceState(outState);
	}

	protected boolean shouldRegisterEventBus() {
		return true;
	}

	public abstract String getFragmentTag();

	public void transitionNext() {
		((BaseActivity) getActivity()).transitionNext();
	}

	public void transitionBack() {
		((BaseActivity) getActivity()).transitionBack();
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

		final View fragmentView = getView();
		// When no animation comes from super but a resource id was given (for example a slide set
		// by replaceFragment's setCustomAnimations), it is loaded from that resource.
		if(anim == null && nextAnim != 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}

		if(anim != null && fragmentView != null) {
			// A hardware layer is used only while the animation runs. The listener below turns it
			// off at the end, so an animation that never ends leaves the layer on.
			fragmentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override public void onAnimationStart(Animation animation) {
				}

				@Override public void onAnimationEnd(Animation animation) {
					fragmentView.setLayerType(View.LAYER_TYPE_NONE, null);
				}

				@Override public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		return anim;
	}

	public void showToast(int message) {
		showToastMessage(getString(message), Toast.LENGTH_SHORT);
	}

	public void showLongToast(int message) {
		showToastMessage(getString(message), Toast.LENGTH_LONG);
	}

	private void showToastMessage(String message, int duration) {
		final Toast toast = Toast.makeText(getContext(), message, duration);
		// Fragment toasts are always centred, both the toast and its text.
		toast.setGravity(Gravity.CENTER, 0, 0);
		// A text toast has no view where the system draws it (from target SDK 30, under Robolectric).
		final TextView v = toast.getView() != null ? (TextView) toast.getView().findViewById(android.R.id.message) : null;
		if(v != null) {
			v.setGravity(Gravity.CENTER);
		}
		toast.show();
	}

	public void showMessageDialog(int msgId, String title, String message, @StringRes int okLabel) {
		// Goes through getFragmentManager, the manager that holds this fragment, rather than the
		// activity's support manager.
		MessageDialogFragment.newInstance(msgId, title, message, okLabel).show(getFragmentManager());
	}

	public void showGetPlusAccessDialog() {
		new GetPlusAccessDialog().show(getFragmentManager());
	}

	public boolean isFragmentRoot() {
		return false;
	}
}
