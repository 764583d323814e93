/*
 * Static helpers for version info, theme colors, locale codes, layout timing and country checks.
 * None keep state: each reads the Context, PackageManager or default Locale at call time, so
 * results follow locale changes without any caching.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.os.ConfigurationCompat;

import com.mirotec.fitnessbuilder.callback.Action;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class AppUtils {
    /**
     * Looks up this app's own package and returns null only when that lookup throws
     * NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Joins name and code as name(code), e.g. 2.4.1 and 57 give 2.4.1(57); a failed lookup yields
     * null(0), because String.format prints a null argument as null.
     */
    public static String getVersionLabel(Context context) {
        return String.format("%1$s(%2$s)", getVersionName(context), getVersionCode(context));
    }

    @ColorInt
    public static int resolveColorAttr(
            @NonNull Context context,
            @AttrRes int colorAttr) {
        int colorRes;
        // Reads the single requested attribute from the context's theme; getColor falls back to 0
        // when it is unset, and after recycle the array must not be read again.
        TypedArray array = context.obtainStyledAttributes(new int[]{colorAttr});
        colorRes = array.getColor(0, 0);
        array.recycle();
        return colorRes;
    }

    public static char getDecimalSeparator2() {
        try {
            // The cast throws for a NumberFormat that is not a DecimalFormat, and the catch then
            // yields '.'; a German default locale, for example, returns ','.
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            return dfs.getDecimalSeparator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return '.';
    }

    /**
     * Fires the supplied {@link Action} once the view has been laid out.
     */
    public static void whenLaidOut(@NonNull final View view, @NonNull final Action action) {
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener before running the action makes it run
                                // once, on the first layout pass after registration, even if the
                                // action itself triggers another layout.
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                action.execute();
                            }
                        }
                );
    }

    public static boolean isNotEnglish() {
        return !isEnglish();
    }

    public static boolean isEnglish() {
        // The ISO3 language ignores the country, so en_GB and en_US both give eng.
        return (Locale.getDefault().getISO3Language().equals("eng"));
    }

    /**
     * Returns e.g. en, it, es etc. Note, Indonesian is special and returns id rather than in.
     */
    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        // Built from id so the comparison uses this runtime's own normalized form of the
        // Indonesian code, whichever form the default locale reports.
        Locale indo = new Locale("id");
        if (language.equals(indo.getLanguage())) {
            return "id";
        }
        return language;
    }

    /**
     * Returns e.g. GB, AU, US etc.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns e.g. en-GB, it-IT etc.
     */
    public static String getLocaleTag() {
        // An empty country still gets the dash, e.g. en-.
        return getLanguageCode() + "-" + getCountryCode();
    }

    public static boolean isInCountry(@NonNull Context context, @NonNull String countryCode) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The network ISO code is lowercase, e.g. gb, hence equalsIgnoreCase; when it is empty,
        // the first configured locale's country decides.
        String networkCountry = manager.getNetworkCountryIso();
        String localeCountry = ConfigurationCompat
                .getLocales(context.getResources()
                        .getConfiguration()).get(0).getCountry();

        return countryCode.equalsIgnoreCase(networkCountry) ||
                countryCode.equalsIgnoreCase(localeCountry);
    }
}
