/*
 * Shows the hints layout and, when one of the five hint views is tapped, posts a HintSelected
 * event on the event bus carrying that view's position inside the hints container.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

public class HintsFragment extends BaseFragment {

  public static final String FRAGMENT_TAG = HintsFragment.class.getName();
  @Bind(R.id.hints_container)
  LinearLayout hintsContainer;

  @Override
  public String getFragmentTag() {
    return FRAGMENT_TAG;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_builder_hints, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  @OnClick({R.id.body_part_hint, R.id.equipment_hint, R.id.category_hint, R.id.search_hint, R.id
      .gender_hint})
  public void onBodyPartHintClick(View clickedView) {
    // The index is the view's position among the container's direct children, taken from layout
    // order and not from the id list in the annotation. A clicked view that is not a direct child
    // gives -1.
    int position = hintsContainer.indexOfChild(clickedView);
    eventBus.post(new HintSelected(position));
  }

  /**
   * The fragment only posts events and has no subscriber methods, so it does not register with the
   * bus.
   */
  @Override
  protected boolean shouldRegisterEventBus() {
    return false;
  }

  /**
   * Posted with the child index of the tapped hint.
   */
  public static class HintSelected {
    public final int index;

    public HintSelected(int index) {
      this.index = index;
    }
  }
}
