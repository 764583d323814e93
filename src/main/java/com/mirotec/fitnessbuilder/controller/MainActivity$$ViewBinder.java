/*
 * Binds six views of a MainActivity by id from the given source: the logo container, the app logo,
 * the company logo, the company name, the drawer layout and the company info container.
 * findRequiredView fails binding when any id is missing. Each view is cast to its field's type,
 * except the logo container, which is stored as a plain View. unbind nulls every field so the
 * activity stops referring to its views.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo_container, "field 'logoContainer'");
    // The field's declared type is View, so the found view is stored without castView.
    target.logoContainer = view;
    view = finder.findRequiredView(source, R.id.logo, "field 'logoImageView'");
    target.logoImageView = finder.castView(view, R.id.logo, "field 'logoImageView'");
    view = finder.findRequiredView(source, R.id.company_logo, "field 'companyLogoImageView'");
    target.companyLogoImageView = finder.castView(view, R.id.company_logo, "field 'companyLogoImageView'");
    view = finder.findRequiredView(source, R.id.company_name, "field 'companyNameTextView'");
    target.companyNameTextView = finder.castView(view, R.id.company_name, "field 'companyNameTextView'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.company_info_container, "field 'companyInfoContainer'");
    target.companyInfoContainer = finder.castView(view, R.id.company_info_container, "field 'companyInfoContainer'");
  }

  @Override
  public void unbind(T target) {
    target.logoContainer = null;
    target.logoImageView = null;
    target.companyLogoImageView = null;
    target.companyNameTextView = null;
    target.drawerLayout = null;
    target.companyInfoContainer = null;
  }
}
