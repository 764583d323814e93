/*
 * Edits one body measurement in a scrolling form and stores it. onActivityCreated restores or
 * receives the stat and the chosen field list, and refreshRows turns that list into rows through
 * rowTypes. The adapter's holders read values from the fragment's stat, and a field's focus
 * listener writes its value back through applyValue. Removing a section or returning from the
 * field chooser goes through showFields, which saves the choice in the session and rebuilds the
 * rows. Save first ends field focus so the last typed value reaches stat, then writes through
 * contentTask; loadEditBodyStat stores the row, starts a sync and posts a sticky event that closes
 * the screen. Every change replaces stat with a value built from a Builder seeded with the current
 * one.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ListRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ImagePickerActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.ListRow;
import com.mirotec.fitnessbuilder.model.ListRow.RowType;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * Form for one body stat: its photo, its date and time, and a value field for each body stat field
 * the user shows (UserProfile.getBodyStatVisibility, changed through EditBodyStatFieldActivity). The body
 * fat section shows the measurements the chosen method needs. Values are typed on the numeric
 * keyboard; Save writes the stat and asks for a sync.
 */
public class EditBodyStatFragment extends BaseFragment {

    /**
     * Class name, returned by getFragmentTag.
     */
    public static final String FRAGMENT_TAG = EditBodyStatFragment.class.getName();

    /**
     * Key for the stat both in the arguments and in the saved instance state.
     */
    private static final String EXTRA_BODY_STAT = "extra_body_stat";
    private static final String EXTRA_CLIENT = "extra_client";
    /**
     * Key for visibleFields in the saved instance state only; the arguments never carry it.
     */
    private static final String EXTRA_FIELDS = "extra_body_stat_fields";
    /**
     * Matched in onActivityResult to take the field chooser's answer.
     */
    private static final int REQUEST_EDIT_FIELDS = 1;

    /**
     * Order matters: methodOf picks the first of these found in the field list. Each name must
     * also be a BodyMeasurement.BodyFatMethod constant, or Enum.valueOf throws.
     */
    static final List<RowType> METHODS = Arrays.asList(
            RowType.MANUAL, RowType.NAVY, RowType.SKINFOLD_3, RowType.SKINFOLD_7, RowType.SKINFOLD_9);
    /**
     * Display order of the basic section; addSection keeps this order, not the order of the chosen
     * fields.
     */
    static final List<RowType> BASIC_FIELDS = Arrays.asList(
            RowType.WEIGHT, RowType.MANUAL_BMI, RowType.MANUAL_BMR);
    static final List<RowType> HEART_FIELDS = Arrays.asList(RowType.BP, RowType.RESTING_HR);
    /**
     * WAIST, NECK and HIP also serve the NAVY method; rowTypes drops them here when that method
     * shows them, so none is asked twice.
     */
    static final List<RowType> GIRTH_FIELDS = Arrays.asList(
            RowType.UPPER_ARMS, RowType.RIGHT_UPPER_ARM, RowType.LEFT_FOREARM, RowType.RIGHT_FOREARM,
            RowType.THIGH, RowType.RIGHT_THIGH, RowType.CALF, RowType.RIGHT_CALF,
            RowType.ABDOMEN, RowType.WAIST, RowType.HIP, RowType.NECK, RowType.CHEST);

    @Bind(R.id.recycler) RecyclerView recyclerView;
    @Bind(R.id.keyboard) NumericKeyboard keyboard;
    /**
     * Placeholder that takes focus so no value field holds it; clearFieldFocus relies on it.
     */
    @Bind(R.id.clear_focus) EditText clearFocus;

    /**
     * Runs the save and reports whether it is still running, which drives the progress dialog.
     */
    ContentTask contentTask;

    /**
     * Current edited stat; each edit reassigns it with a newly built value, and the adapter reads
     * it on every bind.
     */
    private BodyMeasurement stat;
    /**
     * Null when the stat belongs to the logged user; then getGender uses that user's gender.
     */
    private Client client;
    /**
     * Field and method types the user chose to show; an ArrayList because it is put into the
     * Bundle with putParcelableArrayList.
     */
    private ArrayList<RowType> visibleFields;
    private EditBodyStatItemsAdapter adapter;
    /**
     * Shared by the date row across rebinds. It is not saved in the instance state, so the pickers
     * start hidden after a recreation.
     */
    private boolean datePickersShown;

    /**
     * client may be null, meaning the logged user's own stat.
     */
    public static EditBodyStatFragment newInstance(BodyMeasurement stat, Client client) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BODY_STAT, stat);
        args.putParcelable(EXTRA_CLIENT, client);
        EditBodyStatFragment fragment = new EditBodyStatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any lifecycle step that uses the injected members.
        getAppComponent().inject(this);
        // Needed for onCreateOptionsMenu to add the Save item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_body_stat, container, false);
        // Binding here lets onActivityCreated use recyclerView, keyboard and clearFocus.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client is never edited, so the arguments alone supply it.
        client = getArguments().getParcelable(EXTRA_CLIENT);
        // Edits made before a recreation win over the arguments and the stored field choice.
        if (savedInstanceState != null) {
            stat = savedInstanceState.getParcelable(EXTRA_BODY_STAT);
            visibleFields = savedInstanceState.getParcelableArrayList(EXTRA_FIELDS);
        } else {
            stat = getArguments().getParcelable(EXTRA_BODY_STAT);
            visibleFields = session.getBodyStatVisibility();
        }
        // The method is derived from the visible fields so the stat's method matches the body fat
        // rows on screen; for example fields [WEIGHT, NAVY] give NAVY, and fields with no method
        // give NOT_DEFINED.
        BodyMeasurement.Builder builder = new BodyMeasurement.Builder(stat).setMethod(methodOf(visibleFields));
        // Only a stat without a date gets the current time; after a recreation the saved stat
        // keeps the date already chosen.
        if (stat.date == null) {
            builder.setDate(LocalDateTime.now());
        }
        stat = builder.build();

        getActionBarCompat().setTitle(R.string.edit_body_stat_title);
        // Focusing the placeholder then raises no system keyboard.
        KeyboardUtils.disableSoftInput(clearFocus);
        adapter = new EditBodyStatItemsAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Touches on empty list space end field editing, see onEditBodyStatTouch.
        recyclerView.setOnTouchListener(EditBodyStatTouchListener.create(this));
        recyclerView.setAdapter(adapter);
        refreshRows();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both the edited stat and the field choice survive a recreation; onActivityCreated
        // prefers them over the arguments.
        outState.putParcelable(EXTRA_BODY_STAT, stat);
        outState.putParcelableArrayList(EXTRA_FIELDS, visibleFields);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_body_stat, menu);
        colorTheme.colorMenuItemFragment(menu.findItem(R.id.item_save), this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_save) {
            saveStat();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A save may still be running when the screen comes back, so the dialog is matched to the
        // task here as well as on its state events.
        ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views once the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * The cropped photo is kept as a local file url until sync uploads it.
     */
    public void setPhotoUri(String photoUri) {
        // Only the path changes; the other values stay as edited.
        stat = new BodyMeasurement.Builder(stat).setPhotoPath(photoUri).build();
        // The photo row exists only when PHOTO is among the visible fields; otherwise this is -1
        // and no row is redrawn.
        int position = adapter.indexOfType(RowType.PHOTO);
        if (position >= 0) {
            // The redraw of just the photo row is posted to the list.
            recyclerView.post(EditBodyStatItemChangedRunnable.create(adapter, position));
        }
    }

    private User.Gender getGender() {
        return client != null ? client.gender : getLoggedUser().gender;
    }

    /**
     * Rebuilds every row from the field choice; values are not copied into rows, since holders
     * read them from stat when bound.
     */
    private void refreshRows() {
        ArrayList<ListRow> rows = new ArrayList<>();
        for (RowType type : rowTypes(visibleFields, getGender())) {
            rows.add(new ListRow(type, labelOf(type)));
        }
        adapter.updateItems(rows);
    }

    /**
     * Leaving a field first writes it (its focus listener runs on blur). The placeholder field then
     * gives its focus up too, so no field keeps it.
     */
    void clearFieldFocus() {
        // Moving focus here blurs the edited field, whose listener writes its value into stat
        // before anything else reads it.
        clearFocus.requestFocus();
        // The numeric keyboard is hidden whenever no value field is being edited.
        keyboard.setVisibility(View.GONE);
        clearFocus.post(EditBodyStatClearFocusRunnable.create(clearFocus));
    }

    private void moveFocus(View from, int direction) {
        // focusSearch may return null at the ends of the list or a view that is not a value field;
        // both end editing instead of moving. For example Next on the last field leaves the
        // fields.
        View next = from.focusSearch(direction);
        if (next instanceof EditText && next != clearFocus) {
            next.requestFocus();
        } else {
            clearFieldFocus();
        }
    }

    private void saveStat() {
        // Must come first: the blur writes the focused field's value into stat, so the empty check
        // and the stored row see what was typed last.
        clearFieldFocus();
        // An empty stat is not stored; the user only sees a notice.
        if (!hasValues(stat)) {
            colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.edit_body_stat_title)
                    .setMessage(R.string.edit_body_stat_empty_message)
                    .setPositiveButton(R.string.ok, EditBodyStatDialogClickListener.instance())
                    .show());
            return;
        }
        // One timestamp for both ends. A stat that already has a start date keeps it; the end date
        // is set to now on every save.
        LocalDateTime now = LocalDateTime.now();
        // need_sync marks the row for the sync started after the write.
        BodyMeasurement.Builder builder = new BodyMeasurement.Builder(stat).setNeedSync(true);
        if (stat.startDate == null) {
            builder.setStartDate(now);
        }
        builder.setEndDate(now);
        stat = builder.build();
        // The write runs through contentTask; onEvent shows progress while it runs and the sticky
        // StatSavedEvent closes the screen when it ends.
        contentTask.runWith(EditBodyStatLoadListener.create(this));
    }

    /**
     * Runs on the task's thread: the stat is stored (a stored row with the same server id is
     * replaced), flagged for sync (need_sync), and a sync is asked for.
     */
    static void loadEditBodyStat(EditBodyStatFragment fragment, Context context, ContentResolver resolver, EventBus bus) {
        try {
            // The provider authority and the insert operations for this stat are applied as one
            // batch.
            resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", Tables.bodyStatsDao.insertOperations(fragment.stat));
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        SyncService.start(context);
        // Sticky, so a fragment that is not subscribed at this moment still gets it when it
        // subscribes.
        bus.postSticky(new StatSavedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(StatSavedEvent event) {
        // Removed at once, so a later instance of this screen does not receive it and close
        // itself.
        eventBus.removeStickyEvent(event);
        // The host activity is closed, then its back transition runs.
        getActivity().finish();
        transitionBack();
    }

    /**
     * The only dialog here is the notice that there is nothing to save; OK just closes it.
     */
    static void onEditBodyStatDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void clearEditBodyStatFocus(EditText text) {
        text.clearFocus();
    }

    /**
     * A value field shows the numeric keyboard while it has focus and writes its value when it
     * loses it; the field's tag is its row type.
     */
    static void onEditBodyStatFocusChange(EditBodyStatFragment fragment, View view, boolean hasFocus) {
        // The listener is only set on EditTexts, through setUpField.
        EditText field = (EditText) view;
        if (hasFocus) {
            // Focus on any value field brings up the app's numeric keyboard.
            fragment.keyboard.setVisibility(View.VISIBLE);
            // Selecting the whole text lets the next key replace the old value.
            field.selectAll();
        } else {
            // The tag tells which stat field this view edits; value rows get it on each bind,
            // blood pressure fields in their holder's constructor.
            RowType type = (RowType) field.getTag();
            // The shown text is normalised to the local decimal form before it is parsed, so the
            // field shows the value that was stored.
            field.setText(FormatUtils.formatLocalDecimal(field.getText()));
            // For example a WEIGHT field blurred with its text holding 72.5 results in
            // setWeight(72.5) on a new stat.
            fragment.stat = applyValue(new BodyMeasurement.Builder(fragment.stat), type,
                    FormatUtils.parseFloatSafe(field.getText().toString())).build();
        }
    }

    /**
     * Next moves to the field below, Previous to the one above, Done leaves the fields. Both the
     * press and the release of these keys are consumed; only the release acts.
     */
    static boolean onEditBodyStatKey(EditBodyStatFragment fragment, View view, int keyCode, KeyEvent event) {
        // KEYCODE_ENTER acts as Next, KEYCODE_SHIFT_LEFT as Previous and KEYCODE_NUMPAD_ENTER as
        // Done. Any other key returns false so it reaches the field as typing.
        if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER
                && keyCode != KeyEvent.KEYCODE_SHIFT_LEFT) {
            return false;
        }
        // Acting only on release moves focus once per key press, not twice.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    fragment.moveFocus(view, View.FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    fragment.moveFocus(view, View.FOCUS_UP);
                    break;
                default:
                    fragment.clearFieldFocus();
                    break;
            }
        }
        return true;
    }

    /**
     * A touch on the list where no row is leaves the fields; the touch itself goes on.
     */
    static boolean onEditBodyStatTouch(EditBodyStatFragment fragment, View view, MotionEvent event) {
        // Only the start of a touch is checked, and only where findChildViewUnder finds no row,
        // such as the space below the last row.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && fragment.recyclerView.findChildViewUnder(event.getX(), event.getY()) == null) {
            fragment.clearFieldFocus();
        }
        // Returning false leaves scrolling and row taps to the list.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, a missing intent or another request code goes to the superclass.
        if (requestCode == REQUEST_EDIT_FIELDS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<RowType> fields = data.getParcelableArrayListExtra(EditBodyStatFieldActivity.EXTRA_BODY_STAT_FIELD);
            // A result without a list leaves the current choice unchanged.
            if (fields != null) {
                showFields(fields);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The choice is kept for the next stats too. The body fat method follows it.
     */
    private void showFields(ArrayList<RowType> fields) {
        visibleFields = fields;
        // Stored in the session, so the next new stat starts with these fields.
        session.setBodyStatVisibility(fields);
        // Removing or choosing a method changes which body fat rows rowTypes builds.
        stat = new BodyMeasurement.Builder(stat).setMethod(methodOf(fields)).build();
        refreshRows();
    }

    /**
     * The section under a header goes away: its fields are no longer shown and their values are
     * cleared, so what is saved is what was on screen.
     */
    private void removeSection(int headerPosition) {
        // The rows on screen, in order, so the section is read exactly as shown.
        List<ListRow> rows = adapter.getItems();
        BodyMeasurement.Builder builder = new BodyMeasurement.Builder(stat);
        // A copy, so visibleFields itself changes only through showFields.
        ArrayList<RowType> fields = new ArrayList<>(visibleFields);
        // Walks from the row after the header up to the next header or the end of the list. After
        // the last section this walk reaches the EDIT row, which is why EDIT is skipped below.
        for (int i = headerPosition + 1; i < rows.size() && !rows.get(i).type.isHeader; i++) {
            RowType type = rows.get(i).type;
            if (type == RowType.PHOTO) {
                builder.setPhotoPath(null);
            } else if (type == RowType.BP) {
                // The blood pressure row stands for two values; both are zeroed through chained
                // calls on the same builder.
                applyValue(applyValue(builder, RowType.BP_OVER, 0), RowType.BP_UNDER, 0);
            } else if (type != RowType.EDIT && type != RowType.DATE) {
                // Zero reads as empty, both for display and for hasValues.
                applyValue(builder, type, 0);
            }
            // Skinfold sites are not in the field list, so this does nothing for them; method rows
            // disappear only when the method is removed below.
            fields.remove(type);
        }
        // Body fat rows come from the method, not from listed fields. For example [WEIGHT,
        // SKINFOLD_3] becomes [WEIGHT], methodOf gives NOT_DEFINED and the section goes. With
        // NAVY, WAIST, NECK and HIP are also dropped from the chosen girths.
        if (rows.get(headerPosition).type == RowType.BODY_FAT_HEADER) {
            fields.removeAll(METHODS);
        }
        stat = builder.build();
        showFields(fields);
    }

    private void openFieldChoice() {
        // Any value being typed is written before the chooser opens.
        clearFieldFocus();
        startActivityForResult(EditBodyStatFieldActivity.createIntent(getActivity(), visibleFields), REQUEST_EDIT_FIELDS);
        transitionNext();
    }

    /**
     * Types without a label of their own, such as DATE, BP_OVER or BP_UNDER, get an empty string.
     * SK_CHEST and CHEST share one string, as do SK_ABDOMINAL and ABDOMEN.
     */
    private String labelOf(RowType type) {
        switch (type) {
            case PHOTO_HEADER: return getString(R.string.edit_body_stat_photo_header);
            case PHOTO: return getString(R.string.edit_body_stat_photo_value);
            case DATE_HEADER: return getString(R.string.edit_body_stat_date_header);
            case BASIC_HEADER: return getString(R.string.body_stat_title_basic);
            case BODY_FAT_HEADER: return getString(R.string.body_stat_title_body_fat);
            case HEART_HEADER: return getString(R.string.body_stat_title_heart);
            case GIRTH_HEADER: return getString(R.string.body_stat_title_girth);
            case EDIT: return getString(R.string.edit_body_stat_edit_fields);
            case WEIGHT: return getString(R.string.body_stat_item_weight);
            case MANUAL_BMI: return getString(R.string.body_stat_item_body_mass_index);
            case MANUAL_BMR: return getString(R.string.body_stat_item_basal_metabolic_rate);
            case BODY_FAT_MANUAL: return getString(R.string.body_stat_item_body_fat);
            case SK_CHEST: return getString(R.string.body_stat_item_chest);
            case SK_ABDOMINAL: return getString(R.string.body_stat_item_abdomen);
            case SK_THIGH: return getString(R.string.body_stat_item_thigh);
            case SK_TRICEPS: return getString(R.string.body_stat_item_triceps);
            case SK_ILLIAC_CREST: return getString(R.string.body_stat_item_suprailiac);
            case SK_AXILA: return getString(R.string.body_stat_item_midaxillary);
            case SK_SUBSCAPULAR: return getString(R.string.body_stat_item_subscapula);
            case SK_BICEPS: return getString(R.string.body_stat_item_biceps);
            case SK_CALF: return getString(R.string.body_stat_item_calf);
            case BP: return getString(R.string.body_stat_item_blood_pressure);
            case RESTING_HR: return getString(R.string.body_stat_item_resting_heart_rate);
            case UPPER_ARMS: return getString(R.string.body_stat_item_left_upper_arm);
            case RIGHT_UPPER_ARM: return getString(R.string.body_stat_item_right_upper_arm);
            case LEFT_FOREARM: return getString(R.string.body_stat_item_left_forearm);
            case RIGHT_FOREARM: return getString(R.string.body_stat_item_right_forearm);
            case THIGH: return getString(R.string.body_stat_item_left_thigh);
            case RIGHT_THIGH: return getString(R.string.body_stat_item_right_thigh);
            case CALF: return getString(R.string.body_stat_item_left_calf);
            case RIGHT_CALF: return getString(R.string.body_stat_item_right_calf);
            case ABDOMEN: return getString(R.string.body_stat_item_abdomen);
            case WAIST: return getString(R.string.body_stat_item_waist);
            case HIP: return getString(R.string.body_stat_item_hip);
            case NECK: return getString(R.string.body_stat_item_neck);
            case CHEST: return getString(R.string.body_stat_item_chest);
            default: return "";
        }
    }

    /**
     * The rows of the form, in order: photo, date, basic, body fat, heart and girth sections (each
     * with its header and only when one of its fields is shown), then the row that changes the
     * shown fields. The body fat rows are the measurements of the first chosen method (the
     * three-site skinfold takes different sites for men and women); a girth the method already
     * asks for is not asked twice.
     */
    static List<RowType> rowTypes(Collection<RowType> fields, User.Gender gender) {
        // For example fields [WEIGHT, NAVY, WAIST, RESTING_HR] give DATE_HEADER, DATE,
        // BASIC_HEADER, WEIGHT, BODY_FAT_HEADER, WAIST, NECK, HIP, HEART_HEADER, RESTING_HR, EDIT.
        // The girth WAIST is left out because NAVY shows it, so the girth section is empty and
        // gets no header. The date section is always present.
        List<RowType> rows = new ArrayList<>();
        if (fields.contains(RowType.PHOTO)) {
            rows.add(RowType.PHOTO_HEADER);
            rows.add(RowType.PHOTO);
        }
        rows.add(RowType.DATE_HEADER);
        rows.add(RowType.DATE);
        addSection(rows, RowType.BASIC_HEADER, BASIC_FIELDS, fields);
        List<RowType> bodyFat = methodFields(methodOf(fields), gender);
        if (!bodyFat.isEmpty()) {
            rows.add(RowType.BODY_FAT_HEADER);
            rows.addAll(bodyFat);
        }
        addSection(rows, RowType.HEART_HEADER, HEART_FIELDS, fields);
        // A copy, because removeAll on the fixed-size constant list would fail.
        List<RowType> girths = new ArrayList<>(GIRTH_FIELDS);
        girths.removeAll(bodyFat);
        addSection(rows, RowType.GIRTH_HEADER, girths, fields);
        rows.add(RowType.EDIT);
        return rows;
    }

    private static void addSection(List<RowType> rows, RowType header, List<RowType> sectionFields,
                                   Collection<RowType> fields) {
        // Keeps the section's own order; the header is added only when at least one of its fields
        // is chosen.
        List<RowType> shown = new ArrayList<>();
        for (RowType type : sectionFields) {
            if (fields.contains(type)) {
                shown.add(type);
            }
        }
        if (!shown.isEmpty()) {
            rows.add(header);
            rows.addAll(shown);
        }
    }

    /**
     * The first method of METHODS found wins. For example [SKINFOLD_7, NAVY] gives NAVY, since
     * NAVY comes earlier in METHODS; none gives NOT_DEFINED.
     */
    static BodyMeasurement.BodyFatMethod methodOf(Collection<RowType> fields) {
        for (RowType method : METHODS) {
            if (fields.contains(method)) {
                return BodyMeasurement.BodyFatMethod.valueOf(method.name());
            }
        }
        return BodyMeasurement.BodyFatMethod.NOT_DEFINED;
    }

    /**
     * The lists are only read by rowTypes. NOT_DEFINED and any other method give an empty list, so
     * there is no body fat section. For SKINFOLD_3 any gender other than FEMALE, null included,
     * gets the chest, abdominal and thigh sites.
     */
    static List<RowType> methodFields(BodyMeasurement.BodyFatMethod method, User.Gender gender) {
        switch (method) {
            case MANUAL:
                return Arrays.asList(RowType.BODY_FAT_MANUAL);
            case NAVY:
                return Arrays.asList(RowType.WAIST, RowType.NECK, RowType.HIP);
            case SKINFOLD_3:
                return gender == User.Gender.FEMALE
                        ? Arrays.asList(RowType.SK_TRICEPS, RowType.SK_ILLIAC_CREST, RowType.SK_THIGH)
                        : Arrays.asList(RowType.SK_CHEST, RowType.SK_ABDOMINAL, RowType.SK_THIGH);
            case SKINFOLD_7:
                return Arrays.asList(RowType.SK_CHEST, RowType.SK_ABDOMINAL, RowType.SK_THIGH,
                        RowType.SK_TRICEPS, RowType.SK_ILLIAC_CREST, RowType.SK_AXILA, RowType.SK_SUBSCAPULAR);
            case SKINFOLD_9:
                return Arrays.asList(RowType.SK_CHEST, RowType.SK_ABDOMINAL, RowType.SK_THIGH,
                        RowType.SK_TRICEPS, RowType.SK_ILLIAC_CREST, RowType.SK_AXILA, RowType.SK_SUBSCAPULAR,
                        RowType.SK_BICEPS, RowType.SK_CALF);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * The stat field a value row edits, by the body_stats column BodyStatsDao stores it in.
     */
    static float valueOf(BodyMeasurement stat, RowType type) {
        // Types without a stored value, such as headers, PHOTO, DATE and BP itself, read as 0;
        // blood pressure is read through BP_OVER and BP_UNDER.
        switch (type) {
            case WEIGHT: return stat.weight;
            case MANUAL_BMI: return stat.manualBmi;
            case MANUAL_BMR: return stat.manualBmr;
            case BODY_FAT_MANUAL: return stat.manualBfp;
            case BP_OVER: return stat.bpOver;
            case BP_UNDER: return stat.bpUnder;
            case RESTING_HR: return stat.restingHr;
            case UPPER_ARMS: return stat.upperArms;
            case RIGHT_UPPER_ARM: return stat.rightUpperArm;
            case LEFT_FOREARM: return stat.leftForearm;
            case RIGHT_FOREARM: return stat.rightForearm;
            case THIGH: return stat.thigh;
            case RIGHT_THIGH: return stat.rightThigh;
            case CALF: return stat.calf;
            case RIGHT_CALF: return stat.rightCalf;
            case ABDOMEN: return stat.abdomen;
            case WAIST: return stat.waist;
            case HIP: return stat.hip;
            case NECK: return stat.neck;
            case CHEST: return stat.chest;
            case SK_THIGH: return stat.skThigh;
            case SK_BICEPS: return stat.skBiceps;
            case SK_ABDOMINAL: return stat.skAbdominal;
            case SK_AXILA: return stat.skAxila;
            case SK_CHEST: return stat.skChest;
            case SK_ILLIAC_CREST: return stat.skIliacCrest;
            case SK_CALF: return stat.skCalf;
            case SK_TRICEPS: return stat.skTriceps;
            case SK_SUBSCAPULAR: return stat.skSubscapular;
            default: return 0;
        }
    }

    /**
     * Returns the builder its setter returns, so calls chain. Types without a stored value leave
     * the builder as it was.
     */
    static BodyMeasurement.Builder applyValue(BodyMeasurement.Builder builder, RowType type, float value) {
        switch (type) {
            case WEIGHT: return builder.setWeight(value);
            case MANUAL_BMI: return builder.setManualBmi(value);
            case MANUAL_BMR: return builder.setManualBmr(value);
            case BODY_FAT_MANUAL: return builder.setManualBfp(value);
            case BP_OVER: return builder.setBpOver(value);
            case BP_UNDER: return builder.setBpUnder(value);
            case RESTING_HR: return builder.setRestingHr(value);
            case UPPER_ARMS: return builder.setUpperArms(value);
            case RIGHT_UPPER_ARM: return builder.setRightUpperArm(value);
            case LEFT_FOREARM: return builder.setLeftForearm(value);
            case RIGHT_FOREARM: return builder.setRightForearm(value);
            case THIGH: return builder.setThigh(value);
            case RIGHT_THIGH: return builder.setRightThigh(value);
            case CALF: return builder.setCalf(value);
            case RIGHT_CALF: return builder.setRightCalf(value);
            case ABDOMEN: return builder.setAbdomen(value);
            case WAIST: return builder.setWaist(value);
            case HIP: return builder.setHip(value);
            case NECK: return builder.setNeck(value);
            case CHEST: return builder.setChest(value);
            case SK_THIGH: return builder.setSkThigh(value);
            case SK_BICEPS: return builder.setSkBiceps(value);
            case SK_ABDOMINAL: return builder.setSkAbdominal(value);
            case SK_AXILA: return builder.setSkAxila(value);
            case SK_CHEST: return builder.setSkChest(value);
            case SK_ILLIAC_CREST: return builder.setSkIliacCrest(value);
            case SK_CALF: return builder.setSkCalf(value);
            case SK_TRICEPS: return builder.setSkTriceps(value);
            case SK_SUBSCAPULAR: return builder.setSkSubscapular(value);
            default: return builder;
        }
    }

    /**
     * A photo or any positive value is something to save.
     */
    static boolean hasValues(BodyMeasurement stat) {
        // Zero or negative values count as empty. Walking every RowType covers each stored value
        // through valueOf; for example a stat whose only value is a bpUnder of 80 returns true.
        if (stat.photoPath != null) {
            return true;
        }
        for (RowType type : RowType.values()) {
            if (valueOf(stat, type) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posted when the stat is stored; sticky, so the screen still closes when the write ends while
     * it is stopped.
     */
    private static class StatSavedEvent {
    }

    /**
     * An inner class, so each bind reads the fragment's current stat and reflects the latest
     * edits. Its items are the ListRows built by refreshRows.
     */
    public class EditBodyStatItemsAdapter extends ListRecyclerAdapter<ListRow, RecyclerView.ViewHolder> {

        /**
         * One view type per row layout; every header type shares TYPE_HEADER.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_PHOTO = 1;
        private static final int TYPE_DATE = 2;
        private static final int TYPE_EDIT = 3;
        private static final int TYPE_BLOOD_PRESSURE = 4;
        private static final int TYPE_VALUE = 5;

        public EditBodyStatItemsAdapter(Context context) {
            super(context);
        }

        /**
         * Linear scan; the first row of that type, or -1 when none is shown.
         */
        public int indexOfType(RowType type) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i).type == type) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            RowType type = getItem(position).type;
            // Headers are checked first so every header type uses one layout.
            if (type.isHeader) {
                return TYPE_HEADER;
            }
            switch (type) {
                case PHOTO:
                    return TYPE_PHOTO;
                case DATE:
                    return TYPE_DATE;
                case EDIT:
                    return TYPE_EDIT;
                case BP:
                    return TYPE_BLOOD_PRESSURE;
                default:
                    return TYPE_VALUE;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Anything not matched above is a single value row.
            switch (viewType) {
                case TYPE_HEADER:
                    return new ViewHolderGroupHeader(inflater.inflate(R.layout.item_edit_body_stat_header, parent, false));
                case TYPE_PHOTO:
                    return new ViewHolderPhoto(inflater.inflate(R.layout.item_edit_body_stat_photo, parent, false));
                case TYPE_DATE:
                    return new ViewHolderDate(inflater.inflate(R.layout.item_edit_body_stat_date, parent, false));
                case TYPE_EDIT:
                    return new ViewHolderEditButton(inflater.inflate(R.layout.item_edit_body_stat_edit, parent, false));
                case TYPE_BLOOD_PRESSURE:
                    return new ViewHolderBloodPressure(inflater.inflate(R.layout.item_edit_body_stat_blood_pressure, parent, false));
                default:
                    return new ViewHolderItem(inflater.inflate(R.layout.item_edit_body_stat_value, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders are recycled, so each branch sets every bound value again.
            ListRow row = getItem(position);
            if (holder instanceof ViewHolderGroupHeader) {
                ViewHolderGroupHeader headerHolder = (ViewHolderGroupHeader) holder;
                headerHolder.tvTitle.setText(row.label);
                // The date is always asked for, so its section can't be removed.
                headerHolder.ivDelete.setVisibility(row.type == RowType.DATE_HEADER ? View.GONE : View.VISIBLE);
            } else if (holder instanceof ViewHolderPhoto) {
                ((ViewHolderPhoto) holder).image.setImageUrl(stat.photoPath != null
                        ? stat.resolvePhotoPath(getLoggedUser().imagePath) : null);
            } else if (holder instanceof ViewHolderDate) {
                ((ViewHolderDate) holder).bind();
            } else if (holder instanceof ViewHolderEditButton) {
                ((ViewHolderEditButton) holder).tvTitle.setText(row.label);
            } else if (holder instanceof ViewHolderBloodPressure) {
                // The two blood pressure fields already carry their tags from the holder's
                // constructor.
                ViewHolderBloodPressure bpHolder = (ViewHolderBloodPressure) holder;
                bpHolder.etValue1.setText(FormatUtils.formatFloat(valueOf(stat, RowType.BP_OVER)));
                bpHolder.etValue2.setText(FormatUtils.formatFloat(valueOf(stat, RowType.BP_UNDER)));
            } else {
                ViewHolderItem itemHolder = (ViewHolderItem) holder;
                itemHolder.tvTitle.setText(row.label);
                // Set on every bind because a recycled value holder may have edited a different
                // stat field before.
                itemHolder.etValue.setTag(row.type);
                itemHolder.etValue.setText(FormatUtils.formatFloat(valueOf(stat, row.type)));
            }
        }

        /**
         * Only the app's numeric keyboard edits these fields. Focus and key events are routed to
         * the static handlers together with this fragment.
         */
        private void setUpField(EditText field) {
            KeyboardUtils.disableSoftInput(field);
            field.setOnFocusChangeListener(EditBodyStatFocusChangeListener.create(EditBodyStatFragment.this));
            field.setOnKeyListener(EditBodyStatKeyListener.create(EditBodyStatFragment.this));
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.title) TextView tvTitle;
            @Bind(R.id.delete_button) ImageView ivDelete;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.delete_button)
            void onDeleteClick() {
                // -1 while the holder has no position in the adapter, for example during an
                // update; the click is then ignored.
                int position = getAdapterPosition();
                if (position >= 0) {
                    // The focused field is written first, so its blur does not set a value again
                    // after the section's values are zeroed.
                    clearFieldFocus();
                    removeSection(position);
                }
            }
        }

        public class ViewHolderPhoto extends RecyclerView.ViewHolder {
            @Bind(R.id.image) FrescoImageView image;
            @Bind(R.id.container) FrameLayout container;

            public ViewHolderPhoto(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * The host picks and crops the photo; setPhotoUri receives it.
             */
            @OnClick(R.id.container)
            void onContainerClick() {
                // The host activity must be an ImagePickerActivity, or this cast fails.
                clearFieldFocus();
                ((ImagePickerActivity) getActivity()).pickImage();
            }
        }

        /**
         * The date line; a tap shows or hides the date and time pickers under it, which change the
         * stat's date.
         */
        public class ViewHolderDate extends RecyclerView.ViewHolder {
            @Bind(R.id.frame) TextView frame;
            @Bind(R.id.date_picker) DatePicker datePicker;
            @Bind(R.id.time_picker) TimePicker timePicker;

            public ViewHolderDate(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The time picker follows the device's 24-hour setting.
                timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(itemView.getContext()));
            }

            void bind() {
                // Never null here: onActivityCreated sets a date on a stat that has none.
                LocalDateTime date = stat.date;
                showDate(date);
                datePicker.setVisibility(datePickersShown ? View.VISIBLE : View.GONE);
                timePicker.setVisibility(datePickersShown ? View.VISIBLE : View.GONE);
                // Taken off first, so setting the picker from the stat below does not call
                // setDate.
                timePicker.setOnTimeChangedListener(null);
                // Joda months run from 1 to 12, DatePicker months from 0 to 11: March is passed as
                // 2, and a pick of 2 comes back as month 3.
                datePicker.init(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth(),
                        (picker, year, month, day) -> setDate(stat.date.withDate(year, month + 1, day)));
                timePicker.setCurrentHour(date.getHourOfDay());
                timePicker.setCurrentMinute(date.getMinuteOfHour());
                timePicker.setOnTimeChangedListener((picker, hour, minute) ->
                        setDate(stat.date.withHourOfDay(hour).withMinuteOfHour(minute)));
            }

            /**
             * Only this row's text is updated; the pickers already show the new value.
             */
            private void setDate(LocalDateTime date) {
                stat = new BodyMeasurement.Builder(stat).setDate(date).build();
                showDate(date);
            }

            /**
             * Long date, a comma, then the time in the device's format.
             */
            private void showDate(LocalDateTime date) {
                frame.setText(DateFormatter.getLongDateFormatter().print(date) + ", "
                        + DateFormatter.getTimeFormatter(itemView.getContext()).print(date));
            }

            @OnClick(R.id.frame)
            void onFrameClick() {
                clearFieldFocus();
                // One flag for the fragment, read by bind; the row is refreshed so its pickers
                // show or hide.
                datePickersShown = !datePickersShown;
                int position = getAdapterPosition();
                if (position >= 0) {
                    recyclerView.post(EditBodyStatItemRefreshRunnable.create(EditBodyStatItemsAdapter.this, position));
                }
            }
        }

        public class ViewHolderEditButton extends RecyclerView.ViewHolder {
            @Bind(R.id.frame_edit) FrameLayout frameEdit;
            @Bind(R.id.title) TextView tvTitle;

            public ViewHolderEditButton(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.frame_edit)
            void onEditFrameClick() {
                // The chooser's answer comes back through onActivityResult.
                openFieldChoice();
            }
        }

        /**
         * Systolic over diastolic, each its own field.
         */
        public class ViewHolderBloodPressure extends RecyclerView.ViewHolder {
            @Bind(R.id.et_value1) EditText etValue1;
            @Bind(R.id.et_value2) EditText etValue2;

            public ViewHolderBloodPressure(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // These two fields always edit the same values, so their tags are set once here
                // rather than on each bind.
                etValue1.setTag(RowType.BP_OVER);
                etValue2.setTag(RowType.BP_UNDER);
                setUpField(etValue1);
                setUpField(etValue2);
            }
        }

        public class ViewHolderItem extends RecyclerView.ViewHolder {
            @Bind(R.id.title) TextView tvTitle;
            @Bind(R.id.et_value) EditText etValue;

            public ViewHolderItem(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The tag is set at bind, since a recycled holder may show another field.
                setUpField(etValue);
            }
        }
    }
}
