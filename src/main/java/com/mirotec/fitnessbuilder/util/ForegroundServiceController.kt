package com.mirotec.fitnessbuilder.util

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Helper class to handle the stopping of a service that is started in the foreground.
 *
 * If [stop] is called after [start] and before the service reports back through [onServiceStopped],
 * the stop is deferred and the service stops itself when [onServiceStopped] is called.
 *
 * @param serviceClass the service class to start and stop.
 */
class ForegroundServiceController(private val serviceClass: Class<out Service>) {

    private var started = false
    private var stopRequested = false

    @Synchronized
    fun start(context: Context, block: ((Intent)->Unit)?) {
        started = true
        // A stop requested before this start must not stop the new run.
        stopRequested = false
        val intent = Intent(context, serviceClass)
        // A null block starts the service with a bare intent.
        block?.invoke(intent)
        ContextCompat.startForegroundService(context, intent)
    }

    @Synchronized
    fun stop(context: Context) {
        // The stop is deferred until the service reports back through onServiceStopped.
        if (started) {
            stopRequested = true
        } else {
            context.stopService(Intent(context, serviceClass))
        }
    }

    @Synchronized
    fun onServiceStopped(service: Service) {
        // Later stop calls now stop the service directly.
        started = false
        if (stopRequested) {
            stopRequested = false
            service.stopSelf()
        }
    }
}
