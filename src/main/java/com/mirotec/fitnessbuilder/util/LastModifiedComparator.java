/*
 * Singleton raw Comparator that orders File objects by last-modified time, oldest first; any
 * argument that is not a File throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.util;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    private static final LastModifiedComparator INSTANCE = new LastModifiedComparator();

    private LastModifiedComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        // Long.compare avoids overflow from subtracting timestamps. lastModified returns 0 for a
        // missing file, so such entries sort first.
        return Long.compare(((File)o1).lastModified(),
                ((File)o2).lastModified());
    }
}
