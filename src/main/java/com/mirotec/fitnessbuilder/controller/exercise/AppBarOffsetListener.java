/*
 * Forwards app bar scroll offset changes to a static handler on ExerciseScreenFragment, passing
 * the fragment it was created with, the AppBarLayout and the vertical offset unchanged.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import com.google.android.material.appbar.AppBarLayout;

final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    private final ExerciseScreenFragment fragment;

    private AppBarOffsetListener(ExerciseScreenFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so instances are built only through this factory.
     */
    public static AppBarLayout.OnOffsetChangedListener create(ExerciseScreenFragment fragment) {
        return new AppBarOffsetListener(fragment);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        ExerciseScreenFragment.onAppBarOffsetChanged(fragment, appBarLayout, verticalOffset);
    }
}
