/*
 * Binds ProSettingsFragment's views from its inflated layout. Three required views fill the logo,
 * full name and display name fields. The image container and the save button get click listeners
 * that call onLogoClick and onSaveClick. unbind clears the three fields but leaves the click
 * listeners attached to their views.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ProSettingsFragment$$ViewBinder<T extends ProSettingsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
        target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");

        view = finder.findRequiredView(source, R.id.et_full_name, "field 'etFullName'");
        target.etFullName = finder.castView(view, R.id.et_full_name, "field 'etFullName'");

        view = finder.findRequiredView(source, R.id.et_display_name, "field 'etDisplayName'");
        target.etDisplayName = finder.castView(view, R.id.et_display_name, "field 'etDisplayName'");

        view = finder.findRequiredView(source, R.id.image_container, "method 'onLogoClick'");
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a double tap opens only one dialog or picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onLogoClick();

            }
        });
        // Save is debounced the same way, which keeps one double tap from running onSaveClick and
        // its back navigation twice.
        view = finder.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onSaveClick();

            }
        });
    }

    @Override
    public void unbind(T target) {

        // Only the field references are dropped; the click listeners set in bind stay on the
        // views.
        target.imgLogo = null;
        target.etFullName = null;
        target.etDisplayName = null;
    }
}
