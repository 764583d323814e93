/*
 * Edits the sets, reps and rest target (the Workout kept in intensity) of a WorkoutEntity and
 * passes the result on to the manual targets screen. onActivityCreated restores or builds
 * intensity, fills the nine edit fields and the description, and only then attaches key, focus and
 * text listeners. Each text change writes one field into the shared intensityBuilder and rebuilds
 * intensity from it. It then redraws intensityView and, for value and label fields, rewrites the
 * templated part of the description. Value fields use the in-app NumericKeyboard (CUSTOM_NUMBER)
 * and label fields the system keyboard with suggestion chips (DEFAULT); entering one mode exits
 * the other. Saving goes through a dialog, stamps a new intensity id, builds a new workout and
 * opens manual targets, whose OK result is handed to the host activity before it finishes.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.model.Workout;
import com.mirotec.fitnessbuilder.model.Workout.WorkoutBuilder;
import com.mirotec.fitnessbuilder.model.Workout.WorkoutMode;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.util.DoneActionListener;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.SimpleTextWatcher;
import com.mirotec.fitnessbuilder.util.TargetDefaults;
import com.mirotec.fitnessbuilder.view.IntensityView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 目标强度设置页
 */
public class BuilderSetIntensitiesFragment extends BaseFragment implements MessageDialogFragment.MessageDialogListener {

    /**
     * Returned by getFragmentTag.
     */
    public static final String TAG = BuilderSetIntensitiesFragment.class.getName();

    @Bind(R.id.edit_reps_value)
    EditText editRepsValue;//编辑输入动作次数
    @Bind(R.id.edit_reps_label)
    EditText editRepsLabel;//编辑输入动作次数名字
    /**
     * Besides user typing, this field is overwritten whenever the sets label changes, with text
     * built from the sets label.
     */
    @Bind(R.id.edit_reps_sub_label)
    EditText editRepsSubLabel;

    @Bind(R.id.edit_sets_value)
    EditText editSetsValue;//编辑输入动作组数
    @Bind(R.id.edit_sets_label)
    EditText editSetsLabel;//编辑输入动作组数名字
    /**
     * Uses the label focus listener but gets no suggestion chips, since only the reps and sets
     * labels have choice arrays.
     */
    @Bind(R.id.edit_sets_sub_label)
    EditText editSetsSubLabel;

    @Bind(R.id.edit_rest_value)
    EditText editRestValue; //编辑输入间歇时间
    @Bind(R.id.edit_rest_label)
    EditText editRestLabel;//编辑输入间歇时间名字
    /**
     * Like editRepsSubLabel, rewritten when the sets label changes; it also carries the Done
     * action listener as the last field.
     */
    @Bind(R.id.edit_rest_sub_label)
    EditText editRestSubLabel;


    @Bind(R.id.container_edit_text_description)
    FrameLayout editDescription;//编辑框

    @Bind(R.id.tv_description)
    TextView tvDescription;//显示大段文字

    /**
     * Redrawn with the rebuilt intensity after every text change.
     */
    @Bind(R.id.intensity_view)
    IntensityView intensityView;

    @Bind(R.id.container_manually_add_targets)
    View containerManuallyAddTargets;//点击编辑动作目标按钮

    /**
     * Horizontal strip holding the suggestion chips; its on-screen bounds count as input area in
     * isTouchInsideInput.
     */
    @Bind(R.id.container_main_choice_text)
    HorizontalScrollView containerMainChoiceText;

    @Bind(R.id.container_choice_text)
    LinearLayout containerChoiceText;//一列提示框

    /**
     * In-app number pad; its visibility is what isKeyboardVisible reports and what CUSTOM_NUMBER
     * mode toggles.
     */
    @Bind(R.id.keyboard)
    NumericKeyboard keyboard;

    /**
     * Read from the arguments and passed through unchanged to the manual targets intent.
     */
    private BuilderFragment.BuilderType builderType;
    /**
     * Read from the arguments; replaced by a rebuilt entity in applyIntensity before it is sent
     * on.
     */
    private WorkoutEntity workout;
    /**
     * Current snapshot of the target, recreated from intensityBuilder after each edit and saved
     * across fragment recreation.
     */
    private Workout intensity;

    /**
     * Shared by every text watcher and onActivityResult; it is only assigned in bindIntensity, so
     * bindIntensity must run before any watcher fires.
     */
    private WorkoutBuilder intensityBuilder;
    /**
     * Created once in the constructor, so the same listener instance serves every value field and
     * survives view recreation.
     */
    private View.OnKeyListener keyListener;
    private View.OnFocusChangeListener labelFocusListener;
    private View.OnFocusChangeListener valueFocusListener;

    /**
     * When true, DEFAULT mode hides the add-targets button but does not open the system keyboard.
     */
    private boolean suppressKeyboard = false;
    /**
     * Compiled from a string resource in onActivityCreated; refreshDescriptionTemplate uses it to
     * find the part of the description it may rewrite.
     */
    private Pattern templatePattern = null;

    /**
     * The listener factories receive this fragment and route events back through the static bridge
     * methods below.
     */
    public BuilderSetIntensitiesFragment() {
        keyListener = IntensitiesKeyListener.create(this);
        labelFocusListener = IntensitiesFocusListener.create(this);
        valueFocusListener = IntensitiesSecondFocusListener.create(this);
    }

    /**
     * The argument keys written here are the ones onActivityCreated reads back.
     */
    public static BuilderSetIntensitiesFragment newInstance(WorkoutEntity workout, BuilderFragment.BuilderType type) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        args.putSerializable("extra_builder_type", type);
        BuilderSetIntensitiesFragment fragment = new BuilderSetIntensitiesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_target_intensities, container, false);
        // Binding must happen here, before onActivityCreated touches any of the view fields.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.target_intensities_title);
        workout = getArguments().getParcelable("workout");
        builderType = (BuilderFragment.BuilderType) getArguments().getSerializable("extra_builder_type");
        // A saved intensity wins over workout.intensity, so edits made before the fragment was
        // recreated are kept.
        intensity = savedInstanceState != null
                ? savedInstanceState.<Workout>getParcelable("extra_intensity")
                : workout.intensity;
        // The add-targets container gets a themed pressable background.
        containerManuallyAddTargets.setBackground(colorTheme.createPressableDrawable(R.color.bg_rest_timer, R.drawable.bg_main_next_button));
        templatePattern = Pattern.compile(getString(R.string.target_intensity_text_template_regex));
        // The fields are filled before attachTextWatchers runs, so these programmatic setText
        // calls do not fire the watchers or rewrite the description.
        bindIntensity();

        hideSoftKeyboards();
        attachKeyListeners();
        attachFocusListeners();
        attachTextWatchers();

        // Only the last field gets the Done action.
        editRestSubLabel.setOnEditorActionListener(new DoneActionListener(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the edited intensity under the key onActivityCreated prefers over
        // workout.intensity.
        outState.putParcelable("extra_intensity", intensity);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Clearing focus first lets the value focus listener exit CUSTOM_NUMBER mode; the two
        // explicit exits then also close a keyboard left open when nothing held focus.
        View focus = getActivity().getCurrentFocus();
        if (focus instanceof EditText) {
            focus.clearFocus();
        }
        exitMode(InputMode.DEFAULT);
        exitMode(InputMode.CUSTOM_NUMBER);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_target_intensities, menu);
        colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_apply), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both keyboards are closed for any menu item before it is handled, so neither covers the
        // save dialog.
        resetModes();
        if (item.getItemId() == R.id.menu_apply) {
            showSaveDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled note editor or manual targets screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // 来自 openManualTargets
                Activity activity = getActivity();
                if (activity != null) {
                    Intent result = new Intent();
                    result.putExtra("extra_workout", (WorkoutEntity) data.getParcelableExtra("extra_workout"));
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();//关闭activity
                }
                break;
            // 来自 onEditDescriptionTextClick，编辑大段描述文字
            case 2:
                // The edited note text replaces the description, and intensity is rebuilt so the
                // text is saved with it.
                String text = data.getStringExtra("extra_text");
                intensityBuilder.setText(text);
                intensity = intensityBuilder.create();
                tvDescription.setText(intensity.text);
                break;
        }
    }

    @OnClick(R.id.container_manually_add_targets)
    void onManuallyAddTargetsClick() {
        // Passes the workout as it is now; applyIntensity is the path that first stores the edited
        // intensity into it.
        openManualTargets(workout);
    }

    @OnClick(R.id.container_edit_text_description)
    void onEditDescriptionTextClick() {
        // The current description is handed to the note editor; request code 2 is matched in
        // onActivityResult.
        startActivityForResult(
                NoteActivity.createIntent(getContext(), getString(R.string.target_intensity_text_activity_title), intensity.text, false)
                , 2);
        transitionNext();
    }

    @Override
    public void onPositiveClick(int from) {
        // The positive button of every save dialog (ids 3, 4 and 5) applies without undone
        // exercises; the from id is not checked.
        applyIntensity(false);
    }

    @Override
    public void onNegativeClick(int from) {
    }

    @Override
    public void onNeutralClick(int from) {
        // Neutral clicks from any other dialog id do nothing.
        if (from == DIALOG_ID_SAVE_INTENSITY_NEUTRAL_BUTTON) {
            applyIntensity(true);
        }
    }

    @Override
    public void onDialogCancel(int from) {
    }

    public boolean isKeyboardVisible() {
        // Refers to the in-app NumericKeyboard, not the system keyboard.
        return keyboard.getVisibility() == View.VISIBLE;
    }

    /**
     * Posts IntensitiesUpdateRunnable after 100 ms when suppression is lifted, and shows the
     * add-targets button again unless the number pad is up.
     */
    public void setKeyboardSuppressed(boolean wildcardMode) {
        suppressKeyboard = wildcardMode;
        if (!suppressKeyboard) {
            containerMainChoiceText.postDelayed(IntensitiesUpdateRunnable.create(this), 100L);
            if (!isKeyboardVisible()) {
                containerManuallyAddTargets.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares raw screen coordinates with each view's global visible rectangle, so a tap on the
     * chip strip or the number pad counts as inside input.
     */
    public boolean isTouchInsideInput(MotionEvent event) {
        Rect choiceTextRect = new Rect();
        Rect keyboardRect = new Rect();
        containerMainChoiceText.getGlobalVisibleRect(choiceTextRect);
        keyboard.getGlobalVisibleRect(keyboardRect);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        return choiceTextRect.contains(x, y) || keyboardRect.contains(x, y);
    }

    /**
     * The modes exclude each other: each case first exits the other mode, which makes the
     * add-targets button visible, and only then hides it, so the order of these two steps matters.
     */
    public void enterMode(InputMode mode) {
        switch (mode) {
            case DEFAULT:
                exitMode(InputMode.CUSTOM_NUMBER);
                containerManuallyAddTargets.setVisibility(View.GONE);
                if (!suppressKeyboard) {
                    KeyboardUtils.showKeyboard((Context) getActivity());
                }
                break;

            case CUSTOM_NUMBER:
                exitMode(InputMode.DEFAULT);
                containerManuallyAddTargets.setVisibility(View.GONE);
                keyboard.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Either exit brings the add-targets button back; DEFAULT also hides the system keyboard.
     */
    public void exitMode(InputMode mode) {
        switch (mode) {
            case DEFAULT:
                KeyboardUtils.hideKeyboard(getActivity());
                containerManuallyAddTargets.setVisibility(View.VISIBLE);
                break;

            case CUSTOM_NUMBER:
                keyboard.setVisibility(View.GONE);
                containerManuallyAddTargets.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void resetModes() {
        exitMode(InputMode.CUSTOM_NUMBER);
        exitMode(InputMode.DEFAULT);
    }

    /**
     * Three cases: a null intensity gets a fresh builder plus defaults, an empty one gets a
     * builder seeded from it plus defaults, and any other keeps its values. Counts of 0 are shown
     * as an empty field rather than the digit 0.
     */
    private void bindIntensity() {
        if (intensity == null || intensity.isEmpty()) {
            if (intensity == null) {
                intensityBuilder = new WorkoutBuilder();
            } else {
                intensityBuilder = new WorkoutBuilder(intensity);
            }
            intensity = TargetDefaults.applyDefaultTargets(getActivity(), intensityBuilder).create();
        } else {
            intensityBuilder = new WorkoutBuilder(intensity);
        }

        intensityView.setIntensity(intensity);
        //次数
        editRepsValue.setText(intensity.repsCount != 0 ? String.valueOf(intensity.repsCount) : null);
        editRepsLabel.setText(String.valueOf(intensity.repsLabel));
        editRepsSubLabel.setText(String.valueOf(intensity.repsSubLabel));
        //组数
        editSetsValue.setText(intensity.setsCount != 0 ? String.valueOf(intensity.setsCount) : null);
        editSetsLabel.setText(String.valueOf(intensity.setsLabel));
        editSetsSubLabel.setText(String.valueOf(intensity.setsSubLabel));
        //间歇
        editRestValue.setText(intensity.restSeconds != 0 ? String.valueOf(intensity.restSeconds) : null);
        editRestLabel.setText(intensity.restLabel);
        editRestSubLabel.setText(intensity.restSubLabel);

        tvDescription.setText(intensity.text);//大段文字
    }

    /**
     * Sets the strip and each of its direct children to the same visibility.
     */
    private void setChoicesVisible(boolean visible) {
        int state = visible ? View.VISIBLE : View.GONE;
        containerMainChoiceText.setVisibility(state);
        for (int i = 0; i < containerMainChoiceText.getChildCount(); i++) {
            containerMainChoiceText.getChildAt(i).setVisibility(state);
        }
    }

    /**
     * These static bridges let the listener and runnable helper classes reach the fragment's
     * private handlers through a fragment reference.
     */
    static void runUpdate(BuilderSetIntensitiesFragment fragment) {
        fragment.setChoicesVisible(false);
    }

    static boolean onKey(BuilderSetIntensitiesFragment fragment, View view, int keyCode, KeyEvent event) {
        return fragment.onValueKey(view, keyCode, event);
    }

    static void onFocusChange(BuilderSetIntensitiesFragment fragment, View view, boolean hasFocus) {
        fragment.onLabelFocusChange(view, hasFocus);
    }

    static void onSecondFocusChange(BuilderSetIntensitiesFragment fragment, View view, boolean hasFocus) {
        fragment.onValueFocusChange(view, hasFocus);
    }

    /**
     * Moves the cursor to the end of the text.
     */
    static void applyFocusText(EditText text) {
        text.setSelection(text.getText().length());
    }

    static void applyText(EditText text) {
        text.setSelection(text.getText().length());
    }

    static void onClick(BuilderSetIntensitiesFragment fragment, View view) {
        fragment.onChoiceClick(view);
    }

    // 数值输入框：返回键关闭数字键盘，回车跳到对应的名字输入框
    private boolean onValueKey(View view, int keyCode, KeyEvent event) {
        // Back is consumed for any key action: it drops focus and closes the number pad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            view.clearFocus();
            exitMode(InputMode.CUSTOM_NUMBER);
            return true;
        }
        // Enter acts only on key up, moving focus from a value field to its label; Enter key down
        // falls through and returns false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            int id = view.getId();
            if (id == R.id.edit_reps_value) {
                editRepsLabel.requestFocus();
            } else if (id == R.id.edit_rest_value) {
                editRestLabel.requestFocus();
            } else if (id == R.id.edit_sets_value) {
                editSetsLabel.requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * Serves all six label and sub-label fields; only the reps and sets labels show chips, with
     * the chip equal to the field's current text highlighted. Losing focus does nothing here.
     */
    private void onLabelFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            enterMode(InputMode.DEFAULT);
            int id = view.getId();
            boolean choicesVisible = true;
            if (id == R.id.edit_reps_label) {
                showChoices(getResources().getStringArray(R.array.reps_label_array),
                        editRepsLabel.getText().toString());
            } else if (id == R.id.edit_sets_label) {
                showChoices(getResources().getStringArray(R.array.sets_label_array),
                        editSetsLabel.getText().toString());
            } else {
                choicesVisible = false;
            }
            setChoicesVisible(choicesVisible);
            EditText text = (EditText) view;
            // The cursor move to the end is posted 10 ms later rather than run at once.
            text.postDelayed(IntensitiesFocusTextRunnable.create(text), 10L);
        }
    }

    /**
     * Value fields open the number pad while focused and close it when focus leaves.
     */
    private void onValueFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            enterMode(InputMode.CUSTOM_NUMBER);
        } else {
            exitMode(InputMode.CUSTOM_NUMBER);
        }
        if (hasFocus) {
            EditText text = (EditText) view;
            text.postDelayed(IntensitiesTextRunnable.create(text), 10L);
        }
    }

    private void hideSoftKeyboards() {
        KeyboardUtils.hideKeyboard(editRepsValue);
        KeyboardUtils.hideKeyboard(editRepsLabel);
        KeyboardUtils.hideKeyboard(editRepsSubLabel);

        KeyboardUtils.hideKeyboard(editSetsValue);
        KeyboardUtils.hideKeyboard(editSetsLabel);
        KeyboardUtils.hideKeyboard(editSetsSubLabel);

        KeyboardUtils.hideKeyboard(editRestValue);
        KeyboardUtils.hideKeyboard(editRestLabel);
        KeyboardUtils.hideKeyboard(editRestSubLabel);
    }

    /**
     * Only the value fields get the key listener, which handles Back and Enter.
     */
    private void attachKeyListeners() {
        editRepsValue.setOnKeyListener(keyListener);
        editSetsValue.setOnKeyListener(keyListener);
        editRestValue.setOnKeyListener(keyListener);
    }

    private void attachFocusListeners() {
        editRepsValue.setOnFocusChangeListener(valueFocusListener);
        editRepsLabel.setOnFocusChangeListener(labelFocusListener);
        editRepsSubLabel.setOnFocusChangeListener(labelFocusListener);

        editSetsValue.setOnFocusChangeListener(valueFocusListener);
        editSetsLabel.setOnFocusChangeListener(labelFocusListener);
        editSetsSubLabel.setOnFocusChangeListener(labelFocusListener);

        editRestValue.setOnFocusChangeListener(valueFocusListener);
        editRestLabel.setOnFocusChangeListener(labelFocusListener);
        editRestSubLabel.setOnFocusChangeListener(labelFocusListener);
    }

    /**
     * Every watcher follows the same order: write one trimmed or parsed field into
     * intensityBuilder, rebuild intensity, redraw intensityView, then refresh the description
     * except for the two sub-label fields.
     */
    private void attachTextWatchers() {
        editRepsValue.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // parseIntSafe turns the typed text into the stored count.
                intensityBuilder.setRepsCount(FormatUtils.parseIntSafe(s.toString()));
                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
                refreshDescriptionTemplate();
            }
        });
        editRepsLabel.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // The mode is chosen from the trimmed label: exactly the reps_time string gives
                // TIME, anything else gives REPS.
                intensityBuilder
                        .setRepsLabel(text)
                        .setMode(getString(R.string.target_intensity_reps_time).equals(text)
                                ? WorkoutMode.TIME
                                : WorkoutMode.REPS);
                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
                refreshDescriptionTemplate();
            }
        });
        editRepsSubLabel.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Sub-label edits do not touch the description.
                intensityBuilder.setRepsSubLabel(s.toString().trim());
                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
            }
        });

        editSetsValue.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                intensityBuilder.setSetsCount(FormatUtils.parseIntSafe(s.toString()));
                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
                refreshDescriptionTemplate();
            }
        });
        editSetsLabel.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Only one trailing lowercase s is dropped: a label "sets" gives last "set", while
                // "Sets" keeps "Sets". The reps sub-label uses the shortened form and the rest
                // sub-label the full label.
                String last = text;
                if (text.endsWith("s")) {
                    last = text.substring(0, text.length() - 1);
                }
                intensityBuilder.setSetsLabel(text);
                intensityBuilder.setRepsSubLabel(getString(R.string.target_reps_sublabel_template, last));
                intensityBuilder.setRestSubLabel(getString(R.string.target_rest_sublabel_template, text));

                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
                // Setting these fields fires their own watchers, which write the same trimmed text
                // back to the builder and rebuild intensity once more.
                editRepsSubLabel.setText(intensity.repsSubLabel);
                editRestSubLabel.setText(intensity.restSubLabel);
                refreshDescriptionTemplate();
            }
        });
        editSetsSubLabel.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                intensityBuilder.setSetsSubLabel(s.toString().trim());
                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
            }
        });

        editRestValue.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                intensityBuilder.setRestSeconds(FormatUtils.parseIntSafe(s.toString()));
                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
                refreshDescriptionTemplate();
            }
        });
        editRestLabel.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                intensityBuilder.setRestLabel(s.toString().trim());
                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
                refreshDescriptionTemplate();
            }
        });
        editRestSubLabel.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                intensityBuilder.setRestSubLabel(s.toString().trim());
                intensity = intensityBuilder.create();
                intensityView.setIntensity(intensity);
            }
        });
    }

    /**
     * Only the first match of templatePattern counts. Its text is replaced with the template
     * filled with sets count and label, reps count and label, rest seconds and label, and the sets
     * label again. With no match, for example after the user rewrites that part, the description
     * is left alone.
     */
    private void refreshDescriptionTemplate() {
        String template = tvDescription.getText().toString();
        Matcher matcher = templatePattern.matcher(template);
        if (matcher.find()) {
            String sectionOld = template.substring(matcher.start(), matcher.end());
            String sectionNew = getString(R.string.target_intensity_text_template,
                    intensity.setsCount, intensity.setsLabel,
                    intensity.repsCount, intensity.repsLabel,
                    intensity.restSeconds, intensity.restLabel,
                    intensity.setsLabel);
            // String.replace swaps every occurrence of the matched text, not only the found one.
            template = template.replace(sectionOld, sectionNew);

            intensityBuilder.setText(template);
            intensity = intensityBuilder.create();
            tvDescription.setText(intensity.text);
        }
    }

    /**
     * Rebuilds the chips from scratch on every call; each chip's tag holds its text for
     * onChoiceClick.
     */
    private void showChoices(String[] choices, String highlight) {
        containerChoiceText.removeAllViews();
        for (String choice : choices) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_target_intensity_suggestion, null);
            TextView tvChoice = (TextView) view.findViewById(R.id.tv);
            tvChoice.setText(choice);
            if (choice.equals(highlight)) {
                tvChoice.setTextColor(colorTheme.getPrimaryColor());
            }
            view.setTag(choice);
            view.setOnClickListener(IntensitiesClickListener.create(this));
            containerChoiceText.addView(view);
        }
        containerChoiceText.requestLayout();
    }

    // 把选中的提示文字填入当前获得焦点的输入框
    private void onChoiceClick(View view) {
        String choice = (String) view.getTag();
        // The text goes to whatever EditText holds focus now, and setting it fires that field's
        // watcher before focus and the keyboard are dropped.
        View focus = getActivity().getCurrentFocus();
        if (focus instanceof EditText) {
            EditText text = (EditText) focus;
            text.setText(choice);
            text.setSelection(choice.length());
            KeyboardUtils.hideKeyboard(focus);
            focus.clearFocus();
        }
    }

    private void openManualTargets(WorkoutEntity workout) {
        // Request code 1 is matched in onActivityResult, whose OK result is passed up to the host
        // activity.
        startActivityForResult(
                BuilderSetManualTargetsActivity.createIntent(getActivity(), workout, builderType)
                , 1);
        transitionNext();
    }

    /**
     * Dialog 5 is the only one whose neutral click onNeutralClick acts on.
     */
    private static final int DIALOG_ID_SAVE_INTENSITY_NEUTRAL_BUTTON = 5;

    /**
     * Three cases: a workout with no intensity yet gets dialog 3, one with undone exercises gets
     * dialog 5 with an apply-to-new-only choice, and any other gets dialog 4.
     */
    private void showSaveDialog() {
        if (workout.intensity == null) {

            MessageDialogFragment.newInstance(
                    3
                    , getString(R.string.builder_save_dialog_title)
                    , getString(R.string.target_intensities_dialog_new_workout)
                    , R.string.target_intensities_apply_to_all
                    , 0
                    , R.string.cancel

            ).show(getChildFragmentManager());
        } else if (workout.hasUndoneExercise()) {

            MessageDialogFragment.newInstance(
                    DIALOG_ID_SAVE_INTENSITY_NEUTRAL_BUTTON
                    , getString(R.string.builder_save_dialog_title)
                    , getString(R.string.target_intensities_dialog_edit_workout_with_new_exercises)
                    , R.string.target_intensities_apply_to_all_exercises
                    , R.string.cancel
                    , R.string.target_intensities_apply_to_new_only

            ).show(getChildFragmentManager());
        } else {
            MessageDialogFragment.newInstance(
                    4
                    , getString(R.string.builder_save_dialog_title)
                    , getString(R.string.target_intensities_dialog_edit_workout)
                    , R.string.target_intensities_apply_to_all_exercises
                    , 0
                    , R.string.cancel

            ).show(getChildFragmentManager());
        }
    }

    private void applyIntensity(boolean withUndoneExercises) {
        // The new id is the negated current time in milliseconds, so a clock reading of 1000 gives
        // -1000; the same id becomes the program device id below.
        intensity = new WorkoutBuilder(intensity)
                .setIntensityId(-System.currentTimeMillis())
                .create();
        // withProgression receives the flag, and the rebuilt entity replaces the workout field
        // before the manual targets screen opens with it.
        workout = new com.mirotec.fitnessbuilder.model.WorkoutEntity.WorkoutBuilder(workout.withProgression(intensity, withUndoneExercises))
                .setIntensity(intensity)
                .setProgramDeviceId(intensity.intensityId)
                .build();
        openManualTargets(workout);
    }

    /**
     * DEFAULT stands for editing a label with the system keyboard, CUSTOM_NUMBER for editing a
     * value with the in-app number pad.
     */
    static enum InputMode {
        DEFAULT,
        CUSTOM_NUMBER,
    }
}
