package com.mirotec.fitnessbuilder.controller;

import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.FitnessInjector;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.analytics.Screen;
import com.mirotec.fitnessbuilder.AppEventHandler.DatabaseResetEvent;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.result.AgreementDeclinedEvent;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for all screens. It injects shared dependencies, keeps the last seen user across
 * recreation, tracks keyboard visibility and hides the keyboard on taps outside a focused text
 * field. Subclasses supply the layout through getLayoutResId.
 */
public abstract class BaseActivity extends AppCompatActivity {
	private Handler mainHandler = null;
	ProductDefinition productManager;
	protected EventBus eventBus;
	protected UserProfile session;
	protected UserPreferences preferences;
	protected ColorTheme colorTheme;
	protected ProfileImageUrls profileImageUrls;
	protected ImageLoader imageLoader;
	protected AnalyticsTracker analytics;
	/**
	 * Saved in onSaveInstanceState, so getLoggedUser can still return a user after recreation when
	 * the session has none.
	 */
	private User lastLoggedUser = null;
	/**
	 * Written only by KeyboardLayoutListener, which compares against it so subclasses hear about a
	 * change once rather than on every layout pass.
	 */
	boolean keyboardVisible;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		timber.log.Timber.d("Activity [%s]", getClass().getSimpleName());

		// A fresh start leaves this null; a recreated activity gets back whatever was saved, which
		// may itself be null.
		lastLoggedUser = savedInstanceState != null ? savedInstanceState.<User>getParcelable("extra_last_logged_is_user") : null;

		// The layout must be set before initialize and setupKeyboardListener, which look up views
		// in it.
		setContentView(getLayoutResId());
		// Injection happens here, so nothing that reads session, eventBus, preferences or
		// analytics may run earlier in onCreate.
		getAppComponent().inject(this);

		// Subclasses hook in here, after injection and before the keyboard listener and the locale
		// check.
		initialize(savedInstanceState);
		setupKeyboardListener();
		// Reads preferences and uses eventBus, so it must follow injection.
		checkAccountChanged();
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		// Stores null when no user has been seen yet.
		outState.putParcelable("extra_last_logged_is_user", lastLoggedUser);
		super.onSaveInstanceState(outState);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		analytics.track(AnalyticsEvent.userInteraction("moreMenu", "open"));
		return super.onOptionsItemSelected(item);
	}

	/**
	 * This method init a Layout change listener in order to notify when the keyboard is shown or hidden
	 */
	private void setupKeyboardListener() {
		View rootView = findViewById(android.R.id.content);
		ViewTreeObserver viewTree = rootView.getViewTreeObserver();
		// The listener is never removed and stays on this view tree for the activity's lifetime.
		viewTree.addOnGlobalLayoutListener(KeyboardLayoutListener.create(this, rootView));
	}

	public abstract int getLayoutResId();

	/**
	 * Posts a database reset event when the current locale tag differs from the stored database region code.
	 */
	private void checkAccountChanged() {
		// Any mismatch, including a null stored code, sends a DatabaseResetEvent through eventBus.
		boolean needsLogin = !AppUtils.getLocaleTag().equals(preferences.getDbLocaleRegionCode());
		if(needsLogin) {
			eventBus.post(new DatabaseResetEvent());
		}
	}

	@Override protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
	}

	protected void initialize(@Nullable Bundle savedInstanceState) {
		// Created here, so subclasses that override initialize must call super, or
		// dispatchTouchEvent will dereference a null handler.
		mainHandler = new Handler(getMainLooper());
	}

	protected FitnessInjector getAppComponent() {
		return App.getAppComponent(this);
	}

	public Drawable getDrawableRes(int drawableRes) {
		return ContextCompat.getDrawable(this, drawableRes);
	}

	/**
	 * Remembers the session user when there is one; otherwise returns the last one seen, which may
	 * be null.
	 */
	protected User getLoggedUser() {
		User user = session.getLoggedInUser();
		if(user != null) {
			lastLoggedUser = user;
		}
		return lastLoggedUser;
	}

	protected boolean hasAccount() {
		AccountManager accountManager = AccountManager.get(getApplicationContext());
		// True when at least one account of the app's configured type exists on the device.
		return accountManager.getAccountsByType(getString(R.string.anytime_fitness_account_type)).length != 0;
	}

	/**
	 * Sends an AgreementDeclinedEvent through eventBus, then opens the product's start screen and
	 * finishes this one, in that order.
	 */
	protected void restartToLogin() {
		eventBus.post(new AgreementDeclinedEvent());
		startActivity(productManager.createLaunchIntent(this));
		finish();
	}

	public void transitionNext() {
		overridePendingTransition(R.anim.slide_r2l_enter, R.anim.slide_r2l_exit);
	}

	public void transitionBack() {
		overridePendingTransition(R.anim.slide_l2r_enter, R.anim.slide_l2r_exit);
	}

	@Override protected void onStart() {
		super.onStart();
		// onStart and onStop use the same check, so an override must return the same value at both
		// points to keep the calls paired.
		if(shouldRegisterEventBus()) {
			try {
				eventBus.register(this);
			} catch (org.greenrobot.eventbus.EventBusException noSubscribeMethods) {
				// A screen without @Subscribe methods takes no events: EventBus refuses to register it.
			}
		}
	}

	@Override protected void onStop() {
		super.onStop();
		if(shouldRegisterEventBus()) {
			eventBus.unregister(this);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Every resume counts as a screen view, including returns from other activities.
		analytics.trackScreen(Screen.create(this, getClass()));
	}

	public void showCenteredToast(String message, int duration) {
		showToast(message, Gravity.CENTER, Gravity.CENTER, duration);
	}

	public void showBottomToast(String message, int duration) {
		showToast(message, Gravity.BOTTOM, Gravity.CENTER, duration);
	}

	/**
	 * Bottom placement keeps the system's default position; any other gravity is applied with zero
	 * offsets. The text gravity applies only if the toast view holds the standard message
	 * TextView (a text toast has no view where the system draws it: from target SDK 30, and under
	 * Robolectric).
	 */
	public void showToast(String message, int viewGravity, int textGravity, int duration) {
		final Toast toast = Toast.makeText(this, message, duration);
		if(viewGravity != Gravity.BOTTOM) {
			toast.setGravity(viewGravity, 0, 0);
		}
		final TextView v = toast.getView() != null ? (TextView) toast.getView().findViewById(android.R.id.message) : null;
		if(v != null) {
			v.setGravity(textGravity);
		}
		toast.show();
	}

	public void showMessageDialog(String title, String message) {
		MessageDialogFragment.newInstance(0, title, message, R.string.ok).show(getSupportFragmentManager());
	}

	public void showGetPlusAccessDialog() {
		new GetPlusAccessDialog().show(getSupportFragmentManager());
	}

	/**
	 * Replaces the top most fragment in the transaction with the newly passed in fragment for the specified container id.
	 *
	 * @param container      Container id to place the {@link BaseFragment}
	 * @param newFragment    New {@link BaseFragment} which you want to show
	 * @param shouldRollback If true, the transaction is animated and the new {@link BaseFragment} is added on the backstack
	 */
	public void replaceFragment(int container, BaseFragment newFragment, boolean shouldRollback) {
		FragmentTransaction fragmentT = getSupportFragmentManager().beginTransaction();
		// Only rollback transactions get slide animations and a back-stack entry named by the
		// fragment tag. Otherwise the replace cannot be undone with Back.
		if(shouldRollback) {
			fragmentT.setCustomAnimations(R.anim.slide_r2l_enter, R.anim.slide_r2l_exit, R.anim.slide_l2r_enter, R.anim.slide_l2r_exit);
			fragmentT.addToBackStack(newFragment.getFragmentTag());
		}
		fragmentT.replace(container, newFragment, newFragment.getFragmentTag());
		// The commit still goes through after state is saved, but the change may be lost if the
		// activity is later restored.
		fragmentT.commitAllowingStateLoss();
	}

	@Override public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the initial touch-down counts, so a gesture that moves outside the field does not
		// trigger hiding.
		if(shouldHandleTouchOutside() && event.getAction() == MotionEvent.ACTION_DOWN) {
			View focusedView = getCurrentFocus();
			if(focusedView instanceof EditText) {

				Rect outRect = new Rect();
				focusedView.getGlobalVisibleRect(outRect);
				// Raw coordinates are screen-based, like getGlobalVisibleRect, so window offsets
				// do not affect the test.
				if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
					// Clears every pending post on this handler, so a quick series of taps leaves
					// a single scheduled task.
					mainHandler.removeCallbacksAndMessages(null);
					// hide the keyboard after a short delay unless focus moves to another enabled text field
					mainHandler.postDelayed(FocusClearTask.create(this, focusedView), 300);
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Return false to keep focus and the keyboard when the user taps outside a text field.
	 */
	protected boolean shouldHandleTouchOutside() {
		return true;
	}

	/**
	 * Called by KeyboardLayoutListener only when visibility actually changes.
	 */
	protected void onKeyboardVisibilityChanged(boolean visible) {
	}

	/**
	 * Return false to skip the eventBus calls in onStart and onStop.
	 */
	protected boolean shouldRegisterEventBus() {
		return true;
	}
}
