/*
 * Callbacks a sync uses to check the network, reconnect and report progress.
 */
package com.mirotec.fitnessbuilder.sync;

public interface SyncStateListener {
    boolean isOnline();
    /**
     * PullSync stops when this returns false; PushSync ignores the result.
     */
    boolean reconnect();
    void onProgress(SyncStatus status, EntityType stage, double current, int total);
}
