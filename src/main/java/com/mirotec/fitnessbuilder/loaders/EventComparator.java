/*
 * Orders Reminder objects by startDate3, with null values first. One shared instance is exposed
 * through getInstance, and the private constructor keeps other code from creating more.
 */
package com.mirotec.fitnessbuilder.loaders;

import com.mirotec.fitnessbuilder.model.Reminder;

import java.util.Comparator;

final class EventComparator implements Comparator<Reminder>
{

        private static final EventComparator instance = new EventComparator();

        private EventComparator() {}

        public static Comparator<Reminder> getInstance()
        {
            return instance;
        }

        @Override
        public int compare(Reminder a, Reminder b)
        {
            // Null against null gives 0, null against a set value gives -1, a set value against
            // null gives 1; otherwise the values' own compareTo decides, ascending.
            return a.startDate3 == null ? (b.startDate3 == null ? 0 : -1)
                    : b.startDate3 == null ? 1 : a.startDate3.compareTo(b.startDate3);
        }

}
