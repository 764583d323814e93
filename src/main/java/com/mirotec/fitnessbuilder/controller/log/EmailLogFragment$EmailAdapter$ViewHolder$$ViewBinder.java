/*
 * Wires one e-mail row holder: it binds the edit field and three buttons by id and routes each
 * button's click to the matching holder method through a debouncing listener, so rapid repeated
 * taps collapse into one call. unbind drops the four view references but leaves the listeners on
 * the views.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EmailLogFragment$EmailAdapter$ViewHolder$$ViewBinder<T extends EmailLogFragment.EmailAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.emailEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edittext_email, "field 'emailEditText'"), R.id.edittext_email, "field 'emailEditText'");
        // The found view is kept both as the field and as the click target, so a missing button
        // fails here before any listener is set.
        View view = (View) finder.findRequiredView(source, R.id.btn_add_email, "field 'btnAddEmail' and method 'onAddEmail'");
        target.btnAddEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddEmail();
            }
        });
        View view2 = (View) finder.findRequiredView(source, R.id.btn_add_user, "field 'btnAddUser' and method 'onAddUser'");
        target.btnAddUser = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddUser();
            }
        });
        // The delete button maps to onDeleteItem, which removes the row at the holder's current
        // adapter position.
        View view3 = (View) finder.findRequiredView(source, R.id.btn_add_delete_item, "field 'btnDelete' and method 'onDeleteItem'");
        target.btnDelete = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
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
