/*
 * Second step of plan selection: shows four goal categories and passes the tapped one to the
 * hosting SelectPlanActivity. That activity records the category in its plan filter and moves on
 * to equipment. Unlike the level step, this fragment has no menu and sends no analytics.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.model.Goal;

public class SelectGoalFragment extends BaseFragment {

    public static final String CLASS_NAME = SelectGoalFragment.class.getCanonicalName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_select_goal, container, false);
        // Binding attaches the generated click listeners for the four goal containers.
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
        // The title is set here because this fragment replaces the previous step in the same
        // content frame and toolbar.
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.select_goal_title);
    }

    @Override
    public String getFragmentTag() {
        return CLASS_NAME;
    }

    /**
     * Each click handler maps one container to one Goal.GoalCategory value.
     */
    @OnClick(R.id.goal_weight_loss_container)
    public void onGoalWeightLossContainerClick() {
        selectGoal(Goal.GoalCategory.WEIGHT_LOSS);
    }

    @OnClick(R.id.goal_strength_container)
    public void onGoalStrengthContainerClick() {
        selectGoal(Goal.GoalCategory.STRENGTH);
    }

    @OnClick(R.id.goal_abs_core_container)
    public void onGoalAbsCoreContainerClick() {
        selectGoal(Goal.GoalCategory.ABS_CORE);
    }

    @OnClick(R.id.goal_overall_health_container)
    public void onGoalOverallHealthContainerClick() {
        selectGoal(Goal.GoalCategory.OVERALL_HEALTH);
    }

    /**
     * The host is cast unconditionally, so this fragment works only inside SelectPlanActivity; any
     * other host throws ClassCastException.
     */
    private void selectGoal(Goal.GoalCategory category) {
        ((SelectPlanActivity) getActivity()).onGoalSelected(category);
    }
}
