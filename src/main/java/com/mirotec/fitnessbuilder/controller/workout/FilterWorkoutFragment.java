/*
 * Shows and edits the workout filter held by FilterWorkoutActivity. onActivityCreated reads the
 * activity's filter, styles a fourteen-tick time bar and fills every view through
 * updateFilterViews. Clicks are forwarded to the activity, which makes every change to the filter.
 * The no-equipment box refreshes the views itself, while picker results come back when the
 * activity calls updateFilterViews. Time is kept in minutes in the filter and as tick indices on
 * the bar, five minutes per tick.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.model.TrainingGoal;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.edmodo.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.Collections;
import android.view.Gravity;

public class FilterWorkoutFragment extends BaseFragment {
    /**
     * Serves both as the transaction tag and as the key for the activity's findFragmentByTag
     * lookup.
     */
    public static final String TAG = FilterWorkoutFragment.class.getName();

    @Bind(R.id.apply)
    View applyView;
    @Bind({R.id.goal_textView})
    TextView filterGoalTextView;
    @Bind({R.id.filter_goal})
    TextView filterGoalView;
    @Bind({R.id.filter_equipment})
    TextView filterEquipmentView;
    @Bind({R.id.time_rangebar})
    RangeBar rangeBarTimePeriod;
    @Bind({R.id.ll_time})
    LinearLayout llTimePeriod;
    @Bind({R.id.check_box_no_equipment})
    CheckBox checkBoxNoEquipment;

    /**
     * The type goes into arguments so it survives recreation; onActivityCreated reads it back.
     */
    public static FilterWorkoutFragment newInstance(int workoutType) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_WORKOUT_FILTER_TYPE", workoutType);
        FilterWorkoutFragment fragment = new FilterWorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These handlers cast the host, so the fragment works only inside FilterWorkoutActivity.
     */
    @OnClick({R.id.filter_goal})
    void onSelectGoal() {
        ((FilterWorkoutActivity) getActivity()).showGoalSelection();
    }

    @OnClick({R.id.filter_equipment})
    void onSelectEquipment() {
        ((FilterWorkoutActivity) getActivity()).showEquipmentSelection();
    }

    @OnClick({R.id.check_box_no_equipment})
    void onNoEquipmentClick() {
        // A checkbox click fires after the box toggles, so isChecked is already the new state; the
        // refresh then shows the cleared equipment.
        FilterWorkoutActivity workoutFilterActivity = (FilterWorkoutActivity) getActivity();
        workoutFilterActivity.setNoEquipment(this.checkBoxNoEquipment.isChecked());
        updateFilterViews(workoutFilterActivity.getFilter());
    }

    @OnClick({R.id.apply})
    void onApplyClick() {
        ((FilterWorkoutActivity) getActivity()).onApply();
    }

    /**
     * Reached only from the clear menu item.
     */
    private void clearFilterAndFinish() {
        ((FilterWorkoutActivity) getActivity()).clearFilterAndFinish();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_filter_workout, container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the clear item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.filter_workout_title);
        SearchFilter searchFilter = ((FilterWorkoutActivity) getActivity()).getFilter();

        int workoutFilterType = getArguments().getInt("EXTRA_WORKOUT_FILTER_TYPE");

        // this filter type offers no goal selection
        if (workoutFilterType == 7774) {
            this.filterGoalTextView.setVisibility(View.GONE);
            this.filterGoalView.setVisibility(View.GONE);
        }
        // The fourteen ticks match the fourteen labels from buildTimeLabels; indices 0 to 13 cover
        // 0 to 65 minutes.
        this.rangeBarTimePeriod.setTickCount(14);

        this.rangeBarTimePeriod.setConnectingLineColor(colorTheme.getPrimaryColor());
        this.rangeBarTimePeriod.setThumbColorNormal(colorTheme.getPrimaryColor());
        this.rangeBarTimePeriod.setThumbColorPressed(colorTheme.getPrimaryColor());
        // each tick of the range bar stands for 5 minutes
        this.rangeBarTimePeriod.setOnRangeBarChangeListener(FilterWorkoutRangeListener.create(this));
        this.applyView.setBackground(colorTheme.getPrimaryPressedDrawable());
        // Views are filled before the labels are built; the bar's thumbs come from the filter's
        // min and max tiers.
        updateFilterViews(searchFilter);
        buildTimeLabels();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_workout_filter, menu);
        colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_clear), this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_clear) {
            return super.onOptionsItemSelected(item);
        }
        clearFilterAndFinish();
        return true;
    }

    /**
     * One label per tick; a width of 0 with weight 1 splits the row evenly. Only every third tick
     * gets text: ticks 0, 3, 6, 9 and 12 read 00, 15, 30, 45 and 60+, and tick 13 stays blank.
     */
    private void buildTimeLabels() {
        // Clearing first keeps a repeated call from stacking a second set of labels.
        this.llTimePeriod.removeAllViews();
        for (int i = 0; i < 14; i++) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            String text = "";
            switch (i) {
                case 0:
                    text = "00";
                    break;
                case 3:
                    text = "15";
                    break;
                case 6:
                    text = "30";
                    break;
                case 9:
                    text = "45";
                    break;
                case 12:
                    text = "60+";
                    break;
            }
            textView.setTextSize(12.0f);
            textView.setText(text);
            this.llTimePeriod.addView(textView);
        }
    }

    /**
     * Entries are mapped by FilterWorkoutClientFunction, kept by FilterWorkoutPredicate, sorted
     * and joined with commas. If every entry is dropped, the result is an empty string rather than
     * the select prompt.
     */
    private String formatGoalText(SearchFilter searchFilter) {
        if (searchFilter.getEquipment().size() > 0) {
            ArrayList<String> arrayList = new ArrayList<>(Collections2.filter(
                    Collections2.transform(searchFilter.getEquipment(),
                            FilterWorkoutClientFunction.get()),
                    FilterWorkoutPredicate.get()
            ));
            Collections.sort(arrayList);
            return Joiner.on(", ").skipNulls().join(arrayList);
        }
        return getString(R.string.filter_workout_select);
    }

    private String formatEquipmentText(SearchFilter searchFilter) {
        if (searchFilter.getMuscles().size() > 0) {
            // equipment with the ids 26 and 37 is left out of the summary
            ArrayList<String> arrayList = new ArrayList<>(Collections2.filter(
                    Collections2.transform(searchFilter.getMuscles(),
                            FilterWorkoutFunction.get()),
                    FilterWorkoutStringPredicate.get()
            ));

            Collections.sort(arrayList);
            String joinedSelection = Joiner.on(", ").skipNulls().join(arrayList);
            // A non-empty list whose entries are all dropped still falls back to the select
            // prompt.
            if (TextUtils.isEmpty(joinedSelection)) {
                return getString(R.string.filter_workout_select);
            }
            return joinedSelection;
        }
        return getString(R.string.filter_workout_select);
    }

    /**
     * Converts tick indices to minutes; thumbs at 2 and 6 store a range of 10 to 30.
     */
    static void applyRange(FilterWorkoutFragment fragment, RangeBar rangeBar, int leftIndex, int rightIndex) {
        ((FilterWorkoutActivity) fragment.getActivity()).setTimeRange(leftIndex * 5, rightIndex * 5);
    }

    static String formatGoalLabel(TrainingGoal goal) {
        // Returns null rather than an empty name when the goal has no name.
        return !TextUtils.isEmpty(goal.name) ? goal.name : null;
    }

    static String formatReadingTitle(Reading equipment) {
        // Returns null, not a name, for readings with either of the two excluded device ids.
        return equipment.deviceId != 26L && equipment.deviceId != 37L ? equipment.name : null;
    }

    /**
     * Both predicates are true only for names that are neither null nor empty.
     */
    static boolean matchesQuery(String name) {
        return !TextUtils.isEmpty(name);
    }

    static boolean matchesSearch(String name) {
        return !TextUtils.isEmpty(name);
    }

    /**
     * Minutes go back to ticks by integer division, so a minimum of 12 gives tick 2. setChecked
     * does not fire the click listener, so this does not loop back into onNoEquipmentClick.
     */
    public void updateFilterViews(SearchFilter searchFilter) {
        this.filterGoalView.setText(formatGoalText(searchFilter));
        this.filterEquipmentView.setText(formatEquipmentText(searchFilter));
        this.rangeBarTimePeriod.setThumbIndices(searchFilter.getMinTier() / 5, searchFilter.getMaxTier() / 5);
        this.checkBoxNoEquipment.setChecked(searchFilter.isStrict());
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }
}
