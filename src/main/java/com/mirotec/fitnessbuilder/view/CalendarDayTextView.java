/*
 * Calendar day cell that paints backgrounds and markers beneath its text: a primary-tinted circle
 * when selected, pressed or activated, a current-day circle when only checked, a small corner
 * marker on the circle's upper right, and markers below it. All geometry comes from the text size
 * and from half the clip bounds' right and bottom, which centers it in the view. Markers set
 * through setMarkers show on the next draw.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import javax.inject.Inject;

public class CalendarDayTextView extends AppCompatCheckedTextView {
    private static final float SIN_45_DEGREES = (float) Math.sin(Math.PI / 4);

    @Inject
    ColorTheme theme;
    private Drawable cornerDrawable;
    private Drawable firstMarkerDrawable;
    private Drawable secondMarkerDrawable;

    // diameter of the circle drawn behind the day number
    private float circleSize;

    private Drawable currentDayDrawable;
    private Drawable selectedDayDrawable;

    public CalendarDayTextView(Context context) {
        this(context, null);
    }

    public CalendarDayTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarDayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        App.getAppComponent(context).inject(this);
        currentDayDrawable = context.getResources().getDrawable(R.drawable.calendar_bg_current_day);
        selectedDayDrawable = context.getResources().getDrawable(R.drawable.calendar_bg_selected_day);
        theme.tintWithPrimary(selectedDayDrawable);

        // 1.4 times the text size; a 30 px text size gives a 42 px circle.
        circleSize = 2 * getTextSize() * 0.7f;

    }

    /**
     * Passing null for a marker hides it; invalidate schedules a redraw with the new set.
     */
    public void setMarkers(Drawable cornerMarker, Drawable firstMarker, Drawable secondMarker) {
        cornerDrawable = cornerMarker;
        firstMarkerDrawable = firstMarker;
        secondMarkerDrawable = secondMarker;

        invalidate();
    }

    /**
     * Centers a circleSize square on half of the clip rect's right and bottom. Example: clip 100
     * by 80 with circle 42 gives top 19, left 29, bottom 61, right 71.
     */
    private Rect getCircleBounds(Canvas canvas) {
        Rect rect = canvas.getClipBounds();
        rect.top = Math.round((rect.bottom / 2) - (circleSize / 2));
        rect.left = Math.round((rect.right / 2) - (circleSize / 2));
        rect.bottom = Math.round((rect.bottom / 2) + (circleSize / 2));
        rect.right = Math.round((rect.right / 2) + (circleSize / 2));
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEnabled()) {
            // Selection-like states win over checked, so a selected current day shows only the
            // selected circle; a disabled day gets neither circle.
            if (isSelected() || isPressed() || isActivated()) {
                Rect rect = getCircleBounds(canvas);
                selectedDayDrawable.setBounds(rect);
                selectedDayDrawable.draw(canvas);
            } else if (isChecked()) {
                Rect rect = getCircleBounds(canvas);
                currentDayDrawable.setBounds(rect);
                currentDayDrawable.draw(canvas);
            }

        }

        if (cornerDrawable != null) {
            Rect rect = canvas.getClipBounds();
            //SIN_45_DEGREES places the marker on the circle's upper right edge
            float markerCircleSize = circleSize / 2; //makes marker circle smaller
            // With clip 100 by 80 and circle 42 (radius 21 times sin 45° is about 14.85): left
            // round(64.85)=65 then 61, bottom round(25.15)=25 then 29, right 61+21=82, top
            // 29-21=8; the 4 px shifts pull the marker in toward the circle.
            rect.left = Math.round((rect.right / 2) + (SIN_45_DEGREES * (circleSize / 2)));
            rect.left = rect.left - 4;
            rect.bottom = Math.round((rect.bottom / 2) - (SIN_45_DEGREES * (circleSize / 2)));
            rect.bottom = rect.bottom + 4;
            rect.right = Math.round(rect.left + markerCircleSize);
            rect.top = Math.round(rect.bottom - markerCircleSize);
            cornerDrawable.setBounds(rect);
            cornerDrawable.draw(canvas);
        }
        if (firstMarkerDrawable != null || secondMarkerDrawable != null) {

            Rect rect = canvas.getClipBounds();
            // The cast applies to the text size before dividing, so 30 px gives 10. The square
            // sits half a marker below the circle; with the example above, top 40+21+5=66, left
            // 45, right 55, bottom 76.
            int markerSize = (int) getTextSize() / 3;
            rect.top = Math.round((rect.bottom / 2) + (circleSize / 2) + (markerSize / 2));
            rect.left = Math.round((rect.right / 2) - (markerSize / 2));
            rect.right = Math.round((rect.right / 2) + (markerSize / 2));
            rect.bottom = Math.round(rect.top + markerSize);

            // Both markers share these bounds, so the second is painted over the first when both
            // are set.
            if (firstMarkerDrawable != null) {
                firstMarkerDrawable.setBounds(rect);
                firstMarkerDrawable.draw(canvas);
            }

            if (secondMarkerDrawable != null) {
                secondMarkerDrawable.setBounds(rect);
                secondMarkerDrawable.draw(canvas);
            }

        }

        // Calling super last paints the day number above the circles and markers.
        super.onDraw(canvas);
    }
}
