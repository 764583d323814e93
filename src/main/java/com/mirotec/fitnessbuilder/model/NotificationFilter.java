/*
 * Holds a notification filter as two sets, one of FilterType values and one of Long ids, and
 * passes it between Android components as a Parcelable. A new filter starts with all three types
 * selected and no ids. add, remove and contains send an argument to the matching set by its
 * runtime class and ignore anything else. writeToParcel writes the types as an int array of their
 * ids and then the ids as a long array. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class NotificationFilter implements Parcelable {

    private Set<FilterType> types = new HashSet<>();
    private Set<Long> ids = new HashSet<>();

    /**
     * Starts with all three FilterType constants in the type set and an empty id set.
     */
    public NotificationFilter() {
        types.add(FilterType.WORKOUT);
        types.add(FilterType.ALL_CLIENTS);
        types.add(FilterType.WORKOUT_LOG);
    }

    public NotificationFilter(Parcel in) {
        // The int array holds FilterType ids. Each id maps back through buildById, which yields
        // null when no constant has that id.
        int[] intArray = in.createIntArray();
        for (int id : intArray) {
            types.add(FilterType.buildById(id));
        }

        long[] longArray = in.createLongArray();
        for (long id : longArray) {
            ids.add(id);
        }
    }

    /**
     * Returns the live set, so changes made through it change this filter.
     */
    public Set<FilterType> getTypes() {
        return types;
    }

    public Set<Long> getIds() {
        return ids;
    }

    /**
     * Counts entries in both sets, so the default filter has size 3.
     */
    public int size() {
        return types.size() + ids.size();
    }

    public boolean isEmpty() {
        return types.isEmpty() && ids.isEmpty();
    }

    public void add(Object obj) {
        if (obj instanceof FilterType) {
            types.add((FilterType)obj);

        } else if (obj instanceof Long) {
            // Only a boxed Long reaches ids. An Integer such as 5 matches neither branch and is
            // ignored, as is null.
            ids.add((Long)obj);
        }
    }

    public void remove(Object obj) {
        if (obj instanceof FilterType) {
            types.remove(obj);

        } else if (obj instanceof Long) {
            ids.remove(obj);
        }
    }

    public boolean contains(Object obj) {
        if (obj instanceof FilterType) {
            return types.contains(obj);
        }
        if (obj instanceof Long) {
            return ids.contains(obj);
        }

        return false;
    }

    public void clear() {
        types.clear();
        ids.clear();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Maps each type to its id through IdFunction, then unboxes the ids into an int array. The
        // array order follows HashSet iteration, which is fine because the reader rebuilds a set.
        int[] typeArray = com.google.common.primitives.Ints.toArray(com.google.common.collect.Collections2.transform(types, IdFunction.getInstance()));
        dest.writeIntArray(typeArray);

        long[] idsArray = com.google.common.primitives.Longs.toArray(ids);
        dest.writeLongArray(idsArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum FilterType {
        WORKOUT (1),
        WORKOUT_LOG (2),
        ALL_CLIENTS (3);

        public final int id;

        FilterType(int id) {
            this.id = id;
        }

        public static FilterType buildById(int id) {
            for (FilterType t : values()) {
                if (t.id == id)
                    return t;
            }
            return null;
        }
    }

    public static final Parcelable.Creator<NotificationFilter> CREATOR = new Parcelable.Creator<NotificationFilter>() {
        @Override
        public NotificationFilter createFromParcel(Parcel source) {
            return new NotificationFilter(source);
        }

        @Override
        public NotificationFilter[] newArray(int size) {
            return new NotificationFilter[size];
        }
    };
}
