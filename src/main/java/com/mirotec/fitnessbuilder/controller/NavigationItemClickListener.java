/*
 * Dialog click listener tied to one navigation fragment and one BaseFragment item. Each click
 * passes both, with the dialog and button index, to NavigationFragment's static handleItemClick,
 * so each listener instance serves exactly one item.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.DialogInterface;

final class NavigationItemClickListener implements DialogInterface.OnClickListener {

    private final NavigationFragment fragment;
    private final BaseFragment item;

    private NavigationItemClickListener(NavigationFragment fragment, BaseFragment item) {
        this.fragment = fragment;
        this.item = item;
    }

    public static DialogInterface.OnClickListener create(NavigationFragment fragment, BaseFragment item) {
        return new NavigationItemClickListener(fragment, item);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NavigationFragment.handleItemClick(fragment, item, dialog, which);
    }
}
