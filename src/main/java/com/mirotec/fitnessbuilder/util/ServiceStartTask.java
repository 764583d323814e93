/*
 * Handler callback that RestTimer posts for short delays. When run, it asks the owning RestTimer
 * for the RestTimerService intent that wraps the stored message. It then starts that service from
 * the owner's context.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Intent;

/**
 * Callback from a handler delay that starts a `RestTimerService`.
 */
final class ServiceStartTask implements Runnable {

    private final RestTimer owner;
    private final Intent intent;

    private ServiceStartTask(RestTimer owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    public static Runnable create(RestTimer owner, Intent intent) {
        return new ServiceStartTask(owner, intent);
    }

    @Override
    public void run() {
        Intent serviceIntent = owner.createServiceIntent(intent);
        owner.context.startService(serviceIntent);
    }
}
