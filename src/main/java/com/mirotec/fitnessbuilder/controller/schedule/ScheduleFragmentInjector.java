/*
 * Hands ScheduleFragment its dependencies by writing straight into its fields, one static method
 * per field; note that injectClientRepository fills contentTask. No method checks for null, and a
 * second call simply overwrites the earlier value.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;

public final class ScheduleFragmentInjector {
	public static void injectClientRepository(ScheduleFragment fragment, ContentTask clientRepository) {
		fragment.contentTask = clientRepository;
	}

	public static void injectScheduleStore(ScheduleFragment fragment, CalendarEventSync scheduleStore) {
		fragment.scheduleStore = scheduleStore;
	}

	public static void injectEventScheduler(ScheduleFragment fragment, EventAlarmScheduler alarmScheduler) {
		fragment.alarmScheduler = alarmScheduler;
	}

	public static void injectProductItem(ScheduleFragment fragment, ProductDefinition productItem) {
		fragment.productItem = productItem;
	}
}
