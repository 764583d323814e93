package com.mirotec.fitnessbuilder.model;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Static helpers for placeholder ids. The "GENERATED-" prefix must stay the same in newGeneratedId
 * and isGeneratedId.
 */
public abstract class TemporaryIds {

    /**
     * Creates a random id carrying the generated-id prefix
     *
     * @return id string
     */
    public static String newGeneratedId() {
        return "GENERATED-" + UUID.randomUUID().toString();
    }

    /**
     * Creates a temporary id from the current time
     *
     * @return id, <code>negative value of current time</code>
     */
    public static long newTemporaryId() {
        // Negative for any clock after the epoch. Two calls in the same millisecond return the
        // same value.
        return -System.currentTimeMillis();
    }

    public static boolean isGeneratedId(String id) {
        return !TextUtils.isEmpty(id) && id.startsWith("GENERATED-");
    }

    public static boolean isTemporaryId(long id) {
        return id < 0;
    }
}
