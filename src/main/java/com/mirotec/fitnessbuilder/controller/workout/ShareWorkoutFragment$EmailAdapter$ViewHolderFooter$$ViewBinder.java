/*
 * Wires the footer row of the share list: the instruction spinner, the comment field, two
 * checkboxes and an info icon. Spinner selections go to onInstructionItemSelected with the chosen
 * position, checkbox clicks go to onCheckBoxPublic and onCheckBoxNotify, and icon clicks go to
 * onPublicInfo. unbind clears the four stored fields.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ShareWorkoutFragment$EmailAdapter$ViewHolderFooter$$ViewBinder<T extends ShareWorkoutFragment.EmailAdapter.ViewHolderFooter> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, R.id.spinner_challenge_message, "field \'spinnerInstruction\' and method \'onInstructionItemSelected\'");
        target.spinnerInstruction = finder.castView(view, R.id.spinner_challenge_message, "field \'spinnerInstruction\'");
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
            // Only the selected position is passed on; the parent view, the item view and the row
            // id are dropped.
            target.onInstructionItemSelected(p2);
          }

          // Losing the selection changes nothing, so the last chosen message stays in the share
          // request.
          @Override
          public void onNothingSelected(AdapterView<?> p0) {
          }
        });
        view = (View)finder.findRequiredView(source, R.id.edittext_instruction, "field \'editTextInstruction\'");
        target.editTextInstruction = finder.castView(view, R.id.edittext_instruction, "field \'editTextInstruction\'");
        view = (View)finder.findRequiredView(source, R.id.check_box_public, "field \'checkBoxPublic\' and method \'onCheckBoxPublic\'");
        target.checkBoxPublic = finder.castView(view, R.id.check_box_public, "field \'checkBoxPublic\'");
        // Click listeners are used rather than checked-change listeners, so the setChecked calls
        // in bindFooter do not call back into the holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onCheckBoxPublic();
          }
        });
        view = (View)finder.findRequiredView(source, R.id.check_box_notify, "field \'checkBoxNotify\' and method \'onCheckBoxNotify\'");
        target.checkBoxNotify = finder.castView(view, R.id.check_box_notify, "field \'checkBoxNotify\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onCheckBoxNotify();
          }
        });
        // The info icon has no field; only its click is bound.
        view = (View)finder.findRequiredView(source, R.id.ic_public_info, "method \'onPublicInfo\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onPublicInfo();
          }
        });
    }

    @Override
    public void unbind(T target) {
        target.spinnerInstruction = null;
        target.editTextInstruction = null;
        target.checkBoxPublic = null;
        target.checkBoxNotify = null;
    }
}
