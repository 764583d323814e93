/*
 * Wires the header row holder: the 'also send to' label and the 'email me' checkbox are looked up
 * by id, and a debounced click on the checkbox calls onCheckBoxEmailMeLog, which copies the
 * checkbox state into the share settings.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EmailLogFragment$EmailAdapter$ViewHolderHeader$$ViewBinder<T extends EmailLogFragment.EmailAdapter.ViewHolderHeader>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.textViewEmailAlsoSendTo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.email_also_send_to, "field 'textViewEmailAlsoSendTo'"), R.id.email_also_send_to, "field 'textViewEmailAlsoSendTo'");
        View view = (View) finder.findRequiredView(source, R.id.check_box_email_me_log, "field 'checkBoxEmailMeLog' and method 'onCheckBoxEmailMeLog'");
        // The same found view serves both as the typed checkbox field and as the click target, so
        // the cast and the listener act on one object.
        target.checkBoxEmailMeLog = (CheckBox) finder.castView(view, R.id.check_box_email_me_log, "field 'checkBoxEmailMeLog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCheckBoxEmailMeLog();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.textViewEmailAlsoSendTo = null;
        target.checkBoxEmailMeLog = null;
    }
}
