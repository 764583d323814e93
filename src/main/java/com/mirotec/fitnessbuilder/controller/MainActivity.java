/*
 * Hosts the app's main screen: a navigation drawer, a content frame and header branding (app logo,
 * company logo and company name). The static factories build CLEAR_TOP intents whose action string
 * getInitialFragment maps to the first content fragment. On a fresh start, addInitialFragments
 * keeps a HomeFragment at the bottom of the content frame with the chosen fragment on top.
 * showFragment later swaps what sits above it. The header's visibility is recomputed from session
 * branding, the user's company name and the logoShown flag set by the company logo's load
 * callbacks. Event-bus subscribers refresh the progress dialog and the company logo.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.analytics.Screen;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.builder.EndOfSupportDialogFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.plan.SelectFitnessLevelFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.result.AgreementDeclinedEvent;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.ImageUrls;
import com.mirotec.fitnessbuilder.util.PackageHelper;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

import javax.inject.Inject;

public class MainActivity extends ToolbarActivity implements FrescoImageView.FrescoListener {

    @Bind(R.id.logo_container) View logoContainer;
    @Bind(R.id.logo) FrescoImageView logoImageView;
    @Bind(R.id.company_logo) FrescoImageView companyLogoImageView;
    @Bind(R.id.company_name) TextView companyNameTextView;

    @Bind(R.id.drawer_layout) DrawerLayout drawerLayout;

    @Bind(R.id.company_info_container) LinearLayout companyInfoContainer;

    /**
     * Lazy, so the PackageHelper is only obtained when openLink first receives a non-empty URL.
     */
    @Inject dagger.Lazy<PackageHelper> linkHandler;
    @Inject ContentTask contentTask;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Set by the company logo's load callbacks and read by updateCompanyInfoVisibility to decide
     * whether the company info row is shown.
     */
    private boolean logoShown;

    public static Intent createWorkoutsHubIntent(Context packageContext, int defaultPage) {
        Intent intent = MainActivity.createIntent(packageContext, "show_workouts_hub");
        intent.putExtra("page", defaultPage);
        return intent;
    }

    public static Intent createBuilderIntent(Context packageContext, BuilderFragment.BuilderType builderType, WorkoutEntity workout) {
        Intent intent = MainActivity.createIntent(packageContext, "show_builder");
        intent.putExtra("workout", workout);
        intent.putExtra("builder_type", builderType);
        return intent;
    }

    public static Intent createScheduleIntent(Context packageContext) {
        return MainActivity.createIntent(packageContext, "show_schedule");
    }

    public static Intent createScheduleForDateIntent(Context packageContext, org.joda.time.LocalDateTime date) {
        Intent intent = MainActivity.createIntent(packageContext, "show_schedule_for_date");
        intent.putExtra("extra_selected_date", date);
        return intent;
    }

    public static Intent createClientsIntent(Context packageContext) {
        return MainActivity.createIntent(packageContext, "show_clients");
    }

    public static Intent createSyncIntent(Context packageContext) {
        return MainActivity.createIntent(packageContext, "show_sync");
    }

    public static Intent createHomeIntent(Context packageContext) {
        return MainActivity.createIntent(packageContext, null);
    }

    /**
     * CLEAR_TOP reuses an existing MainActivity instance when one is in the task. A null action,
     * as from createHomeIntent, makes getInitialFragment return the home screen.
     */
    public static Intent createIntent(Context packageContext, String action) {
        Intent intent = new Intent(packageContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(action);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);
        getAppComponent().inject(this);

        setupDrawer();

        // A locked product with no account goes back to login, and a missing session user posts a
        // decline event. Either way, initialize stops before adding fragments, reminders or sync.
        if (productManager.isLocked() && !hasAccount()) {
            restartToLogin();
            return;
        } else if (session.getLoggedInUser() == null) {
            eventBus.post(new AgreementDeclinedEvent());
            return;
        }

        // After a restore the fragment manager already holds the fragments, so only the header is
        // recomputed for the restored current fragment.
        if (savedInstanceState == null) {
            addInitialFragments();

            checkEndUserAgreement();
        } else {
            updateCompanyInfoVisibility(HomeFragment.class.isInstance(getCurrentFragment()));
        }

        // End-of-support reminder: when the stored date has passed, the dialog is shown and the
        // next reminder is set 14 days from now. A reminder shown on the 1st therefore reappears
        // on the 15th.
        if (!productManager.isLocked()) {
            LocalDateTime reminderDate = preferences.getFbEndOfSupportShowingDate();
            if (reminderDate.isBefore(new LocalDateTime())) {
                new EndOfSupportDialogFragment().show(getSupportFragmentManager());
                preferences.edit().setFbEndOfSupportShowingDate(new LocalDateTime().plusDays(14)).apply();
            }
        }

        SyncService.start(this);
        profileImageUrls.refreshTimestamp();

        companyLogoImageView.setFrescoListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (productManager.isLocked() && !hasAccount()) {
            restartToLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        refreshSession();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageLoader.ImageTypeEvent imageTypeEvent) {
        switch (imageTypeEvent.imageType) {
            case COMPANY_LOGO:
                updateCompanyLogo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // Logo and progress dialog are refreshed before super.onStart.
        updateLogo();
        refreshSession();

        super.onStart();
    }

    /**
     * Called on start and on every ContentTask.State event. The progress dialog tracks whether
     * contentTask is running.
     */
    private void refreshSession() {
        // Shows the progress dialog while contentTask runs and hides it when it does not.
        ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), contentTask.isRunning());
    }

    private void addInitialFragments() {
        // Read before the transaction starts; getInitialFragment also clears the intent action.
        final BaseFragment fragment = this.getInitialFragment();

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.navigation_frame, new NavigationFragment(), NavigationFragment.FRAGMENT_TAG);
        // For a non-home target, a HomeFragment goes into the content frame first and the target
        // is added above it, so the home screen stays underneath. For a home target, only that
        // fragment is added and the home screen view is tracked.
        if (!HomeFragment.class.isInstance(fragment)) {
            transaction.add(R.id.content_frame, HomeFragment.newInstance(), HomeFragment.javaClassName);
            updateCompanyInfoVisibility(false);
        } else {
            analytics.trackScreen(new Screen(this, "home"));
            updateCompanyInfoVisibility(true);
        }
        transaction.add(R.id.content_frame, fragment, fragment.getFragmentTag());
        transaction.commit();
    }

    /**
     * The placeholder is used when there is no logged user, the user is free, or branding or its logo
     * file name is missing. A placeholder id of 0 leaves the logo as it is.
     */
    private void updateLogo() {
        if (getLoggedUser() == null || getLoggedUser().isFree() || session.getBranding() == null ||
            TextUtils.isEmpty(session.getBranding().rectLogoFileName)) {
            if (productManager.getPriority() != 0) {
                logoImageView.setImagePlaceHolder(productManager.getPriority());
            }
        } else {
            // The URL is built from the user's image path and the branding's rectangular logo file
            // name.
            logoImageView.setImageUrl(
                ImageUrls.buildGeneralUrl(getLoggedUser().imagePath, session.getBranding().rectLogoFileName));
        }
    }

    /**
     * Example: on home with branding and no company name, before the company logo loads: logo
     * visible, info row gone, logo container visible. With a company name, the app logo is gone,
     * the name and info row are visible, and the logo container shows only on home. Alpha 0 and
     * INVISIBLE hide the company logo and name but keep their space.
     */
    private void updateCompanyInfoVisibility(boolean isHomeFragment) {
        boolean hasBranding = session.getBranding() != null &&
            !TextUtils.isEmpty(session.getBranding().rectLogoFileName);
        // A nonzero priority is the placeholder resource id used by updateLogo.
        boolean hasPlaceholder = productManager.getPriority() != 0;
        boolean showLogo = isHomeFragment && (hasBranding || hasPlaceholder);

        User user = getLoggedUser();
        boolean showCompanyName = user != null && !TextUtils.isEmpty(getLoggedUser().companyDisplayName);

        logoImageView.setVisibility(showCompanyName ? View.GONE : View.VISIBLE);
        companyInfoContainer.setVisibility(logoShown || showCompanyName ? View.VISIBLE : View.GONE);
        companyLogoImageView.setAlpha(logoShown ? 1.0f : 0.0f);
        companyNameTextView.setVisibility(showCompanyName ? View.VISIBLE : View.INVISIBLE);

        if (logoShown || showCompanyName) {
            logoContainer.setVisibility(isHomeFragment ? View.VISIBLE : View.GONE);
            if (user != null) {
                companyNameTextView.setText(colorTheme.colorText(user.companyDisplayName, Color.BLACK));
            }
        } else {
            logoContainer.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps the launch action to the first content fragment; an empty, unknown or disallowed action
     * gives HomeFragment.
     */
    private BaseFragment getInitialFragment() {
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            // The action is cleared so a later read of this intent no longer routes to the same
            // fragment.
            getIntent().setAction(null);

            // Activities relaunched from recents keep their old intent, so their action is ignored
            // and home is shown.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                switch (action) {
                    case "show_workouts_hub":
                        return WorkoutsHubFragment.newInstanceWithDefaultTab(getIntent().getIntExtra("page", 0));
                    case "show_builder":
                        return BuilderFragment.newInstance(
                            (BuilderFragment.BuilderType) getIntent().getSerializableExtra("builder_type"),
                            (WorkoutEntity)getIntent().getParcelableExtra("workout"));
                    case "show_plan":
                        return new SelectFitnessLevelFragment();
                    case "show_logs":
                        return LogListFragment.newInstance(null);
                    case "show_schedule":
                        return ScheduleFragment.newInstance((LocalDateTime) null);
                    case "show_schedule_for_date":
                        return ScheduleFragment.newInstance((LocalDateTime) getIntent().getSerializableExtra(
                            "extra_selected_date"));
                    case "show_clients":
                        // Only pro or trainer users get the clients list; others fall through to
                        // home.
                        if (getLoggedUser() != null && getLoggedUser().isProOrTrainer()) {
                            return ClientsFragment.newInstance();
                        }
                        break;
                    case "show_sync":
                        return new SyncFragment();
                    default:
                        break;
                }
            }
        }

        return HomeFragment.newInstance();
    }

    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_navigation_drawer,
            R.string.close_navigation_drawer) {

            // Opening posts UserChangedEvent; closing recomputes the header for the current
            // fragment.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                eventBus.post(new NavigationFragment.UserChangedEvent());
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                updateCompanyInfoVisibility(HomeFragment.class.isInstance(getCurrentFragment()));
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
    }

    private void updateCompanyLogo() {
        User user = getLoggedUser();
        // Prefers the user's local company logo; with no user or an empty local value, the image
        // loader's URL is used.
        String localCompanyLogo = user != null && !TextUtils.isEmpty(user.localCompanyLogo) ? user.localCompanyLogo : imageLoader.getCompanyLogoUrl();
        companyLogoImageView.setImageUrlWithSize(localCompanyLogo, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCompanyLogo();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Matches the toggle's icon to the drawer state restored during creation.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        drawerToggle.onConfigurationChanged(newConfiguration);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Then a root fragment consumes it with no action. Then
        // any non-home fragment returns to home. Only on home does the activity's default back
        // handling run.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        if (getSupportFragmentManager() != null) {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment != null && fragment.isFragmentRoot()) {
                return;
            }
        }

        if (!HomeFragment.class.isInstance(getCurrentFragment())) {
            showFragment(HomeFragment.newInstance());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A fragment of the same class as the current one causes no transaction, but the event, drawer
     * close and header update below still run.
     */
    public void showFragment(BaseFragment newFragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final Fragment oldFragment = fragmentManager.findFragmentById(R.id.content_frame);
        boolean isDifferentClass = oldFragment == null || oldFragment.getClass() != newFragment.getClass();

        if (isDifferentClass) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The HomeFragment is never removed, so it stays as the base layer under other
            // fragments.
            if (!HomeFragment.class.isInstance(oldFragment)) {
                transaction.remove(oldFragment);
            }

            // Going home adds nothing: removing the old fragment reveals the existing
            // HomeFragment, and only the screen named by the class's ScreenName annotation is
            // tracked, when that name is non-empty.
            if (!(newFragment instanceof HomeFragment)) {
                transaction.add(R.id.content_frame, newFragment, newFragment.getFragmentTag());
            } else {
                ScreenName screenName = newFragment.getClass().getAnnotation(ScreenName.class);
                if (screenName != null && !screenName.name().isEmpty()) {
                    analytics.trackScreen(new Screen(this, screenName.name()));
                }
            }
            // Allows commits after state is saved, at the cost of losing the change if the
            // activity is then restored.
            transaction.commitAllowingStateLoss();
        }

        HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.javaClassName);
        if (homeFragment != null) {
            // Passes whether the newly selected fragment is a HomeFragment to the HomeFragment
            // found by tag.
            homeFragment.setTouchBlocked(HomeFragment.class.isInstance(newFragment));
        }

        eventBus.post(new FragmentSelectedEvent(newFragment));

        drawerLayout.closeDrawer(Gravity.START);

        updateCompanyInfoVisibility(HomeFragment.class.isInstance(newFragment));
    }

    public void openLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            linkHandler.get().launchPackage(this, url);
        }
    }

    public BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public void closeDrawer() {
        if (drawerLayout != null) { // drawer may not be initialised
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Callbacks from the company logo image: load success or failure sets logoShown, then the
     * header is recomputed.
     */
    @Override
    public void onImageLoaded(int resId) {
        logoShown = true;

        updateCompanyInfoVisibility(HomeFragment.class.isInstance(getCurrentFragment()));
    }

    @Override
    public void onImageLoadFailed(int resId) {
        logoShown = false;

        updateCompanyInfoVisibility(HomeFragment.class.isInstance(getCurrentFragment()));
    }

    private void checkEndUserAgreement() {
        // Acceptance is stored per user id, so a different user on this device is asked again.
        if (getLoggedUser() != null &&
            !preferences.isGdprAccepted(session.getLoggedInUser().userId)) {
            showEndUserAgreement();
        }
    }

    private void showEndUserAgreement() {
        replaceFragment(R.id.overlay_container, new EndUserAgreementFragment(), false);
    }

    /**
     * Removes whatever fragment sits in the overlay container; does nothing when it is empty.
     */
    public void hideEndUserAgreement() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentById(R.id.overlay_container);
        if (fragment != null) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Posted by showFragment on every call, including when the content fragment's class did not
     * change.
     */
    public static class FragmentSelectedEvent {

        public final BaseFragment fragment;

        public FragmentSelectedEvent(BaseFragment fragment) {
            this.fragment = fragment;
        }
    }
}
