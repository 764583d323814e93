/*
 * Presents a three-page marketing pager for one User.AccessLevel and leads into sign-up.
 * newInstance stores the level in the arguments, and onActivityCreated reads it into accessLevel.
 * The pages, title, video link and sign-up intent all depend on that field, so none may run
 * earlier. Each page is a MarketingPageFragment built from the MarketingScreen matching the level
 * and position. Its button posts a ScreenSelectedEvent that goToPage turns into the next page or,
 * from the last page, a SignUpActivity launch. Swipes past either end go back or forward, and back
 * presses step the pager back before leaving.
 */
package com.mirotec.fitnessbuilder.product.po.controller.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.VideoActivity;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.product.po.controller.SignUpActivity;
import com.mirotec.fitnessbuilder.view.ViewPagerFixed;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketingFragment extends BaseFragment implements ViewPagerFixed.OnSwipeOutListener {
	public static final String className = MarketingFragment.class.getName();
	public static final String EXTRA_ACCESS_LEVEL = "extra_access_level";

	private ScreenPagerAdapter pagerAdapter;

	@Bind(R.id.screens_pager)
	ViewPagerFixed screensPager;

	public static MarketingFragment newInstance(User.AccessLevel accessLevel) {
		MarketingFragment marketingFragment = new MarketingFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_ACCESS_LEVEL, accessLevel);
		marketingFragment.setArguments(args);
		return marketingFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_marketing, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The enum travels through the arguments Bundle, so the level is available again when the
		// fragment is re-created.
		accessLevel = (User.AccessLevel)getArguments().getSerializable(EXTRA_ACCESS_LEVEL);
		pagerAdapter = new ScreenPagerAdapter(getChildFragmentManager());
		screensPager.setAdapter(pagerAdapter);
		// Swipes past the first or last page arrive at onSwipeOutBack and onSwipeOutForward.
		screensPager.setOnSwipeOutListener(this);

		// Without this, onCreateOptionsMenu is not called and the video item never appears.
		setHasOptionsMenu(true);

		getActionBarCompat().setTitle(getTitleForAccessLevel());
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow goes through the activity's back handling, so it also steps the
				// pager back one page before leaving.
				getActivity().onBackPressed();
				return true;
			case R.id.item_video:
				launchVideo();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void launchVideo() {
		Intent intent = VideoActivity.createIntent(getActivity(), getVideoUrl(), getTitleForAccessLevel());
		startActivity(intent);
		transitionNext();
	}

	private User.AccessLevel accessLevel;

	/**
	 * A null accessLevel throws on the switch, and any value outside the three cases leaves the
	 * title empty.
	 */
	private String getTitleForAccessLevel() {
		String title = "";
		switch (accessLevel) {
			case FREE:
				title = getString(R.string.marketing_screen_free_title);
				break;
			case PRO:
				title = getString(R.string.marketing_screen_pro_title);
				break;
			case PT:
				title = getString(R.string.marketing_screen_pt_title);
				break;
		}
		return title;
	}

	@Override
	public boolean isFragmentRoot() {
		// Returning true makes WelcomeActivity consume the back press. For example, back on page 2
		// shows page 1, and only on page 0 does the base rule decide.
		int position = screensPager.getCurrentItem();
		if (position != 0) {
			screensPager.setCurrentItem(position - 1, true);
			return true;
		}
		return super.isFragmentRoot();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Clearing first leaves only this fragment's items in the menu.
		menu.clear();
		inflater.inflate(R.menu.menu_marketing_screen, menu);
		colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_video), R.drawable.ic_videocam_black_24dp, R.color.black);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public String getFragmentTag() {
		return className;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ScreenSelectedEvent screenSelectedEvent) {
		// Each page button posts its own position, so a tap on page p arrives here as p.
		goToPage(screenSelectedEvent.position);
	}

	public void goToPage(int selectedPosition) {
		// Moving on from the last page opens sign-up
		if (selectedPosition == 2) {
			// The chosen level is passed along so sign-up starts for the same tier that was
			// browsed.
			Intent intent = SignUpActivity.newIntent(getActivity(), accessLevel);
			startActivity(intent);
			transitionNext();
		}
		// Moves forward one page: a tap on page 0 shows page 1, and a tap on page 1 shows page 2.
		screensPager.setCurrentItem(selectedPosition + 1, true);
	}

	/**
	 * Returns null for any level outside the three cases; the result goes straight into the
	 * VideoActivity intent.
	 */
	private String getVideoUrl() {
		String url = null;
		switch (accessLevel) {
			case FREE:
				url = "https://www.workout-videos.example/video/free_cellular.mp4";
				break;
			case PRO:
				url = "https://www.workout-videos.example/video/pro_cellular.mp4";
				break;
			case PT:
				url = "https://www.workout-videos.example/video/pt_cellular.mp4";
				break;
		}
		return url;
	}

	@Override
	public void onSwipeOutBack() {
		getActivity().onBackPressed();
	}

	@Override
	public void onSwipeOutForward() {
		// Swiping past the last page acts like its button: position 2 opens sign-up.
		goToPage(2);
	}

	/**
	 * Posted by MarketingPageFragment with its screen's position and handled by MarketingFragment
	 * on the main thread.
	 */
	public static class ScreenSelectedEvent {
		public int position;

		ScreenSelectedEvent(final int position) {
			this.position = position;
		}
	}

	/**
	 * Pages are built fresh from newInstance, with their screen in the arguments, so the state
	 * adapter can destroy and re-create them.
	 */
	private class ScreenPagerAdapter extends FragmentStatePagerAdapter {

		public ScreenPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Reads the outer accessLevel, so pages must not be requested before onActivityCreated
			// assigns it.
			return MarketingPageFragment.newInstance(MarketingScreen.buildByAccessLevelAndPosition(accessLevel, position));
		}

		@Override
		public int getCount() {
			// Must match the positions 0 to 2 that MarketingScreen defines for each level; any
			// other position makes buildByAccessLevelAndPosition return null.
			return 3;
		}
	}

	/**
	 * One entry per level and page. position is the pager index and also the value the page's
	 * button reports back.
	 */
	public enum MarketingScreen {
		FREE_0(User.AccessLevel.FREE, R.drawable.marketing_plus_1, 0, R.string.marketing_screen_free_1_button),
		FREE_1(User.AccessLevel.FREE, R.drawable.marketing_plus_2, 1, R.string.marketing_screen_free_2_button),
		FREE_2(User.AccessLevel.FREE, R.drawable.marketing_plus_3, 2, R.string.marketing_screen_free_3_button),

		PRO_0(User.AccessLevel.PRO, R.drawable.marketing_pro_1, 0, R.string.marketing_screen_pro_1_button),
		PRO_1(User.AccessLevel.PRO, R.drawable.marketing_pro_2, 1, R.string.marketing_screen_pro_2_button),
		PRO_2(User.AccessLevel.PRO, R.drawable.marketing_pro_3, 2, R.string.marketing_screen_pro_3_button),

		PT_0(User.AccessLevel.PT, R.drawable.marketing_pt_1, 0, R.string.marketing_screen_pt_1_button),
		PT_1(User.AccessLevel.PT, R.drawable.marketing_pt_2, 1, R.string.marketing_screen_pt_2_button),
		PT_2(User.AccessLevel.PT, R.drawable.marketing_pt_3, 2, R.string.marketing_screen_pt_3_button);

		public final User.AccessLevel accessLevel;
		public final int imageResId;
		public final int position;
		public final int nextButtonTitleResId;

		MarketingScreen(User.AccessLevel accessLevel, int imageResId, int position, int nextButtonTitleResId) {
			this.accessLevel = accessLevel;
			this.imageResId = imageResId;
			this.position = position;
			this.nextButtonTitleResId = nextButtonTitleResId;
		}

		/**
		 * Scans all nine values in order. For example, (PRO, 1) returns PRO_1, and a pair with no
		 * entry returns null.
		 */
		public static MarketingScreen buildByAccessLevelAndPosition(User.AccessLevel accessLevel, int position) {
			for (MarketingScreen marketingScreen : MarketingScreen.values()) {
				if (marketingScreen.accessLevel == accessLevel && marketingScreen.position == position) {
					return marketingScreen;
				}
			}
			return null;
		}
	}
}
