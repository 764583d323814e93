/*
 * Checks for other installed apps, launches them and opens their store pages.
 * launchPackageWithAction falls back to openInStore when the package has no launch intent, and
 * openInStore falls back from the store app to the store's web page.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mirotec.fitnessbuilder.controller.BaseActivity;

public class PackageHelper {

    private final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            // Any failure returns false: a missing package is logged at info level and other
            // errors at error level.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            timber.log.Timber.i("No package installed %1$s", packageName);
        } catch (Exception ex) {
            timber.log.Timber.e(ex, "Package manager exception");
        }
        return false;
    }

    public void openInStore(BaseActivity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ex) {
            // Reached when no app handles the market scheme, so the web page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        activity.transitionNext();
    }

    public void launchPackage(BaseActivity activity, String packageName) {
        launchPackageWithAction(activity, packageName, null, false);
    }

    public void launchPackageWithAction(BaseActivity activity, String packageName, String action, boolean excludeFromRecents) {
        Intent intent;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception ex) {
            timber.log.Timber.e(ex, "Package manager exception");
            // A package manager error ends the call here, without launching anything or opening
            // the store.
            return;
        }
        if (intent != null) {
            if (action != null) {
                // Replaces the launcher's action with the given one before starting.
                intent.setAction(action);
            }
            if (excludeFromRecents) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            activity.startActivity(intent);
        } else {
            timber.log.Timber.i("No package installed %1$s", packageName);
            // A null launch intent means there is nothing to launch for this package, so its store
            // page opens instead.
            openInStore(activity, packageName);
        }
    }
}
