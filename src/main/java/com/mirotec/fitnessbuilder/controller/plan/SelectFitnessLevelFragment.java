/*
 * First step of plan selection: the user taps one of three fitness level containers, and the level
 * is written to the logged-in user through a session update before the flow continues. Inside
 * SelectPlanActivity the activity is told the level and moves on to goals. In any other host a new
 * SelectPlanActivity is started with a Goal built from that level. When hosted by MainActivity, a
 * skip menu item returns to the home fragment instead.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.analytics.Screen;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.model.Goal;
import com.mirotec.fitnessbuilder.model.User;

@ScreenName(name = "plans")
public class SelectFitnessLevelFragment extends BaseFragment {

    public static final String CLASS_NAME = SelectFitnessLevelFragment.class.getCanonicalName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_select_fitness_level, container, false);
        // Binding runs the generated binder, which attaches the three container click listeners to
        // this view instance.
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.select_fitness_level_title);

        // The skip item is only offered when shown inside the main screen
        setHasOptionsMenu(MainActivity.class.isInstance(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.select_plan, menu);

        colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_skip), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_skip:
                // Reachable only under MainActivity, since the menu is enabled only there; goHome
                // relies on that when it casts the activity.
                goHome();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void goHome() {
        analytics.trackScreen(new Screen(getActivity(), "home"));

        ((MainActivity) getActivity()).showFragment(HomeFragment.newInstance());
    }

    @Override
    public String getFragmentTag() {
        return CLASS_NAME;
    }

    /**
     * Each container maps to one level, and all three share selectLevel.
     */
    @OnClick(R.id.level_beginner_container)
    public void onLevelBeginnerContainerClick() {
        selectLevel(User.FitnessLevel.BEGINNER);
    }

    @OnClick(R.id.level_intermediate_container)
    public void onLevelIntermediateContainerClick() {
        selectLevel(User.FitnessLevel.INTERMEDIATE);
    }

    @OnClick(R.id.level_advanced_container)
    public void onLevelAdvancedContainerClick() {
        selectLevel(User.FitnessLevel.ADVANCED);
    }

    private void selectLevel(User.FitnessLevel level) {
        analytics.track(AnalyticsEvent.userInteraction("plans", "clickOnItem"));
        // The level is saved on the user whatever the host, before either navigation branch runs.
        session.updateLoggedInUser(LevelCallback.of(level));

        // Within SelectPlanActivity the activity pushes its own next step. Otherwise a new
        // activity starts with the level preset: for example, choosing ADVANCED sends new
        // Goal(ADVANCED) with isFirstActivity false, and initialize opens that filter on the goal
        // step.
        if (SelectPlanActivity.class.isInstance(getActivity())) {
            ((SelectPlanActivity) getActivity()).onLevelSelected(level);
        } else {
            startActivity(SelectPlanActivity.createIntent(getActivity(), new Goal(level), false));
            transitionNext();
        }
    }
}
