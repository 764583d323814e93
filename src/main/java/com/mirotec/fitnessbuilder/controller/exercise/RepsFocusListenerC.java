/*
 * Captures what one reps input needs, the adapter, TargetType, activity, view holder, edit text
 * and reps-changed listener, and on every focus change hands them, with the view and focus flag,
 * to RepsWithHistoryAdapter.onThirdInputFocusChange. The listener keeps no state beyond these
 * references, all fixed at creation.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.util.FormatUtils.TargetType;

final class RepsFocusListenerC implements View.OnFocusChangeListener {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter adapter;
    private final TargetType callback;
    private final ExerciseScreenActivity activity;
    private final RecyclerView.ViewHolder holder;
    private final EditText editText;
    private final ExerciseScreenFragment.OnRepsChangedListener listener;

    private RepsFocusListenerC(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        TargetType callback, ExerciseScreenActivity activity,
        RecyclerView.ViewHolder holder, EditText editText,
        ExerciseScreenFragment.OnRepsChangedListener listener) {
        this.adapter = adapter;
        this.callback = callback;
        this.activity = activity;
        this.holder = holder;
        this.editText = editText;
        this.listener = listener;
    }

    /**
     * Takes TargetType before activity, matching RepsFocusListenerB but not RepsFocusListenerA,
     * and passes them to the handler in that order.
     */
    public static View.OnFocusChangeListener create(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        TargetType callback, ExerciseScreenActivity activity,
        RecyclerView.ViewHolder holder, EditText editText,
        ExerciseScreenFragment.OnRepsChangedListener listener) {
        return new RepsFocusListenerC(adapter, callback, activity, holder, editText, listener);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Runs on both gaining and losing focus; hasFocus tells the handler which one happened.
        ExerciseScreenFragment.RepsWithHistoryAdapter.onThirdInputFocusChange(adapter, callback, activity, holder, editText, listener, view, hasFocus);
    }
}
