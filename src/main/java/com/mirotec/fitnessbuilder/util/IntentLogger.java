/*
 * Writes one Timber debug line per intent that names an explicit component: message, short class
 * name, action and data URI. Implicit intents and a null array are skipped.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.ComponentName;
import android.content.Intent;

public class IntentLogger {
    public static void logIntents(String msg, Intent ... intents) {
        if (intents != null) {
            for (Intent intent : intents) {
                ComponentName componentName = intent.getComponent();
                if (componentName != null) {
                    timber.log.Timber.d("%1s%2s. Action = %3s, uri = %4s", msg, componentName.getShortClassName(), intent.getAction(), intent.getData());
                }
            }
        }
    }
}
