/*
 * Binds GenderSwitch's male and female image views by resource id into its fields, and nulls them
 * on unbind. GenderSwitch binds right after inflating its layout.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

// Generated code from Butter Knife. Do not modify!
public class GenderSwitch$$ViewBinder<T extends GenderSwitch> implements ButterKnife.ViewBinder<T> {
  /**
   * Both ids are required and cast to the field types. The quoted strings name the fields being
   * filled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gender_male_button, "field 'maleView'");
    target.maleView = finder.castView(view, R.id.gender_male_button, "field 'maleView'");
    view = finder.findRequiredView(source, R.id.gender_female_button, "field 'femaleView'");
    target.femaleView = finder.castView(view, R.id.gender_female_button, "field 'femaleView'");
  }

  /**
   * Clears exactly the two fields that bind set.
   */
  @Override public void unbind(T target) {
    target.maleView = null;
    target.femaleView = null;
  }
}
