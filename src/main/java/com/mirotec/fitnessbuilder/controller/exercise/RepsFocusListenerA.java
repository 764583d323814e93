/*
 * Captures what one reps input needs, the adapter, activity, TargetType, view holder, edit text
 * and reps-changed listener, and on every focus change hands them, with the view and focus flag,
 * to RepsWithHistoryAdapter.onFirstInputFocusChange. The listener keeps no state beyond these
 * references, all fixed at creation.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.util.FormatUtils.TargetType;

final class RepsFocusListenerA implements View.OnFocusChangeListener {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter adapter;
    private final ExerciseScreenActivity activity;
    private final TargetType callback;
    private final RecyclerView.ViewHolder holder;
    private final EditText editText;
    private final ExerciseScreenFragment.OnRepsChangedListener listener;

    private RepsFocusListenerA(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        ExerciseScreenActivity activity, TargetType callback,
        RecyclerView.ViewHolder holder, EditText editText,
        ExerciseScreenFragment.OnRepsChangedListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.callback = callback;
        this.holder = holder;
        this.editText = editText;
        this.listener = listener;
    }

    /**
     * Argument order here is adapter, activity, TargetType; RepsFocusListenerB and
     * RepsFocusListenerC take TargetType before activity, so swapping factories needs the
     * arguments reordered.
     */
    public static View.OnFocusChangeListener create(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        ExerciseScreenActivity activity, TargetType callback,
        RecyclerView.ViewHolder holder, EditText editText,
        ExerciseScreenFragment.OnRepsChangedListener listener) {
        return new RepsFocusListenerA(adapter, activity, callback, holder, editText, listener);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Runs on both gaining and losing focus; hasFocus tells the handler which one happened.
        ExerciseScreenFragment.RepsWithHistoryAdapter.onFirstInputFocusChange(adapter, activity, callback, holder, editText, listener, view, hasFocus);
    }
}
