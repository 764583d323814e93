// Test helper: waits, running the main looper, until a condition holds (loaders and the sync run on
// background threads; fails after ten seconds), and runs a sync a screen started.
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mirotec.fitnessbuilder.service.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

final class Waits {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the sync a screen started, as Android would, until it stops itself; then destroys it. */
    static void runStartedSync(Application app) throws InterruptedException {
        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(SyncService.class.getName().equals(start.getComponent().getClassName()));
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 30_000;
        while (!shadowOf(sync.get()).isStoppedBySelf()) {
            assertTrue("the sync did not end in time", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        sync.destroy(); // as Android does once the service stopped itself, after what was posted before
    }
}
