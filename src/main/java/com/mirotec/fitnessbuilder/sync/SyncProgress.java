/*
 * Immutable snapshot of a sync status with a loaded count and a total count, mapped to JSON keys
 * of the same names through Gson annotations.
 */
package com.mirotec.fitnessbuilder.sync;

import com.google.gson.annotations.SerializedName;

public class SyncProgress {

    @SerializedName("status")
    public final SyncStatus status;

    @SerializedName("loadedCount")
    public final double loadedCount;

    @SerializedName("totalCount")
    public final int totalCount;

    public SyncProgress(SyncStatus status, double loadedCount, int totalCount) {
        this.status = status;
        this.loadedCount = loadedCount;
        this.totalCount = totalCount;
    }
}
