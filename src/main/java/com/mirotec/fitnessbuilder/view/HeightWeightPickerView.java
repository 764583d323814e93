/*
 * Compound view for picking height and weight, either in feet, half inches and pounds or in
 * centimetres and kilograms, with a radio group to switch between the two. The stored state is
 * always height in cm, weight in kg and the current unit. Each NumberPicker works on indexes into
 * a precomputed float array. setPickerValue snaps a value to the nearest index, and getPickerValue
 * turns the index back into a value. The public getters and isDefault first call syncFromViews,
 * which reads the radio selection and then the visible pickers. The pickers are configured only by
 * setMeasurements or by a state restore, and init must have built the ranges before either runs.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.UnitConverter;

import java.text.DecimalFormat;

public class HeightWeightPickerView extends FrameLayout {
    /**
     * Formats picker labels without a trailing zero, so 3.0 becomes "3" and 5.5 stays "5.5".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.#");
    public static final User.UnitSystem DEFAULT_UNITS = User.UnitSystem.IMPERIAL;

    @Bind(R.id.root)
    LinearLayout rootView;

    @Bind(R.id.imperial_units_container)
    View imperialUnitsContainer;
    @Bind(R.id.ft_picker)
    NumberPicker ftPicker;
    @Bind(R.id.inc_picker)
    NumberPicker incPicker;
    @Bind(R.id.lb_picker)
    NumberPicker lbPicker;
    @Bind(R.id.imperial_units_radio)
    AppCompatRadioButton imperialUnitsRadioButton;

    @Bind(R.id.metric_units_container)
    View metricUnitsContainer;
    @Bind(R.id.cm_picker)
    NumberPicker cmPicker;
    @Bind(R.id.kg_picker)
    NumberPicker kgPicker;
    @Bind(R.id.metric_units_radio)
    AppCompatRadioButton metricUnitsRadioButton;

    @Bind(R.id.radio_group_unit)
    RadioGroup unitRadioGroup;
    /**
     * Filled in by the inject call in init and used only to tint the two radio buttons.
     */
    ColorTheme colors;

    /**
     * Built once by initValueRanges. Picker index i always stands for array[i] of the matching
     * array.
     */
    private float[] ftValues, incValues, lbValues, cmValues, kgValues;
    private User.UnitSystem unit = DEFAULT_UNITS;

    /**
     * These are also the fallbacks that setMeasurements uses for zero inputs and that isDefault
     * compares against.
     */
    private float weight = 68, height = 163; // In kg and cm

    /**
     * Read from the hwp_unitsOnTop XML attribute and used once in init to reorder the layout.
     */
    private boolean unitsOnTop = false;
    private boolean unitsVisible = true;

    /**
     * Notified when the user turns any picker, of either unit set.
     */
    OnChangeValueListener valueListener;

    private OnChangeUnitsListener unitsListener;

    public HeightWeightPickerView(Context context) {
        this(context, null);
    }

    public HeightWeightPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeightWeightPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeightWeightPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public void setOnChangeUnitsListener(OnChangeUnitsListener unitsListener) {
        this.unitsListener = unitsListener;
    }

    public void setOnChangeValueListener(OnChangeValueListener valueListener) {
        this.valueListener = valueListener;
    }

    /**
     * The order matters here. Inflation must come before binding, binding before any field access,
     * and injection before colors is used.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // initialize view and root view
        inflate(context, R.layout.layout_height_weight_picker_view, this);
        // While the view has no parent yet, getRootView returns the view itself, so the binding
        // searches this view's own inflated layout.
        ButterKnife.bind(this, getRootView());

        // inject dependencies
        App.getAppComponent(getContext()).inject(this);

        final TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.HeightWeightPickerView, defStyleAttr, 0);
        if (attrsArray != null) {
            unitsOnTop = attrsArray.getBoolean(R.styleable.HeightWeightPickerView_hwp_unitsOnTop, false);
            attrsArray.recycle();
        }

        // Reinserting the radio group at child index 0 moves it above the pickers in the root
        // LinearLayout.
        if (unitsOnTop) {
            rootView.removeView(unitRadioGroup);
            rootView.addView(unitRadioGroup, 0);
        }

        imperialUnitsRadioButton.setSupportButtonTintList(colors.buildColorStateList(R.color.navigation_text_normal));
        metricUnitsRadioButton.setSupportButtonTintList(colors.buildColorStateList(R.color.navigation_text_normal));

        // Only the arrays are built here. The pickers stay unconfigured until setMeasurements or
        // onRestoreInstanceState calls updatePickers.
        initValueRanges();
    }

    /**
     * For IMPERIAL, heightCm is read as inches and converted, despite its name. weightKg is always
     * taken as kg. A null system becomes IMPERIAL.
     */
    public void setMeasurements(float heightCm, float weightKg, User.UnitSystem measureSystem, boolean unitsVisible) {
        this.unitsVisible = unitsVisible;

        unit = measureSystem != null ? measureSystem : DEFAULT_UNITS;

        // A zero height falls back to 163 cm, as does any unit other than the two listed. IMPERIAL
        // falls through into the METRIC case after converting, so both end with the value in cm.
        if (heightCm != 0) {
            switch (unit) {
                case IMPERIAL:
                    heightCm = UnitConverter.inchesToCm(heightCm);
                    // fallthrough
                case METRIC:
                    break;
                default:
                    heightCm = 163f;
            }
        } else {
            heightCm = 163f;
        }

        height = heightCm;

        weight = weightKg == 0 ? 68f : weightKg;

        // Passing false hides the radio group. Passing true later does not show it again.
        if (!unitsVisible) {
            setVisibilityUnitRadioGroup(GONE);
        }
        // Both picker sets are rebuilt from the new cm/kg values, so switching units later starts
        // from matching positions.
        updatePickers();
        updateUnitButtons();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Syncing first captures picker positions the user changed but that have not yet been read
        // into height and weight.
        syncFromViews();
        savedState.unit = unit;
        savedState.weight = weight;
        savedState.height = height;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState. The refresh then relies on the
        // ranges that init already built.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        unit = ss.unit;
        weight = ss.weight;
        height = ss.height;
        updatePickers();
        updateUnitButtons();
    }

    private void setVisibilityUnitRadioGroup(int visibility) {
        unitRadioGroup.setVisibility(visibility);
    }

    private float[] createRange(float min, float max, float inc) {
        // Gives floor((max - min) / inc) + 1 entries, so ft 3..8 step 1 has 6, inches 0..11.5 step
        // 0.5 has 24, lb has 400, and cm and kg have 200 each. Each entry is computed from its
        // index rather than summed, so steps do not drift.
        final float[] result = new float[(int) ((max - min) / inc) + 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = (i * inc) + min;
        }
        return result;
    }

    private void initValueRanges() {
        ftValues = createRange(3, 8, 1);
        incValues = createRange(0, 11.5f, 0.5f);
        lbValues = createRange(75, 474, 1);
        cmValues = createRange(100, 299, 1);
        kgValues = createRange(30, 229, 1);
    }

    /**
     * Each label is the formatted value substituted into a string resource. The picker's own range
     * is the index range 0..length-1, and wrapping is off so the ends stop.
     */
    private void setupPicker(NumberPicker picker, int labelResource, float[] values, float defValue) {
        final String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            String label = decimalFormat.format(values[i]);
            strings[i] = getContext().getString(labelResource, label);
        }
        picker.setMinValue(0);
        picker.setMaxValue(strings.length - 1);
        picker.setDisplayedValues(strings);
        picker.setWrapSelectorWheel(false);
        setPickerValue(picker, values, defValue);

        // The listener is replaced on every call. setValue from setPickerValue does not trigger
        // it, so it reports only user changes.
        picker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
            if (valueListener != null) {
                valueListener.onValueChanged();
            }
        });
    }

    /**
     * Uses a linear scan that stops early on an exact match. On a tie the lower index wins,
     * because only a strictly smaller difference replaces it. With incValues and x = 5.3, 5.5
     * (index 11, diff 0.2) beats 5.0 (diff 0.3). Values outside the range snap to the nearest end.
     * The array must not be empty.
     */
    private int findNearestIndex(float[] values, float x) {
        int result = 0;
        float shortestAbsoluteDifference = Math.abs(x - values[0]);
        for (int i = 1; i < values.length; ++i) {
            float absoluteDifference = Math.abs(x - values[i]);
            if (absoluteDifference == 0) {
                return i;
            } else if (absoluteDifference < shortestAbsoluteDifference) {
                shortestAbsoluteDifference = absoluteDifference;
                result = i;
            }
        }
        return result;
    }

    /**
     * The imperial positions are derived from the same cm/kg, so both sets show matching values,
     * each rounded to its own step.
     */
    private void updatePickers() {
        final float ft = UnitConverter.cmToFeet(height);
        final float inc = UnitConverter.cmToRemainderInches(height);
        final float lb = UnitConverter.kgToLb(weight);
        final float cm = height;
        final float kg = weight;
        setupPicker(ftPicker, R.string.onboarding_height_weight_ft_format, ftValues, ft);
        setupPicker(incPicker, R.string.onboarding_height_weight_inc_format, incValues, inc);
        setupPicker(lbPicker, R.string.onboarding_height_weight_lb_format, lbValues, lb);
        setupPicker(cmPicker, R.string.onboarding_height_weight_cm_format, cmValues, cm);
        setupPicker(kgPicker, R.string.onboarding_height_weight_kg_format, kgValues, kg);
    }

    private void updateUnitButtons() {
        if (unit == User.UnitSystem.METRIC) {
            metricUnitsContainer.setVisibility(VISIBLE);
            imperialUnitsContainer.setVisibility(GONE);
            metricUnitsRadioButton.setChecked(true);
        } else {
            imperialUnitsContainer.setVisibility(VISIBLE);
            metricUnitsContainer.setVisibility(GONE);
            imperialUnitsRadioButton.setChecked(true);
        }
    }

    /**
     * Reads only the set of pickers for the current unit. Imperial values are rebuilt from picker
     * steps, so height and weight are rewritten to the converted step values.
     */
    private void readPickers() {
        if (unit == User.UnitSystem.METRIC) {
            height = getPickerValue(cmPicker, cmValues);
            weight = getPickerValue(kgPicker, kgValues);
        } else {
            final float ft = getPickerValue(ftPicker, ftValues);
            final float inc = getPickerValue(incPicker, incValues);
            final float lb = getPickerValue(lbPicker, lbValues);
            height = UnitConverter.feetInchesToCm(ft, inc);
            weight = UnitConverter.lbToKg(lb);
        }
    }

    /**
     * If neither button is checked, unit keeps its previous value.
     */
    private void readUnitSelection() {
        if (imperialUnitsRadioButton.isChecked()) {
            unit = User.UnitSystem.IMPERIAL;
        }
        if (metricUnitsRadioButton.isChecked()) {
            unit = User.UnitSystem.METRIC;
        }
    }

    private void syncFromViews() {
        readUnitSelection();
        readPickers();
    }

    public boolean isDefault() {
        // Ensure we read the latest values
        syncFromViews();
        // True only when the pickers shown hold the fallbacks; imperial pickers hold them to their
        // steps, so their positions are compared.
        if (unit == User.UnitSystem.METRIC) {
            // An exact float comparison works here because the metric arrays and both fallbacks
            // are whole numbers.
            return height == 163 && weight == 68;
        }
        return ftPicker.getValue() == findNearestIndex(ftValues, UnitConverter.cmToFeet(163))
                && incPicker.getValue() == findNearestIndex(incValues, UnitConverter.cmToRemainderInches(163))
                && lbPicker.getValue() == findNearestIndex(lbValues, UnitConverter.kgToLb(68));
    }

    @OnClick(R.id.imperial_units_radio)
    public void onImperialUnitsRadioClick() {
        // Tapping the already selected unit does nothing and does not notify unitsListener.
        if (unit == User.UnitSystem.IMPERIAL) return;

        // The read must happen before unit changes. Otherwise it would read the hidden target
        // pickers instead of the ones the user just set.
        readPickers();
        unit = User.UnitSystem.IMPERIAL;
        updateImperialPickers();
        updateUnitButtons();

        if (unitsListener != null) {
            unitsListener.onUnitChanged(unit);
        }
    }

    @OnClick(R.id.metric_units_radio)
    public void onMetricUnitsRadioClick() {
        if (unit == User.UnitSystem.METRIC) return;

        readPickers();
        unit = User.UnitSystem.METRIC;
        updateMetricPickers();
        updateUnitButtons();

        if (unitsListener != null) {
            unitsListener.onUnitChanged(unit);
        }
    }

    /**
     * Only repositions the imperial pickers. Their labels and listeners stay as updatePickers left
     * them.
     */
    private void updateImperialPickers() {
        setPickerValue(lbPicker, lbValues, UnitConverter.kgToLb(weight));
        setPickerValue(ftPicker, ftValues, UnitConverter.cmToFeet(height));
        setPickerValue(incPicker, incValues, UnitConverter.cmToRemainderInches(height));
    }

    private void updateMetricPickers() {
        setPickerValue(kgPicker, kgValues, weight);
        setPickerValue(cmPicker, cmValues, height);
    }

    private void setPickerValue(NumberPicker picker, float[] range, float value) {
        picker.setValue(findNearestIndex(range, value));
    }

    /**
     * The index is clamped to the array bounds before lookup.
     */
    private float getPickerValue(NumberPicker picker, float[] range) {
        final int value = picker.getValue();
        final int arrayIdx = Math.max(0, Math.min(range.length - 1, value));
        return range[arrayIdx];
    }

    /**
     * Returns inches in IMPERIAL and cm otherwise, which matches what setMeasurements accepts.
     * Weight is always returned in kg.
     */
    public float getCurrentHeight() {
        syncFromViews();
        float result = this.height;
        if (unit == User.UnitSystem.IMPERIAL) {
            result = UnitConverter.cmToInches(result);
        }
        return result;
    }

    public float getCurrentWeight() {
        syncFromViews();
        return weight;
    }

    public User.UnitSystem getCurrentUnit() {
        syncFromViews();
        return unit;
    }

    public interface OnChangeValueListener {
        void onValueChanged();
    }

    public interface OnChangeUnitsListener {
        void onUnitChanged(User.UnitSystem unit);
    }

    /**
     * The fields are written and read in the same order: unit, weight, height. Changing one side
     * alone would corrupt the restore.
     */
    static class SavedState extends BaseSavedState {
        User.UnitSystem unit;
        float weight;
        float height;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            unit = (User.UnitSystem) in.readSerializable();
            weight = in.readFloat();
            height = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(unit);
            out.writeFloat(weight);
            out.writeFloat(height);
        }

        /**
         * Lets Parcel rebuild the state through the private Parcel constructor.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
