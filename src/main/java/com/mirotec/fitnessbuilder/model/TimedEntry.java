/*
 * Base for entries with a start and an end date. It also inherits the TemporaryIds static helpers.
 * Subclasses pass their builder or Parcel to these constructors first, which makes the two dates
 * the leading part of every subclass parcel. TimedEntryBuilder holds the dates for subclass
 * builders and can seed them from an existing entry.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDateTime;

public abstract class TimedEntry extends TemporaryIds implements Parcelable {
    public final LocalDateTime startDate;
    public final LocalDateTime endDate;

    public TimedEntry(TimedEntryBuilder builder) {
        startDate = builder.startDate;
        endDate = builder.endDate;
    }

    public TimedEntry(Parcel in) {
        // readSerializable returns null where null was written, so a missing date survives the
        // round trip.
        startDate = (LocalDateTime) in.readSerializable();
        endDate = (LocalDateTime) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
    }

    public static abstract class TimedEntryBuilder<T extends TimedEntry> implements Buildable<T> {
        protected LocalDateTime startDate;
        protected LocalDateTime endDate;

        /**
         * A null param leaves both dates null. Otherwise the date references are copied from
         * param.
         */
        public TimedEntryBuilder(TimedEntry param) {
            if (param == null) {
                return;
            }
            startDate = param.startDate;
            endDate = param.endDate;
        }

        /**
         * Returns TimedEntryBuilder<T>, so a chain continued after this call loses the subclass
         * setters unless the result is cast.
         */
        public TimedEntryBuilder<T> setStartDate(LocalDateTime startDate) {
            this.startDate = startDate;
            return this;
        }

        public TimedEntryBuilder<T> setEndDate(LocalDateTime endDate) {
            this.endDate = endDate;
            return this;
        }
    }
}
