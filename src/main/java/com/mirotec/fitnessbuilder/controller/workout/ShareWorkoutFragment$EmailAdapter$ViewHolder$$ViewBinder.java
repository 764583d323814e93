/*
 * Connects each email row's edit field and its three buttons to the row holder, and routes their
 * clicks to onAddEmail, onAddUser and onDeleteItem. bind runs from the holder's constructor, once
 * per holder. unbind clears the four fields but leaves the click listeners on the views.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ShareWorkoutFragment$EmailAdapter$ViewHolder$$ViewBinder<T extends ShareWorkoutFragment.EmailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup fails with this description if the id is absent from the row
        // layout, so a renamed id shows up at the first bind rather than as a null field later.
        view = (View)finder.findRequiredView(source, R.id.edittext_email, "field \'emailEditText\'");
        target.emailEditText = finder.castView(view, R.id.edittext_email, "field \'emailEditText\'");
        view = (View)finder.findRequiredView(source, R.id.btn_add_email, "field \'btnAddEmail\' and method \'onAddEmail\'");
        target.btnAddEmail = view;
        // DebouncingOnClickListener collapses rapid repeat clicks into one, so a double tap on add
        // does not run onAddEmail twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onAddEmail();
          }
        });
        view = (View)finder.findRequiredView(source, R.id.btn_add_user, "field \'btnAddUser\' and method \'onAddUser\'");
        target.btnAddUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onAddUser();
          }
        });
        view = (View)finder.findRequiredView(source, R.id.btn_add_delete_item, "field \'btnDelete\' and method \'onDeleteItem\'");
        target.btnDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onDeleteItem();
          }
        });
    }

    @Override
    public void unbind(T target) {
        target.emailEditText = null;
        target.btnAddEmail = null;
        target.btnAddUser = null;
        target.btnDelete = null;
    }
}
