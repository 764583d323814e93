/*
 * Drives the navigation drawer: a ListView whose first row is a user header, followed by entries
 * that either show a fragment in MainActivity or run an action in place. onActivityCreated builds
 * the header and the adapter after the views are bound. onStart highlights the current screen and
 * refreshes the sync indicator, and EventBus subscribers keep the selection, sync state and header
 * up to date after that. A flag saved across state saving lets a progress dialog shown before
 * opening Facebook be hidden when the user returns. The host activity is always cast to
 * MainActivity.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.adapter.NavigationListAdapter;
import com.mirotec.fitnessbuilder.analytics.Screen;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.ask.AskFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.plan.SelectFitnessLevelFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.result.SuccessResult;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.labels.UserLabelsKt;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.util.FacebookShare;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.util.TwitterLauncher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ScreenName(name = "navMenu")
public class NavigationFragment extends BaseFragment implements NavigationListAdapter.OnItemClickListener {

    public static final String FRAGMENT_TAG = NavigationFragment.class.getName();
    private static final String EXTRA_FACEBOOK_OPENING = "extra_facebook_opening";

    @Bind(R.id.navigation_list)
    ListView navigationListView;

    @Bind(R.id.version_text)
    TextView versionTextView;

    @Inject
    UserPreferences preferences;

    @Inject ProductDefinition partnerManager;

    /**
     * Package-private and read through getNavigationState; updateSyncRunning recomputes it and
     * redraws the list.
     */
    boolean syncRunning = false;

    private NavigationListAdapter navigationAdapter;

    private NavigationHeaderViewHolder headerViewHolder;

    /**
     * Set just before leaving for the Facebook page, saved in onSaveInstanceState, and cleared in
     * onResume once the progress dialog is hidden.
     */
    private boolean facebookOpening = false;

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here because preferences and partnerManager are first used in
        // onActivityCreated.
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a recreated fragment restores the flag; a fresh one keeps false.
        if (savedInstanceState != null) {
            facebookOpening = savedInstanceState.getBoolean(EXTRA_FACEBOOK_OPENING, false);
        }

        // The header holder and adapter must exist before the two list calls below. The header is
        // added before the adapter is set, which older ListView versions require.
        updateVersionText();
        createHeaderViewHolder();
        populateNavigationItems();

        navigationListView.addHeaderView(headerViewHolder.rootView);
        navigationListView.setAdapter(navigationAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Highlights the host's current fragment. A null return leaves the selection unchanged.
        highlightItem(((MainActivity) getActivity()).getCurrentFragment());
        refreshSyncState();
        // Asks for a sync every time the fragment starts.
        eventBus.post(new SyncService.SyncRequestEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (facebookOpening) {
            facebookOpening = false;
            // Hides the progress dialog that loginWithFacebook showed before the user left for the
            // Facebook page.
            ProgressDialogFragment.hideProgress(getFragmentManager());
        }
    }

    private void refreshSyncState() {
        // Uses the last stored status, so the indicator is correct before any new SyncProgress
        // event arrives.
        updateSyncRunning(preferences.getLastSyncStatusEvent());
    }

    private void updateVersionText() {
        // The version text is still set, even though the view stays hidden.
        versionTextView.setVisibility(View.GONE);
        versionTextView.setText(AppUtils.getVersionLabel(getActivity()));
    }

    private void createHeaderViewHolder() {
        User user = getLoggedUser();
        // Inflated against the list for layout parameters but not attached; addHeaderView attaches
        // it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_navigation_header, navigationListView, false);
        headerViewHolder = new NavigationHeaderViewHolder(header, user);
    }

    private void populateNavigationItems() {
        navigationAdapter = new NavigationListAdapter(getActivity(), colorTheme, this);
        // The order of addItem calls sets the drawer order. Each fragment instance is created once
        // here and passed again every time its entry is chosen.
        navigationAdapter.addItem("home",R.string.navigation_item_home, HomeFragment.newInstance());

        // The clients entry exists only for pro or trainer users, and its label depends on the
        // user.
        if(getLoggedUser().isProOrTrainer()){
            navigationAdapter.addItem("clients", getString(UserLabelsKt.clientManyRes(getLoggedUser())), ClientsFragment.newInstance());
        }


        navigationAdapter.addItem("barbell",R.string.navigation_item_workouts, new WorkoutsHubFragment());
        navigationAdapter.addItem("builder",R.string.navigation_item_builder, BuilderFragment.newInstance(BuilderFragment.BuilderType.NEW,null));
        navigationAdapter.addItem("schedule",R.string.navigation_item_schedule, ScheduleFragment.newInstance(null));
        navigationAdapter.addItem("plans",R.string.navigation_item_plans, new SelectFitnessLevelFragment());
        navigationAdapter.addItem("logs",R.string.navigation_item_logs, LogListFragment.newInstance(null) );
        navigationAdapter.addItem("stats",R.string.navigation_item_stats, BodyStatListFragment.newInstance(null));
        navigationAdapter.addItem("exercises",R.string.my_exercises, new MyExercisesListFragment());
        navigationAdapter.addItem("sync",R.string.navigation_item_sync, new SyncFragment(), NavigationStateSupplier.create(this));

        // Twitter and Facebook entries are left out for restricted users, and logout is left out
        // when the product is free.
        if (!partnerManager.isRestricted(getLoggedUser())) {
            navigationAdapter.addItem("twitter",R.string.navigation_item_twitter, () -> openProfile());
            navigationAdapter.addItem("facebook",R.string.navigation_item_facebook, () -> loginWithFacebook());
        }
        navigationAdapter.addItem("ask",R.string.navigation_item_ask, new AskFragment());
        if (!partnerManager.isFree()) {
            navigationAdapter.addItem("logout",R.string.navigation_item_logout, () -> confirmLogout());
        }
    }

    @Override
    public void onItemClick(BaseFragment fragment) {
        // If a Home fragment is already registered under its tag, its hub is refreshed;
        // showFragment still runs afterwards.
        if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = ((HomeFragment) getFragmentManager().findFragmentByTag(fragment.getFragmentTag()));
            if (homeFragment != null) {
                homeFragment.onRefreshHub();
            }
        }

        // Body stats go through a profile check first, and every other fragment is shown directly.
        if (fragment instanceof BodyStatListFragment) {
            openBodyStatScreen(fragment);
        } else {
            ((MainActivity) getActivity()).showFragment(fragment);
        }
    }

    private void openBodyStatScreen(BaseFragment selectedFragment) {
        // Body stats need gender, height and birthday from the user profile
        boolean profileComplete = getLoggedUser().gender != null
                && getLoggedUser().height > 0
                && getLoggedUser().birthday != null;

        if (profileComplete) {
            ((MainActivity) getActivity()).showFragment(selectedFragment);
        } else {
            String message = getString(R.string.edit_body_stat_fill_profile_message,
                    getString(R.string.edit_body_stat_user_profile_value));
            // OK leads to the profile and Cancel still opens body stats. The dialog cannot be
            // cancelled, so the user must choose one of the two.
            colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, NavigationDialogClickListener.create(this))
                    .setNegativeButton(R.string.cancel, NavigationItemClickListener.create(this, selectedFragment))
                    .setCancelable(false)
                    .show());
        }
    }

    /**
     * If the partner supplies an icon URI, it is opened with ACTION_VIEW; otherwise UserActivity
     * starts with the forward transition. dialog and which are ignored.
     */
    static void handleDialogClick(NavigationFragment fragment, DialogInterface dialog, int which) {
        Uri profileUri = fragment.partnerManager.getIconUri();
        if (profileUri != null) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, profileUri));
        } else {
            fragment.startActivity(UserActivity.newIntent(fragment.getContext()));
            fragment.transitionNext();
        }
    }

    static void handleItemClick(NavigationFragment fragment, BaseFragment selectedFragment, DialogInterface dialog, int which) {
        ((MainActivity) fragment.getActivity()).showFragment(selectedFragment);
    }

    /**
     * Returns the current sync flag boxed, for the sync entry's state supplier.
     */
    static Boolean getNavigationState(NavigationFragment fragment) {
        return fragment.syncRunning;
    }

    /**
     * A null fragment leaves the current highlight unchanged.
     */
    private void highlightItem(BaseFragment selectedFragment) {
        if (selectedFragment != null) {
            navigationAdapter.setSelectedKey(selectedFragment.getFragmentTag());
        }
    }

    /**
     * An inner class, so it can use the fragment's context, colorTheme, partnerManager,
     * imageLoader and launchActivity.
     */
    public class NavigationHeaderViewHolder {

        @Bind(R.id.partner_app)
        TextView partnerApp;

        @Bind(R.id.access_level)
        TextView accessLevel;

        @Bind(R.id.access_status)
        TextView accessStatus;

        @Bind(R.id.access_button)
        View accessButton;

        @Bind(R.id.email_text)
        TextView emailText;

        @Bind(R.id.user_drawee)
        SimpleDraweeView userDrawee;

        final View rootView;

        public NavigationHeaderViewHolder(View rootView, User user) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
            // The default avatar is tinted with the normal navigation text colour and used as the
            // placeholder in place of the user picture.
            Drawable defaultAvatar = ContextCompat.getDrawable(getContext(), R.drawable.profile_default);
            colorTheme.tintDrawable(defaultAvatar, ContextCompat.getColor(getContext(), R.color.navigation_text_normal));
            userDrawee.getHierarchy().setPlaceholderImage(defaultAvatar);
            bindUser(user);
        }

        @OnClick(R.id.profile_ll)
        public void onUserProfileView() {
            launchActivity(UserActivity.newIntent(getContext()));
        }

        @OnClick(R.id.access_container)
        public void onAccessContainerClick() {
            launchAccountIntent();
        }

        @OnClick(R.id.access_button)
        public void onAccessButtonClick() {
            launchAccountIntent();
        }

        /**
         * A null or empty text hides the view instead of showing a blank line.
         */
        private void setOptionalText(String text, TextView textView) {
            if (!TextUtils.isEmpty(text)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        public void bindUser(User user) {
            // The user's full name goes into the view bound as emailText.
            emailText.setText(user.getFullName());

            // The permissions array must have at least two entries: index 0 fills the access level
            // and index 1 fills the access status.
            String[] access = partnerManager.getPermissionsFor(user);
            setOptionalText(access[0], accessLevel);
            setOptionalText(access[1], accessStatus);

            Bundle extra = partnerManager.getExtras();

            // When the partner supplies extras, the header shows their "title" and opens
            // "browser_link" on click. NO_HISTORY keeps the browser activity out of the back
            // stack.
            if (extra != null) {
                partnerApp.setVisibility(View.VISIBLE);
                partnerApp.setText(extra.getString("title"));
                partnerApp.setOnClickListener(v -> {
                    Intent intent = (new Intent(Intent.ACTION_VIEW))
                            .setData(Uri.parse(extra.getString("browser_link")))
                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    launchActivity(intent);
                });
            } else {
                partnerApp.setVisibility(View.GONE);
            }

            String profilePictureUrl = imageLoader.getUserPicUrl();
            userDrawee.setImageURI(profilePictureUrl);

            // Shown only when the user is not restricted and their access level is FREE. For
            // example, a FREE user of a restricted partner does not see it.
            accessButton.setVisibility(partnerManager.isRestricted(user) || user.accessLevel != User.AccessLevel.FREE ? View.GONE : View.VISIBLE);
        }

    }

    final void openProfile() {
        TwitterLauncher.openTwitterProfile(getActivity(), getLoggedUser());
    }

    final void loginWithFacebook() {
        // The flag is set before leaving so that onResume, on return, hides the delayed progress
        // dialog.
        facebookOpening = true;
        ProgressDialogFragment.showProgressDelayed(getFragmentManager());
        FacebookShare.openFacebookPage(getActivity(), getLoggedUser());
    }

    final void confirmLogout() {
        // Only the positive button acts; the cancel button has no listener and simply closes the
        // dialog.
        colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setMessage(R.string.logout_dialog_message)
                .setPositiveButton(R.string.logout_dialog_positive_button, NavigationCancelClickListener.create(this))
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    /**
     * Logout itself is requested by posting a SuccessResult on the event bus.
     */
    static void handleCancelClick(NavigationFragment fragment, DialogInterface dialog, int which) {
        // a logout request
        fragment.eventBus.post(new SuccessResult());
    }


    @OnItemClick(R.id.navigation_list)
    public void onNavigationItemClick(int position) {
        // Positions include the header rows. With one header, position 0 is the header and is
        // ignored, and position 3 selects adapter item 2.
        if (position >= navigationListView.getHeaderViewsCount()) {
            navigationAdapter.onItemSelected(position - navigationListView.getHeaderViewsCount());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the layout is gone.
        ButterKnife.unbind(this);
    }

    /**
     * A marker event with no data; posting it makes the header rebind the logged-in user.
     */
    public static class UserChangedEvent {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEvent(MainActivity.FragmentSelectedEvent event) {
        highlightItem(event.fragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncProgress progress) {
        updateSyncRunning(progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserChangedEvent user) {
        // Records the screen view again and refreshes the header with the current user.
        analytics.trackScreen(Screen.create(getActivity(), getClass()));
        headerViewHolder.bindUser(getLoggedUser());
    }


    @Override

    public void onSaveInstanceState(Bundle outState) {
        // The flag is written before calling super so it is part of the saved state.
        outState.putBoolean(EXTRA_FACEBOOK_OPENING, facebookOpening);
        super.onSaveInstanceState(outState);
    }

    private void updateSyncRunning(SyncProgress syncProgress) {
        // True only with a running status and an available network. For example, a running sync
        // while offline shows as not running.
        syncRunning = syncProgress != null
                && syncProgress.status != null
                && syncProgress.status.isRunning
                && NetworkUtils.isNetworkAvailable(getActivity());
        // Redraws the list so the sync entry reflects the new flag.
        navigationAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the activity, plays the forward transition and closes the drawer, in that order.
     */
    private void launchActivity(Intent intent) {
        startActivity(intent);
        transitionNext();
        ((MainActivity) getActivity()).closeDrawer();
    }

    private void launchAccountIntent() {
        Intent intent = partnerManager.createRenewIntent(getActivity());

        // Nothing happens if the partner provides no renew intent or the user is restricted.
        if (intent != null && !partnerManager.isRestricted(getLoggedUser())) {
            launchActivity(intent);
        }
    }

}
