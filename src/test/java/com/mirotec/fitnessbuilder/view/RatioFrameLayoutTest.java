package com.mirotec.fitnessbuilder.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.mirotec.fitnessbuilder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ratio attributes come from XML through R.styleable, each read at its own index. */
@RunWith(RobolectricTestRunner.class)
public class RatioFrameLayoutTest {

    private int measuredHeight(AttributeSet attrs) {
        RatioFrameLayout layout = new RatioFrameLayout(RuntimeEnvironment.getApplication(), attrs);
        layout.measure(MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return layout.getMeasuredHeight();
    }

    @Test
    public void heightFollowsTheRatioAndOffsetFromXml() {
        // Without attributes the ratio is 4:3.
        assertEquals(1200, measuredHeight(Robolectric.buildAttributeSet().build()));

        AttributeSet wide = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rfl_widthRatio, "16")
                .addAttribute(R.attr.rfl_heightRatio, "9")
                .build();
        assertEquals(900, measuredHeight(wide));

        // Switched off, an unbounded height stays as the children want it: empty here.
        AttributeSet off = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rfl_enabled, "false")
                .build();
        assertEquals(0, measuredHeight(off));
    }
}
