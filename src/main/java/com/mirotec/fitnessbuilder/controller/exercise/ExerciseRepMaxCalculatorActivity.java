/*
 * Estimates a one-rep max from a rep count and a weight, then lists the weight expected at other
 * rep counts. Both inputs are typed on an on-screen NumericKeyboard. Gaining focus shows it;
 * Enter, a forward scroll of the list or back hide it by moving focus to a spare field. A
 * TextWatcher parses each change into reps or weight and calls updateTable, which builds the row
 * list and the max. RepMaxAdapter reads that max and getPercentage when it binds each row.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ListRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.util.SelectionState;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ExerciseRepMaxCalculatorActivity extends ToolbarActivity {

    /**
     * emptyWeightText is the separator alone; a weight entry that formats to just that is cleared
     * rather than parsed.
     */
    private static final char decimalSeparator = AppUtils.getDecimalSeparator2();
    private static final String emptyWeightText = String.valueOf(AppUtils.getDecimalSeparator2());

    @Bind(R.id.keyboard)
    NumericKeyboard keyboard;

    @Bind(R.id.recycler)
    RecyclerView recycler;

    @Bind(R.id.et_reps)
    EditText etReps;

    @Bind(R.id.et_weight)
    EditText etWeight;

    @Bind(R.id.clear_focus)
    EditText clearFocus;

    private LinearLayoutManager layoutManager;
    private RepMaxAdapter adapter;
    /**
     * The list is kept in ascending order, which updateTable relies on when it inserts a rep count
     * that is not in it.
     */
    private List<Integer> standardReps = new ArrayList<>(Arrays.asList(1, 5, 8, 10, 12, 15, 20));
    private List<Integer> displayedReps;
    /**
     * A value of -1 in reps or weight means no usable input; updateTable shows rows only when both
     * are above zero.
     */
    private int reps = -1;
    private float weight = -1;
    /**
     * Set in updateTable before the adapter gets new items, and read by each row as it binds.
     */
    private float oneRepMax;
    /**
     * Guards the weight watcher against its own setText, which would otherwise re-enter
     * afterTextChanged.
     */
    private boolean updatingWeight;

    public static Intent createIntent(Context context) {
        return new Intent(context, ExerciseRepMaxCalculatorActivity.class);
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Binding must come before setupListeners, which uses the bound fields.
        ButterKnife.bind(this);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.rep_max_title));

        setupListeners();
        adapter = new RepMaxAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new ItemSpacingDecoration(this, true, true));
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only positive deltas hide the keyboard, so scrolling back toward the top leaves
                // it shown.
                if (dx > 0 || dy > 0) {
                    hideKeyboard();
                }
            }
        });
    }

    public void setupKeyboardListener() {
        keyboard.setVisibility(View.VISIBLE);

    }

    /**
     * Focus moves to clearFocus so that neither input keeps it. Tapping an input again then fires
     * a focus gain and shows the keyboard.
     */
    public void hideKeyboard() {
        keyboard.setVisibility(View.GONE);
        clearFocus.requestFocus();
    }

    private void setupListeners() {

        // All three fields, the focus sink included, go through KeyboardUtils.disableSoftInput;
        // only the two inputs get the focus listener.
        KeyboardUtils.disableSoftInput(etReps);
        KeyboardUtils.disableSoftInput(etWeight);
        KeyboardUtils.disableSoftInput(clearFocus);
        setupFocusListener(etReps);
        setupFocusListener(etWeight);

        etReps.
                addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // parseInt needs the text to be digits only and within int range; empty
                        // text becomes -1.
                        reps = s.length() > 0 ? Integer.parseInt(s.toString()) : -1;
                        // Zero clears the field. That setText re-enters this watcher with empty
                        // text and sets reps to -1; the outer pass then calls updateTable with
                        // reps 0, which also leaves the table empty.
                        if (reps == 0) {
                            etReps.setText("");
                        }
                        // Values above 20 are capped. Typing 25 shows the toast, rewrites the
                        // field as 20 (re-entering this watcher with an in-range value) and puts
                        // the cursor at the end.
                        if (reps > 20) {
                            showCenteredToast(getString(R.string.rep_max_reps_toast_text), Toast.LENGTH_SHORT);
                            reps = 20;
                            etReps.setText(String.valueOf(reps));
                            etReps.setSelection(etReps.getText().length());
                        }
                        updateTable();
                    }
                });

        etWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is normalised by FormatUtils.formatDecimal and written back. The
                // rewrite re-enters this watcher, where updatingWeight skips the formatting but
                // updateTable still runs.
                if (!TextUtils.isEmpty(s)) {
                    if (!updatingWeight) {
                        updatingWeight = true;
                        String formatted = FormatUtils.formatDecimal(s);
                        // A lone separator clears the field; the re-entry takes the empty branch
                        // and sets weight to -1.
                        if (formatted.equals(emptyWeightText))
                            etWeight.setText(new String());
                        else {
                            // The cursor is captured before setText and restored against the
                            // formatted text, since replacing the text moves it.
                            SelectionState selectionState = new SelectionState(etWeight);
                            // With a trailing separator, such as "12.", weight is read from the
                            // digits before it until a digit follows.
                            if (formatted.charAt(formatted.length() - 1) != decimalSeparator)
                                weight = FormatUtils.parseFloatSafe(formatted);
                            else
                                weight = FormatUtils.parseFloatSafe(formatted.substring(0, formatted.length() - 1));
                            etWeight.setText(formatted);
                            selectionState.restoreSelection(etWeight, formatted);
                        }
                        updatingWeight = false;
                    }
                } else weight = -1;
                updateTable();
            }
        });

        etWeight.setOnKeyListener(RepMaxEnterKeyListener.create(this));
        etReps.setOnKeyListener(RepMaxKeyListener.create(this));
    }

    /**
     * Consumes both the down and up events of Enter but acts only on up, so one press hides the
     * keyboard once. Other keys return false and are handled normally.
     */
    static boolean handleEnterKey(ExerciseRepMaxCalculatorActivity activity, View view, int keyCode,
                                  KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.hideKeyboard();
            return true;
        }
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Follows the same pattern as handleEnterKey, but Enter on reps moves focus on to the weight
     * field.
     */
    static boolean handleKey(ExerciseRepMaxCalculatorActivity activity, View view, int keyCode,
                             KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.etWeight.requestFocus();
            return true;
        }
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
    }

    private void setupFocusListener(EditText editText) {
        editText.setOnFocusChangeListener(RepMaxFocusListener.create(this));
    }

    /**
     * Only a focus gain does anything; hiding goes through hideKeyboard.
     */
    static void handleFocusChange(ExerciseRepMaxCalculatorActivity activity, View view, boolean hasFocus) {
        if (hasFocus) {
            activity.setupKeyboardListener();
        }
    }

    /**
     * Copies the standard counts and, if the entered reps is not among them, inserts it before the
     * first larger one: reps 7 gives 1, 5, 7, 8, 10, 12, 15, 20. Because reps is capped at 20 and
     * 20 is listed, an insertion point always exists. Without both inputs the adapter gets an
     * empty list.
     */
    private void updateTable() {
        if (reps > 0 && weight > 0) {
            displayedReps = new ArrayList<>(standardReps);

            if (!displayedReps.contains(reps)) {
                for (int i = 0; i < displayedReps.size(); i++) {
                    if (reps < displayedReps.get(i)) {
                        displayedReps.add(i, reps);
                        break;
                    }
                }
            }

            oneRepMax = calculateOneRepMax();
            adapter.updateItems(displayedReps);
        } else adapter.updateItems(new ArrayList<Integer>());
    }

    @Override
    public int getLayoutResId() {

        return R.layout.activity_rep_max_calculator;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected boolean shouldHandleTouchOutside() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the on-screen keyboard first; only a second back leaves the screen, followed
        // by transitionBack.
        if (keyboard.getVisibility() == View.VISIBLE) {
            hideKeyboard();
        } else {
            super.onBackPressed();
            transitionBack();
        }
    }

    /**
     * Divides the weight by the fraction lifted: 100 kg for 5 reps is 87.5%, which gives about
     * 114.29.
     */
    private float calculateOneRepMax() {
        float percent = getPercentage(reps);

        return (weight / percent) * 100;
    }

    /**
     * Returns the percent of the max for a rep count, linear over two ranges. From 1 to 3 reps it
     * steps down by 3.125 from 100, so 2 gives 96.875. From 4 reps it steps down by 2.5 around
     * 87.5 at 5, so 4 gives 90, 10 gives 75 and 20 gives 50. Callers only pass counts above zero.
     */
    private float getPercentage(int reps) {
        float percent;
        boolean startingRange = reps < 4;
        if (startingRange) {
            percent = 100f - (reps - 1) * 3.125f;
        } else {
            percent = 87.5f - (reps - 5) * 2.5f;
        }
        return percent;
    }

    public class RepMaxAdapter extends ListRecyclerAdapter {

        public RepMaxAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return createItemViewHolder(viewGroup, pos);
        }

        public ViewHolder createItemViewHolder(ViewGroup viewGroup, int pos) {
            return new ViewHolder(inflater.inflate(R.layout.item_rep_max_calculator, viewGroup, false));
        }

        /**
         * Each row's weight is the max scaled by its percentage and rounded to a whole number,
         * with halves going down; with the 114.29 max, 10 reps gives 85.71, shown as 86. The
         * percentage shows at most two decimals, so 2 reps reads (96.88%). The row for the entered
         * reps gets a white background and the others are grey.
         */
        public void bindViewHolder(ViewHolder holder, int position) {
            int reps = (Integer) items.get(position);
            float percentage = getPercentage(reps);
            holder.tvReps.setText(String.valueOf(reps));
            BigDecimal bigDecimal = BigDecimal.valueOf((oneRepMax / 100) * percentage);
            holder.tvWeight.setText(String.valueOf(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_DOWN)));
            holder.tvPercent.setText("(" + new DecimalFormat("#.##").format(percentage) + "%)");
            holder.container.setBackgroundColor(ContextCompat.getColor(ExerciseRepMaxCalculatorActivity.this, reps == ExerciseRepMaxCalculatorActivity.this.reps ? R.color.white : R.color.grey));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_reps)
            TextView tvReps;
            @Bind(R.id.tv_weight)
            TextView tvWeight;
            @Bind(R.id.tv_percent)
            AutofitTextView tvPercent;
            @Bind(R.id.container)
            LinearLayout container;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
