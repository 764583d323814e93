/*
 * Starts the calculator screen, types a rep count and a weight into its fields, and lets the main
 * looper run. It then reads the result table back from its recycler: the row count, and the reps
 * and weight texts of the first row view.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's one-rep-max calculator: 100 lifted 10 times projects the weight for each rep count. */
@RunWith(RobolectricTestRunner.class)
public class RepMaxCalculatorTest {

    @Test
    public void weightAndRepsGiveTheOneRepMaxTable() {
        ExerciseRepMaxCalculatorActivity calculator = Robolectric.buildActivity(ExerciseRepMaxCalculatorActivity.class,
                ExerciseRepMaxCalculatorActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) calculator.findViewById(R.id.et_reps)).setText("10");
        ((EditText) calculator.findViewById(R.id.et_weight)).setText("100");
        // Runs the work queued on the main thread so the table reflects both entries before it is
        // read. Without this, the assertions may see the table as it was before typing.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView table = calculator.findViewById(R.id.recycler);
        assertEquals(7, table.getAdapter().getItemCount());
        // First row: one rep, 100 / 75% = 133.
        assertEquals("1", ((TextView) table.getChildAt(0).findViewById(R.id.tv_reps)).getText().toString());
        assertEquals("133", ((TextView) table.getChildAt(0).findViewById(R.id.tv_weight)).getText().toString());
    }
}
