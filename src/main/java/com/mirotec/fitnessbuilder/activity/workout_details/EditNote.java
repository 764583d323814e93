/*
 * Edits a free-text note in one EditText. The starting text, title and optional length limit come
 * from intent extras. Saving returns the note with RESULT_OK and echoes back whichever row
 * identifier the caller passed, so the caller can tell which item was edited.
 */
package com.mirotec.fitnessbuilder.activity.workout_details;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;

public class EditNote extends FBFragActivity {
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_COMBINED_POSITION = "combinedPosition";
	public static String EXTRA_NOTE = "note";
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_MAX_CHARS = "maxChars";

	private EditText etNote;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_details_edit_note);

		// cancel'ed by default
		setResult(RESULT_CANCELED);

		etNote = (EditText) findViewById(android.R.id.text1);
		tvTitle = (TextView) findViewById(android.R.id.text2);

		// A missing or empty note leaves the field as the layout defines it.
		String exisitingNote = getIntent().getStringExtra(EXTRA_NOTE);

		// set text if there is something there...
		if (!TextUtils.isEmpty(exisitingNote)) {
			etNote.append(exisitingNote);
		}

		// set the title if there is one
		if (getIntent().hasExtra(EXTRA_TITLE)) {
			tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
		}

		// set the max chars if specified
		if (getIntent().hasExtra(EXTRA_MAX_CHARS)) {
			int maxLength = getIntent().getIntExtra(EXTRA_MAX_CHARS, -1);
			// -1 is both the fallback and the "no limit" marker, so passing -1 explicitly also
			// leaves the length unlimited.
			if (maxLength != -1) {
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				// setFilters replaces every filter already on the field, so the length filter is
				// the only one left.
				etNote.setFilters(FilterArray);
			}
		}
	}

	public void savedClicked(View v) {
		Intent intent = new Intent();

		// if we have a position... set it...
		if (getIntent().hasExtra(EXTRA_POSITION)) {
			// If both identifiers are present, only the integer position is returned and the
			// combined string is dropped.
			intent.putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0));
		} else if (getIntent().hasExtra(EXTRA_COMBINED_POSITION)) {
			intent.putExtra(EXTRA_COMBINED_POSITION, getIntent().getStringExtra(EXTRA_COMBINED_POSITION));
		}

		// always set the note
		intent.putExtra(EXTRA_NOTE, etNote.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
