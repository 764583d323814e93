package com.mirotec.fitnessbuilder.controller.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

/**
 * Equipment step of the plan picker, pushed by SelectPlanActivity after the goal. With a full gym
 * every plan passes; otherwise the user ticks what they have, and plans needing anything else are
 * left out.
 */
public class SelectEquipmentFragment extends BaseFragment {

    public static final String CLASS_NAME = SelectEquipmentFragment.class.getCanonicalName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_equipment, container, false);
        root.findViewById(R.id.equipment_gym_container).setOnClickListener(v -> onGymContainerClick());
        root.findViewById(R.id.equipment_custom_container).setOnClickListener(v -> onCustomContainerClick());
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.select_equipment_title);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return CLASS_NAME;
    }

    /**
     * No equipment list: ProductFilter then excludes no plan for its equipment.
     */
    private void onGymContainerClick() {
        ((SelectPlanActivity) getActivity()).onEquipmentSelected(null);
    }

    private void onCustomContainerClick() {
        ((SelectPlanActivity) getActivity()).showCustomEquipment();
    }
}
