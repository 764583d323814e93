/*
 * Hosts the workouts library as a tabbed pager with programs, my workouts, received and favorite
 * workouts, plus a client-workouts tab when a client is given. newInstance packs the default tab,
 * client, add type and date into arguments. onActivityCreated restores the three search filters,
 * reads those arguments and builds the tabs from them; onViewStateRestored then picks the starting
 * tab and starts listening for page changes. The selected position is kept in the session,
 * separately for client and non-client use, and each selection is reported to analytics and shown
 * as the toolbar title.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.TabPagerAdapter;
import com.mirotec.fitnessbuilder.analytics.Screen;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.ask.WebActivity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.labels.UserLabelsKt;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.ColorTabColorizer;
import com.mirotec.fitnessbuilder.view.SlidingTabLayout;

@ScreenName(name = "workoutsLibrary")
public class WorkoutsHubFragment extends BaseFragment {
	public static final String TAG = WorkoutsHubFragment.class.getName();

	@Bind(R.id.hub_tabs)
	SlidingTabLayout hubTabs;
	@Bind(R.id.hub_view_pager)
	ViewPager hubViewPager;

	/**
	 * Injected in onCreate, where it decides whether the options menu is shown.
	 */
	protected ProductDefinition productCatalog;

	private TabPagerAdapter pagerAdapter;
	private SearchFilter workoutFilter;
	private SearchFilter myWorkoutFilter;
	private SearchFilter receivedWorkoutFilter;

	private AddWorkoutActivity.WorkoutAddType addType;
	private Client client;
	private org.joda.time.LocalDateTime selectedDate;

	public static WorkoutsHubFragment newInstanceWithDefaultTab(int defaultTab) {
		// Passes null for client, add type and date, so no client-workouts tab is added.
		return newInstance(defaultTab, null, null, null);
	}

	public static WorkoutsHubFragment newInstance(int defaultTab, Client client, AddWorkoutActivity.WorkoutAddType addType, org.joda.time.LocalDateTime selectedDate) {
		final WorkoutsHubFragment fragment = new WorkoutsHubFragment();
		final Bundle arguments = new Bundle();
		arguments.putInt("default_tab", defaultTab);
		// Bundle accepts null values here, so the nulls from newInstanceWithDefaultTab are stored
		// and later read back as null.
		arguments.putParcelable("client", client);
		arguments.putSerializable("workout_add_type", addType);
		arguments.putSerializable("selected_date", selectedDate);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Null until onActivityCreated assigns it.
	 */
	public SearchFilter getWorkoutFilter() {
		return workoutFilter;
	}

	/**
	 * A null filter is replaced by an empty SearchFilter, so this setter never stores null.
	 */
	public void setWorkoutFilter(SearchFilter filter) {
		workoutFilter = filter == null ? new SearchFilter() : filter;
	}

	public SearchFilter getMyWorkoutFilter() {
		return myWorkoutFilter;
	}

	public void setMyWorkoutFilter(SearchFilter myWorkoutFilter) {
		this.myWorkoutFilter = myWorkoutFilter == null ? new SearchFilter() : myWorkoutFilter;
	}

	public SearchFilter getReceivedWorkoutFilter() {
		return receivedWorkoutFilter;
	}

	public void setReceivedWorkoutFilter(SearchFilter filter) {
		receivedWorkoutFilter = filter == null ? new SearchFilter() : filter;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first because productCatalog is read on the next lines.
		getAppComponent().inject(this);
		final User user = getLoggedUser();
		// The share menu appears only when the product is free and the logged user is pro or
		// trainer with canSuperShare set; otherwise onCreateOptionsMenu is not called.
		setHasOptionsMenu(productCatalog.isFree() && user.isProOrTrainer() && user.canSuperShare);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_workouts_hub, container, false);
		// These bound views are released again in onDestroyView.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_workouts_hub, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Reachable only when onCreate enabled the options menu.
			case R.id.item_link_to_spam: {
				shareProgramsAndWorkouts();
				return true;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	private void shareProgramsAndWorkouts() {
		// Builds the share page address from the logged user's auth token and opens it in
		// WebActivity under the share title.
		final android.content.Intent browserIntent = WebActivity.createIntent(getContext(),
				  "https://share.example?at=" + getLoggedUser().authToken, getString(R.string.share_programs_and_workouts));
		startActivity(browserIntent);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no saved state each filter starts empty; otherwise the values stored by
		// onSaveInstanceState under the same keys come back.
		workoutFilter = savedInstanceState != null ? savedInstanceState.getParcelable("workout_filter") : new SearchFilter();
		myWorkoutFilter = savedInstanceState != null ? savedInstanceState.getParcelable("my_workout_filter") : new SearchFilter();
		receivedWorkoutFilter = savedInstanceState != null ? savedInstanceState.getParcelable("received_workout_filter") : new SearchFilter();

		getActionBarCompat().setTitle(getTitleResId());

		// These fields must be set before setupPagerAdapter, which hands them to the tab fragments
		// and uses client to decide on the fifth tab.
		if (getArguments() != null) {
			this.client = getArguments().getParcelable("client");
			this.addType = (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type");
			this.selectedDate = (org.joda.time.LocalDateTime) getArguments().getSerializable("selected_date");
		}

		setupPagerAdapter();

		hubViewPager.setAdapter(pagerAdapter);

		hubTabs.setCustomTabView(R.layout.tab_workouts_hub, R.id.tab_icon);
		hubTabs.setSmoothScrollingEnabled(true);
		hubTabs.setCustomTabColorizer(new ColorTabColorizer(colorTheme.getPrimaryColor(), 0));
		hubTabs.setViewPager(hubViewPager);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs after onActivityCreated, so pagerAdapter exists. The tab is restored before the
		// listener is added, so the jump to the default tab does not go through onPageSelected;
		// restoreDefaultTab stores the position and sets the title itself.
		restoreDefaultTab();
		registerPageListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page showing on resume, which covers the first tab shown and any return to
		// this screen, since onPageSelected fires only on changes.
		trackTabSelected(pagerAdapter.getTab(hubViewPager.getCurrentItem()).content);
	}

	private void registerPageListener() {
		hubViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// Positions are kept per mode, one session value with a client and another
				// without, so each hub remembers its own last tab.
				if (client != null)
					session.setLastTabInClientsWorkoutsHub(position);
				else
					session.setLastTabInWorkoutsHub(position);

				trackTabSelected(pagerAdapter.getTab(position).content);
				((ToolbarActivity) getActivity()).setToolbarTitle(pagerAdapter.getTab(position).description);
			}
		});
	}

	private void restoreDefaultTab() {
		final int defaultTab;
		if (getArguments() != null) {
			// newInstance always writes default_tab, so the session fallback applies only after
			// the key is removed below. Example: newInstance(2, ...) selects tab 2, removes the
			// key and stores 2; when the view is rebuilt the key is gone, so the session value 2
			// is read.
			defaultTab = getArguments().getInt("default_tab", client == null ? session.getLastTabInWorkoutsHub() : session.getLastTabInClientsWorkoutsHub());
			if (defaultTab >= 0) {
				// A negative value keeps the key, so every later call reads the same negative
				// value and neither selects nor stores a tab.
				getArguments().remove("default_tab");
			}
		} else {
			defaultTab = client == null ? session.getLastTabInWorkoutsHub() : session.getLastTabInClientsWorkoutsHub();
		}

		// Guards against positions outside the tabs: newInstance(7, ...) leaves the pager where it
		// is, but the next block still stores 7 in the session.
		if (defaultTab >= 0 && defaultTab < pagerAdapter.getCount()) {
			hubViewPager.setCurrentItem(defaultTab, false);
			((ToolbarActivity) getActivity()).setToolbarTitle(pagerAdapter.getTab(defaultTab).description);
		}

		if (defaultTab >= 0) {
			if (client == null) {
				session.setLastTabInWorkoutsHub(defaultTab);
			} else {
				session.setLastTabInClientsWorkoutsHub(defaultTab);
			}
		}
	}

	private int getTitleResId() {
		// Same strings as the first tab's title, chosen by whether a client is set.
		return client != null ? R.string.workouts_hub_root_title : R.string.workouts_hub_root_sections_title;
	}

	private void trackTabSelected(Fragment fragment) {
		// Maps the tab's fragment type to an analytics screen name; a fragment of none of these
		// four types is not reported.
		if (fragment instanceof ProductsFragment) {
			analytics.trackScreen(new Screen(getActivity(), "workoutsLibraryPrograms"));
		} else if (fragment instanceof FindWorkoutFragment) {
			analytics.trackScreen(new Screen(getActivity(), "workoutsLibraryFavorite"));
		} else if (fragment instanceof MyWorkoutsFragment) {
			analytics.trackScreen(new Screen(getActivity(), "workoutsLibraryMyWorkouts"));
		} else if (fragment instanceof SharedWorkoutsFragment) {
			analytics.trackScreen(new Screen(getActivity(), "workoutsLibraryReceived"));
		}
	}

	private void setupPagerAdapter() {
		// Uses the child fragment manager so the tab fragments belong to this fragment.
		pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager());
		// Tab order sets the positions saved in the session: 0 programs, 1 my workouts, 2
		// received, 3 favorites, and 4 client workouts only when a client is set.
		pagerAdapter.addTab("barbell", client != null ? R.string.workouts_hub_root_title : R.string.workouts_hub_root_sections_title,
				  ProductsFragment.newInstance(true, client, addType, selectedDate));

		pagerAdapter.addTab("user", R.string.workouts_hub_my_workouts_title,
				  getActivity() instanceof AddWorkoutActivity ? MyWorkoutsFragment.newInstance(client, addType, selectedDate) : new MyWorkoutsFragment());

		pagerAdapter.addTab("received", R.string.workouts_hub_received_workouts_title,
				  SharedWorkoutsFragment.newInstance(client, addType, selectedDate));

		pagerAdapter.addTab("heart", R.string.workouts_hub_favorite_workouts_title,
				  getActivity() instanceof AddWorkoutActivity ? FindWorkoutFragment.newInstance(client, addType, selectedDate) : new FindWorkoutFragment());

		if (client != null) {
			// The title puts the user-specific label for one client into the client-workouts
			// string.
			pagerAdapter.addTabWithTitle("clients", getString(R.string.workouts_hub_client_workouts_title, getString(UserLabelsKt.clientOneRes(getLoggedUser()))),
					  ClientWorkoutsFragment.newInstance(client, addType, selectedDate));
		}
	}

	@Override
	protected boolean shouldRegisterEventBus() {
		// Tells the base class not to register this fragment on the event bus.
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the views bound in onCreateView, so the fragment holds none after its view is
		// destroyed.
		ButterKnife.unbind(this);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same keys that onActivityCreated reads back.
		outState.putParcelable("workout_filter", workoutFilter);
		outState.putParcelable("my_workout_filter", myWorkoutFilter);
		outState.putParcelable("received_workout_filter", receivedWorkoutFilter);
		super.onSaveInstanceState(outState);
	}
}
