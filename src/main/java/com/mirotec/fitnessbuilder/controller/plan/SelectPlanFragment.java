/*
 * Shows one chosen plan on top of the multi-level product screen and lets the user save it as
 * their current plan or schedule it. Saving updates the logged-in user through PlanResultCallback,
 * starts SyncService and opens a non-cancelable dialog. That dialog's buttons call back into
 * openSchedule or saveAndSync through the two listener classes. The plan arrives as a Parcelable
 * argument from newInstance and is read in onActivityCreated, so those callbacks depend on that
 * having run.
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
import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.MultiLevelProductFragment;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.service.SyncService;

public class SelectPlanFragment extends MultiLevelProductFragment {

    public static final String CLASS_NAME = SelectPlanFragment.class.getCanonicalName();

    /**
     * Package-visible so PlanResultCallback can read its server id; it stays null until
     * onActivityCreated.
     */
    Plan product;

    @Bind(R.id.save_plan_button)
    View savePlanButton;

    public static SelectPlanFragment newInstance(Plan product) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("product", product);

        SelectPlanFragment fragment = new SelectPlanFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return CLASS_NAME;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_select_plan, container, false);

        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        product = getArguments().getParcelable("product");

        // Requires ButterKnife to have bound savePlanButton in onCreateView.
        colorTheme.tintWithPrimary(savePlanButton.getBackground());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so only the schedule item shows, not items added by the host
        // or the parent class.
        menu.clear();
        inflater.inflate(R.menu.menu_schedule_product, menu);

        colorTheme.colorMenuItemFragment(menu.findItem(R.id.item_schedule_product), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.item_schedule_product:
                openSchedule();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.save_plan_button)
    public void onSavePlanButtonClick() {
        session.updateLoggedInUser(PlanResultCallback.of(this));

        SyncService.start(getActivity());

        // The dialog is not cancelable, so the user must pick scheduling or closing. The negative
        // button still runs saveAndSync, since the plan was already saved above.
        colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity()).setTitle(R.string.plan_saved_dialog_title)
                .setMessage(getString(R.string.plan_saved_dialog_message))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, SyncClickListener.of(this))
                .setPositiveButton(R.string.plan_workout_schedule_button, ScheduleClickListener.of(this))
                .show());
    }

    final void openSchedule() {
        startActivity(ScheduleProductActivity.createIntent(getActivity(), product));

        transitionNext();
    }

    /**
     * Only inside SelectPlanActivity does this finish the flow and post a profile change; in any
     * other host it does nothing.
     */
    final void saveAndSync() {

        if (SelectPlanActivity.class.isInstance(getActivity())) {
            ((SelectPlanActivity) getActivity()).finishWithBack();

            eventBus.post(new SyncService.ProfileChangedEvent());
        }
    }
}
