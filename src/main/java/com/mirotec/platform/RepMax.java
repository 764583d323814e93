package com.mirotec.platform;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;

import java.util.Locale;

/**
 * One-rep max calculator: from a weight lifted for 1 to 20 reps it estimates the one-rep max and
 * the weight for each rep count, by the percentages the app's newer calculator uses.
 */
public class RepMax extends FBFragActivity implements TextWatcher {

	public static final int MAX_REPS = 20;

	private EditText etWeight;
	private EditText etReps;
	private TextView tvRepMax;
	private TextView tvTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_max);
		((TextView) findViewById(R.id.tvTitle)).setText("1 Rep Max");
		etWeight = (EditText) findViewById(R.id.etWeight);
		etReps = (EditText) findViewById(R.id.etReps);
		tvRepMax = (TextView) findViewById(R.id.tvRepMax);
		tvTable = (TextView) findViewById(R.id.tvTable);
		etWeight.addTextChangedListener(this);
		etReps.addTextChangedListener(this);
		calculate();
	}

	/**
	 * Percent of the one-rep max liftable for the given reps (1 to 20): from 1 to 3 reps it falls
	 * 3.125 per rep from 100, from 4 reps 2.5 per rep from 90 (10 gives 75, 20 gives 50).
	 */
	public static float percentage(int reps) {
		return reps < 4 ? 100f - (reps - 1) * 3.125f : 87.5f - (reps - 5) * 2.5f;
	}

	/** 100 lifted for 10 reps (75 percent) gives about 133.3. */
	public static float oneRepMax(float weight, int reps) {
		return weight / percentage(reps) * 100f;
	}

	private void calculate() {
		float weight = parse(etWeight.getText().toString());
		int reps = (int) parse(etReps.getText().toString());
		if (weight <= 0 || reps < 1 || reps > MAX_REPS) {
			tvRepMax.setText(reps > MAX_REPS ? "Enter 1 to 20 reps" : "");
			tvTable.setText("");
			return;
		}
		float max = oneRepMax(weight, reps);
		tvRepMax.setText(String.format(Locale.US, "%.0f", max));
		StringBuilder table = new StringBuilder();
		for (int r = 1; r <= MAX_REPS; r++) {
			float percent = percentage(r);
			table.append(String.format(Locale.US, "%2d reps: %.0f (%.1f%%)%n", r, max * percent / 100f, percent));
		}
		tvTable.setText(table.toString().trim());
	}

	private static float parse(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		calculate();
	}
}
