/*
 * Sync states with stable integer codes and a running flag. Only STOPPED and FAILED are marked as
 * not running.
 */
package com.mirotec.fitnessbuilder.sync;

public enum SyncStatus {

    STOPPED(0, false /* not running*/),
    PREPARING(1, true /*running*/),
    RETRIEVING_SYSTEM_CONTENT(2, true /*running*/),
    RETRIEVING_USER_CONTENT(3, true /*running*/),
    WAITING_NETWORK(4, true /*running*/),
    PUSHING_USER_CONTENT(5, true /*running*/),
    FAILED(6, false /*not running*/);

    public final int value;
    public final boolean isRunning;

    SyncStatus(int value, boolean isRunning) {
        this.value = value;
        this.isRunning = isRunning;
    }

    /**
     * Searches the codes linearly. An unknown code such as 7 or -1 falls back to STOPPED instead
     * of failing.
     */
    public static SyncStatus buildByValue(int value) {
        for (SyncStatus s: SyncStatus.values()) {
            if (s.value == value) {
                return s;
            }
        }
        return SyncStatus.STOPPED;
    }
}
