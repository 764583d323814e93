/*
 * Fills a pager row's holder with its ViewPager and CircleIndicator, each looked up as required
 * and cast to its type, and nulls both on unbind. No click handling is attached.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.CircleIndicator;

public class HomeActivityFragment$HomeAdapter$ViewHolderPager$$ViewBinder<T extends HomeActivityFragment.HomeAdapter.ViewHolderPager> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The single local is reused for each lookup; a missing id or a wrong view type makes bind
        // throw.
        View views = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(views, R.id.viewpager, "field 'viewPager'");
        views = (View) finder.findRequiredView(source, R.id.indicator, "field 'circleIndicator'");
        target.circleIndicator = (CircleIndicator) finder.castView(views, R.id.indicator, "field 'circleIndicator'");
    }

    public void unbind(T target) {
        target.viewPager = null;
        target.circleIndicator = null;
    }

}
