/*
 * Runs the trial offer screen, which ShowTrialOptions calls back into. A chosen trial starts a
 * StartTrialLoader behind a wait dialog. "Learn more" swaps in TrialDetailsFragment on the back
 * stack while PriceLoader fetches its prices. Each loader has its own id and callback object. When
 * the start finishes, it either shows the server's error or starts check-ins and opens Home.
 */
package com.mirotec.fitnessbuilder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.ShowTrialOptions;
import com.mirotec.fitnessbuilder.fragment.TrialDetailsFragment;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;
import com.mirotec.fitnessbuilder.loaders.PriceLoader;
import com.mirotec.fitnessbuilder.loaders.StartTrialLoader;
import com.mirotec.fitnessbuilder.service.CheckInService;

import java.util.HashMap;

/**
 * The trial offer for a user who has not started one (a new sign-up, or a login whose trial has
 * not started): ShowTrialOptions, and the plus details with their prices on "learn more". A
 * chosen trial is started on the server (StartTrialLoader); then Home opens.
 */
public class TrialOptions extends FBFragActivity implements ShowTrialOptions.OnTrialSelectedListener {

	/**
	 * Loader ids, each paired with its own callbacks below.
	 */
	private static final int START_TRIAL = 1;
	private static final int PRICES = 2;
	/**
	 * Lets the price results find the details fragment once they arrive.
	 */
	private static final String DETAILS_TAG = "trialDetails";

	/**
	 * Used to post the dialog dismissal out of onLoadFinished, where fragment transactions may not
	 * be run.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_layout);
		if (savedInstanceState == null) {
			// Only on a fresh start; after recreation the fragment manager restores the shown
			// fragment itself.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, new ShowTrialOptions()).commit();
		}
	}

	@Override
	public void trialSelected(int type) {
		WaitDialogFragment.getInstance("Starting your trial...").show(getSupportFragmentManager(), WaitDialogFragment.TAG);
		Bundle args = new Bundle();
		args.putInt("accessLevel", type);
		// restartLoader rather than initLoader, so a later choice runs a new request instead of
		// getting the old result again.
		getSupportLoaderManager().restartLoader(START_TRIAL, args, mStartTrial);
	}

	@Override
	public void showPlusOptions() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragContainer, TrialDetailsFragment.getInstance(3, null), DETAILS_TAG)
				.addToBackStack(null).commit();
		// Prices load after the details are shown; they reach the fragment only if it still has a
		// view when they arrive.
		getSupportLoaderManager().restartLoader(PRICES, null, mPrices);
	}

	private void dismissWait() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Fragment f = getSupportFragmentManager().findFragmentByTag(WaitDialogFragment.TAG);
				// The dialog may already be gone, for example after recreation, so it is looked up
				// by tag and checked first.
				if (f instanceof WaitDialogFragment && f.isAdded()) {
					((WaitDialogFragment) f).dismiss();
				}
			}
		});
	}

	private final LoaderManager.LoaderCallbacks<String> mStartTrial = new LoaderManager.LoaderCallbacks<String>() {
		@Override
		public Loader<String> onCreateLoader(int id, Bundle args) {
			return new StartTrialLoader(getApplicationContext(), args.getInt("accessLevel"));
		}

		@Override
		public void onLoadFinished(Loader<String> loader, final String error) {
			dismissWait();
			// Destroyed so that this finished result is not delivered again later.
			getSupportLoaderManager().destroyLoader(START_TRIAL);
			// null means the server started the trial
			if (!TextUtils.isEmpty(error)) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
				return;
			}
			// On success CheckInService starts, and CLEAR_TOP removes any screens above an
			// existing Home before this screen finishes.
			startService(new Intent(getApplicationContext(), CheckInService.class));
			Intent home = new Intent(getApplicationContext(), Home.class);
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
		}

		@Override
		public void onLoaderReset(Loader<String> loader) {
		}
	};

	private final LoaderManager.LoaderCallbacks<HashMap<Integer, String[]>> mPrices = new LoaderManager.LoaderCallbacks<HashMap<Integer, String[]>>() {
		@Override
		public Loader<HashMap<Integer, String[]>> onCreateLoader(int id, Bundle args) {
			return new PriceLoader(getApplicationContext());
		}

		@Override
		public void onLoadFinished(Loader<HashMap<Integer, String[]>> loader, HashMap<Integer, String[]> pricing) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(DETAILS_TAG);
			// The user may have left the details before the prices came, and then there is no view
			// to update.
			if (f instanceof TrialDetailsFragment && f.getView() != null) {
				((TrialDetailsFragment) f).updatePricing(pricing);
			}
		}

		@Override
		public void onLoaderReset(Loader<HashMap<Integer, String[]>> loader) {
		}
	};
}
