/*
 * Screen for editing a note, optionally with a subject line, whose result goes back to the caller
 * that started it. createIntent packs title, initial text, hint, a caller bundle, a custom save
 * label and subject settings into extras, and initialize reads them into the two bound EditTexts.
 * Every user edit invalidates the options menu so onPrepareOptionsMenu can re-evaluate the save
 * item's label and enabled state. Saving puts the text, the subject and the caller bundle into a
 * RESULT_OK intent and then leaves through onBackPressed.
 */
package com.mirotec.fitnessbuilder.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.util.SimpleTextWatcher;

public class NoteActivity extends ToolbarActivity {

    /**
     * Extra keys shared by createIntent, initialize and saveNote; the result intent reuses
     * EXTRA_TEXT, EXTRA_SUBJECT and EXTRA_BUNDLE.
     */
    private static final String EXTRA_MENU_ITEM_TITLE = "extra_menu_item_title";
    private static final String EXTRA_TEXT = "extra_text";
    private static final String EXTRA_TEXT_HINT = "extra_text_hint";
    private static final String EXTRA_BUNDLE = "extra_bundle";
    private static final String EXTRA_NOT_EMPTY = "extra_not_empty";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SUBJECT = "extra_subject";
    private static final String EXTRA_SUBJECT_VISIBLE = "extra_subject_visible";

    @Bind(R.id.note_edit_text)
    EditText noteEditText;

    @Bind(R.id.note_title_edit_text)
    EditText subjectEditText;

    /**
     * Custom save label; null or empty keeps the menu's default title.
     */
    private String menuItemTitle;

    /**
     * Shorter overloads delegate to the full form with null hint, bundle, label and subject and a
     * hidden subject field.
     */
    public static Intent createIntent(Context context, String title, String text, boolean notEmpty) {
        return createIntent(context, title, text, notEmpty, null, null, null, null, false);
    }

    public static Intent createIntent(Context context, String title, String text, boolean notEmpty, String textHint) {
        return createIntent(context, title, text, notEmpty, textHint, null, null, null, false);
    }

    public static Intent createIntent(Context context, String title, String text, boolean notEmpty, String textHint, Bundle bundle) {
        return createIntent(context, title, text, notEmpty, textHint, bundle, null, null, false);
    }

    /**
     * Null strings are stored as null extras; initialize treats null and empty alike and leaves
     * the defaults.
     */
    public static Intent createIntent(Context context, String title, String text, boolean notEmpty, String textHint, Bundle bundle, String menuItemTitle, String subject, boolean subjectVisible) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_NOT_EMPTY, notEmpty);
        intent.putExtra(EXTRA_TEXT_HINT, textHint);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        intent.putExtra(EXTRA_MENU_ITEM_TITLE, menuItemTitle);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_SUBJECT_VISIBLE, subjectVisible);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_note;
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
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An empty title keeps whatever title the activity already has.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        boolean isSubjectVisible = getIntent().getBooleanExtra(EXTRA_SUBJECT_VISIBLE, false);
        subjectEditText.setVisibility(isSubjectVisible ? View.VISIBLE : View.GONE);
        String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(subject)) {
            subjectEditText.setText(subject);
        }

        String textHint = getIntent().getStringExtra(EXTRA_TEXT_HINT);
        if (!TextUtils.isEmpty(textHint)) {
            noteEditText.setHint(textHint);
        }

        String text = getIntent().getStringExtra(EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            noteEditText.setText(text);
            // Posted to the view, so the cursor goes to the end of the preset text on a later
            // main-thread pass rather than during initialize.
            noteEditText.post(SelectionEndRunnable.create(this));
        }

        // Added after the preset text is set, so only later edits trigger it; each change re-runs
        // onPrepareOptionsMenu.
        noteEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                NoteActivity.this.supportInvalidateOptionsMenu();
            }
        });

        menuItemTitle = getIntent().getStringExtra(EXTRA_MENU_ITEM_TITLE);

        // Forces onPrepareOptionsMenu to run again now that menuItemTitle is known.
        invalidateOptionsMenu();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.item_save);
        if (!TextUtils.isEmpty(menuItemTitle)) {
            menuItem.setTitle(menuItemTitle);
        }
        // With notEmpty set, whitespace-only text disables saving: "  " trims to "" and the item
        // is disabled. Without the flag the item keeps its default state.
        if (getIntent().getBooleanExtra(EXTRA_NOT_EMPTY, false)) {
            menuItem.setEnabled(!TextUtils.isEmpty(noteEditText.getText().toString().trim()));
        }

        colorTheme.colorMenuItemActivity(menuItem, this);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item_save:
                saveNote();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void saveNote() {
        KeyboardUtils.hideKeyboard(this);

        Intent data = new Intent();
        // The subject is returned even when its field is hidden, then as the preset subject or an
        // empty string.
        data.putExtra(EXTRA_TEXT, noteEditText.getText().toString());
        data.putExtra(EXTRA_SUBJECT, subjectEditText.getText().toString());
        // The caller's bundle is echoed back unchanged; a null bundle adds no extra.
        Bundle bundleExtra = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (bundleExtra != null) {
            data.putExtra(EXTRA_BUNDLE, bundleExtra);
        }
        // The result is set before onBackPressed so the caller receives RESULT_OK with this data
        // when the activity finishes.
        setResult(Activity.RESULT_OK, data);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar home item and saveNote end here, so every exit hides the keyboard and
        // runs transitionBack.
        super.onBackPressed();

        KeyboardUtils.hideKeyboard(this);

        transitionBack();
    }
}
