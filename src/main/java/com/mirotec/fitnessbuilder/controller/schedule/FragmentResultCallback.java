/*
 * Bridges the untyped TriConsumer to ScheduleFragment.onResult by casting its three arguments to
 * Context, ContentResolver and EventBus.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

final class FragmentResultCallback implements TriConsumer {
	private final ScheduleFragment fragment;
	private FragmentResultCallback(ScheduleFragment fragment) {
		this.fragment = fragment;
	}

	public static TriConsumer create(ScheduleFragment fragment) {
		return new FragmentResultCallback(fragment);
	}

    @Override
    public void accept(Object context, Object contentResolver, Object eventBus) {
        // Arguments passed in another order or of other types throw ClassCastException here, while
        // nulls pass through the casts.
        fragment.onResult((Context)context, (ContentResolver)contentResolver, (org.greenrobot.eventbus.EventBus)eventBus);
    }
}
