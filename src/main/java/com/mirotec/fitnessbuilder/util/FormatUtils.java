/*
 * Parses and formats numeric and time text, mostly turning bad or non-positive input into 0 or an
 * empty string instead of throwing. Time has two forms. formatTime reads digits either as packed
 * h:mm:ss digits or, with showZeroMinutes, as a count of seconds, and parseTimeToSeconds turns an
 * h:mm:ss string back into seconds. normalizeTimeInput and formatSeconds are entry points built on
 * formatTime. The decimal helpers rewrite ',' and '.' to one separator so either key works, and
 * TargetType maps stored integer codes to target kinds.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FormatUtils {
    /**
     * Each constant carries a fixed code, 0 to 9 in declaration order, which buildByValue uses to
     * rebuild the constant from a stored int.
     */
    public enum TargetType {
        REPS(0), WEIGHT(1), TIME(2), LEVEL(3), INCLINE(4), SPEED(5), DISTANCE(6), CALORIES(7), MIN_HR(8), MAX_HR(9);

        TargetType(int v) {
            value = v;
        }

        public final int value;

        /**
         * Linear search by code; any code outside 0..9 falls back to REPS rather than failing.
         */
        public static TargetType buildByValue(int v) {
            for (TargetType type : TargetType.values()) {
                if (type.value == v) return type;
            }
            return TargetType.REPS;
        }

        /**
         * Returns the kind one code lower, e.g. LEVEL (3) gives TIME (2). TIME jumps to MAX_HR
         * instead of WEIGHT, and REPS maps to itself because code -1 has no match.
         */
        public static TargetType getLeftValue(TargetType targetType) {
            if (targetType == TargetType.TIME) return TargetType.MAX_HR;
            else return buildByValue(targetType.value - 1);
        }
    }

    /**
     * A comma is accepted as the decimal point, so "2,5" gives 2.5; text that still fails to parse
     * gives 0.
     */
    public static float parseFloatSafe(String value) {
        try {
            return Float.parseFloat(value.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Non-positive values give an empty string. Otherwise at most two fraction digits are kept and
     * trailing zeros dropped, e.g. 2.5 gives "2.5" and 3.0 gives "3", with the default locale's
     * separator.
     */
    public static String formatFloat(float value) {
        if (value <= 0) return "";
        return new DecimalFormat("#.##").format(value);
    }

    public static String formatDecimal(CharSequence source) {
        String sourceString = source.toString();
        char decimalSeparator = AppUtils.getDecimalSeparator2();
        // Both ',' and '.' become the app separator, so either key gives the same result.
        sourceString = sourceString.replace(",", String.valueOf(decimalSeparator)).replace(".", String.valueOf(decimalSeparator));
        int sepIndex = sourceString.indexOf(decimalSeparator);
        // A lone separator stays as typed (ExerciseRepMaxCalculatorActivity clears it).
        if (sepIndex == 0 && sourceString.length() > 1) {
            sourceString = "0" + sourceString;
            sepIndex++;
        }
        // For whole-number input, "09" becomes 0, separator, 9. An all-zero value such as "000"
        // collapses to "0", and anything above 9999 loses its last typed digit, e.g. "12345" gives
        // "1234".
        if (sepIndex == -1) {
            if (sourceString.length() == 2 && sourceString.charAt(0) == '0') //09
                return sourceString.charAt(0) + String.valueOf(decimalSeparator) + sourceString.charAt(1);
            else if (Float.parseFloat(sourceString) == 0) {
                return "0";
            } else if (Float.parseFloat(sourceString) > 9999) {
                return sourceString.substring(0, sourceString.length() - 1);
            } else
                return sourceString;

        }
        String ip = sourceString.substring(0, sepIndex);
        String fp = sourceString.substring(sepIndex + 1);
        // Drops a second separator, so with '.' as separator "1..5" gives "1.5". The fraction is
        // then cut, not rounded, to two digits, so "1.239" gives "1.23".
        fp = fp.replace(".", "").replace(",", "");
        if (fp.length() < 3)
            return ip + decimalSeparator + fp;
        else
            return ip + decimalSeparator + fp.substring(0, 2);
    }

    /**
     * Input containing '.' or ',' comes back with those stripped and nothing else done. Colons are
     * removed before the number is read, so "1:30" and "130" are read alike.
     */
    public static String formatTime(CharSequence source, boolean normalize, boolean showZeroMinutes) {
        String sourceString = source.toString();
        String numStr = source.toString();
        if (numStr.contains(".") || numStr.contains(",")) {
            return numStr.replace(".", "").replace(",", "");
        }
        numStr = numStr.replace(":", "");
        int input = parseIntSafe(numStr);
        // Text starting with '0' stays close to how it was typed. "0" stays "0", "05" becomes
        // "0:5", and three or four characters pass unchanged. A five-character entry with '0' at
        // index 2, such as "0:053", becomes "0:53"; other five-character entries fall through.
        if (sourceString.length() > 0 && sourceString.charAt(0) == '0') {
            switch (sourceString.length()) {
                case 1: {
                    return "0";
                }
                case 2: {
                    if (sourceString.charAt(1) == ':')
                        return "0";
                    else
                        return "0:" + input;
                }
                case 3: {
                    return sourceString;
                }
                case 4: {
                    return sourceString;
                }
                case 5: {
                    if (sourceString.charAt(2) == '0') {
                        return "0:" + input;
                    }
                    break;
                }
            }
        }
        // hu is set when the hours take two digits
        int hd = 0, hu = 0;
        // In digit mode the last two digits are seconds, the two before them minutes and the rest
        // hours, e.g. 13045 gives 1 h, 30 min, 45 s.
        int sd = input % 100;
        int rest = input - sd;
        int md = (rest / 100) % 100;
        hd = (rest - md * 100) / 10000;
        // Seconds mode replaces that split with division of a second count, e.g. 3725 gives 1 h, 2
        // min, 5 s.
        if (showZeroMinutes) {
            sd = input % 60;
            rest = input - sd;
            md = (rest % 3600) / 60;
            hd = (rest - md * 60) / 3600;
            if (hd > 9) hu = 2;
        }
        // Seconds of 60..99 carry into minutes only when minutes are already present. For example,
        // 175 (1 min 75 s) becomes 2 min 15 s, while 75 alone stays 75 seconds. Minutes of 60..100
        // carry into hours the same way.
        if (normalize) {
            if (sd > 59 && sd < 100 && md > 0) {
                md++;
                sd = sd % 60;
            }
            if (md > 59 && md <= 100) {
                hd++;
                md = md % 60;
            }
            hu = hd > 9 ? 2 : 0;
        }
        // In raw digit mode hours stay at one digit: a result of ten or more hours drops the last
        // typed character and formats again, e.g. "100000" retries as "10000" and gives "1:00:00".
        if (hd > 9 && !showZeroMinutes && hu == 0) return formatTime(sourceString.substring(0, sourceString.length() - 1), false, false);
        // Zero parts start empty. Without hours the minutes are unpadded, and without hours or
        // minutes the seconds are too, e.g. 65 seconds gives "1:05" and 5 gives "5". The checks
        // below put back "00" for a zero part under a non-zero higher part.
        String sdString = sd == 0 ? "" : String.format(Locale.getDefault(), "%02d", sd);
        String mdString = md == 0 ? "" : String.format(Locale.getDefault(), "%02d", md) + ":";
        String hdString = hd == 0 ? "" : String.valueOf(hd) + ":";
        if (hd == 0) {
            if (md < 10)
                mdString = String.valueOf(md) + ":";
            if (md == 0) {
                mdString = "";
                if (sd < 10)
                    sdString = String.valueOf(sd);
            }
        }
        if (sd == 0 && md != 0)
            sdString = "00";
        if (sd == 0 && md == 0 && hd != 0) {
            sdString = "00";
            mdString = "00:";
        }
        if (sd != 0 && md == 0 && hd != 0)
            mdString = "00:";
        return hdString + mdString + sdString;
    }

    /**
     * Reads one to three fields as s, m:s or h:m:s, e.g. "1:02:05" gives 3725. Four or more fields
     * give 0, as does any non-numeric field, including an empty string.
     */
    public static long parseTimeToSeconds(String time) {
        long output = 0;
        String[] units = time.split(":");
        try {
            switch (units.length) {
                case 1: {
                    output = Integer.parseInt(units[0]);
                    break;
                }
                case 2: {
                    output = Integer.parseInt(units[1]) + Integer.parseInt(units[0]) * 60;
                    break;
                }
                case 3: {
                    output = Integer.parseInt(units[2]) + Integer.parseInt(units[1]) * 60 + Integer.parseInt(units[0]) * 3600;
                    break;
                }
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return output;
    }

    /**
     * Non-positive values give an empty string. Others go through formatTime in seconds mode, e.g.
     * 3725 gives "1:02:05", which parseTimeToSeconds reads back as 3725.
     */
    public static String formatSeconds(int sec) {
        if (sec <= 0) return "";
        return formatTime(String.valueOf(sec), false, true);
    }

    /**
     * One or two digits are read as seconds, with 60 to 99 spilling into one minute: "7" gives
     * "0:07" and "75" gives "1:15". These results then pass the checks below unchanged.
     */
    public static String normalizeTimeInput(CharSequence source) {
        String sourceString = source.toString();
        try {
            if (sourceString.length() == 1 || sourceString.length() == 2) {
                int number = Integer.parseInt(sourceString);
                if (number < 60) {
                    if (number < 10)
                        sourceString = "0:0" + number;
                    else
                        sourceString = "0:" + number;
                }
                if (number >= 60) {
                    number -= 60;
                    if (number < 10)
                        sourceString = "1:0" + number;
                    else
                        sourceString = "1:" + number;
                }
            }
            // Three characters led by '0' are read as seconds once ':' is dropped, e.g. "0:5"
            // gives "0:05".
            if (sourceString.length() == 3 && sourceString.charAt(0) == '0') {
                int number = Integer.parseInt(sourceString.replace(":", ""));
                return "0:0" + number;
            }
            // For four characters led by '0' with ':' at index 2, a zero is shifted in, so "00:5"
            // gives "0:50". Otherwise the part from index 2 is read as seconds, and 60 or more
            // rolls into a minute, so "0:75" gives "1:15". Other input of four or more characters
            // goes to formatTime with normalizing on.
            if (sourceString.length() == 4 && sourceString.charAt(0) == '0') {
                if (sourceString.charAt(2) == ':') {
                    return sourceString.substring(1) + "0";
                } else {
                    int number = Integer.parseInt(sourceString.substring(2));
                    if (number >= 60) {
                        number -= 60;
                        if (number < 10)
                            return "1:0" + number;
                        else
                            return "1:" + number;
                    }
                }
            } else if (sourceString.length() >= 4) {
                return formatTime(sourceString, true, false);
            }
            return sourceString;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Rewrites ',' and '.' to the default locale's decimal separator, or to '.' when its
     * NumberFormat is not a DecimalFormat. Zero, empty or unparsable text gives an empty string. A
     * leading separator gets a '0', e.g. with ',' as separator ".5" gives "0,5".
     */
    public static String formatLocalDecimal(CharSequence source) {
        try {
            String localeText = source.toString();
            if (Float.parseFloat(localeText.replace(",", ".")) == 0) return "";
            char decimalSeparator = '.';
            NumberFormat nf = NumberFormat.getInstance();

            if (nf instanceof DecimalFormat) {
                decimalSeparator = ((DecimalFormat) nf).getDecimalFormatSymbols().getDecimalSeparator();
            }
            localeText = localeText.replace(".", String.valueOf(decimalSeparator)).replace(",", String.valueOf(decimalSeparator));
            if (localeText.charAt(0) == decimalSeparator)
                return "0" + localeText;
            else return localeText;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Null, empty, non-numeric or out-of-range text gives 0.
     */
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String intToText(int value) {
        if (value <= 0) return "";
        return String.valueOf(value);
    }

    /**
     * Years count as 365 days and months as 30, and start only above 365 days, so exactly 365 days
     * shows "12 m 5 d". Zero years, months, days and hours are omitted, while minutes and seconds
     * always appear padded, e.g. 90061000 ms gives "1 d 01:01:01" and 0 gives "00:00".
     */
    public static String formatElapsedMillis(long millis_elapsed) {
        String elapsedTime = "";
        int elapsedDays = (int) TimeUnit.MILLISECONDS.toDays(millis_elapsed);
        int elapsedYears = 0, elapsedMonths = 0;
        if (elapsedDays > 365) {
            elapsedYears = elapsedDays / 365;
            elapsedDays = elapsedDays - 365 * elapsedYears;
        }
        if (elapsedDays >= 30) {
            elapsedMonths = elapsedDays / 30;
            elapsedDays = elapsedDays - 30 * elapsedMonths;
        }
        int elapsedHours = (int)(TimeUnit.MILLISECONDS.toHours(millis_elapsed) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millis_elapsed)));
        int elapsedMinutes = (int)(TimeUnit.MILLISECONDS.toMinutes(millis_elapsed) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis_elapsed)));
        int elapsedSeconds = (int)(TimeUnit.MILLISECONDS.toSeconds(millis_elapsed) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis_elapsed)));
        elapsedTime = elapsedYears == 0 ? elapsedTime : elapsedTime + elapsedYears + " y ";
        elapsedTime = elapsedMonths == 0 ? elapsedTime : elapsedTime + elapsedMonths + " m ";
        elapsedTime = elapsedDays == 0 ? elapsedTime : elapsedTime + elapsedDays + " d ";
        elapsedTime = elapsedHours == 0 ? elapsedTime : elapsedTime + (elapsedHours < 10 ? "0" + elapsedHours : elapsedHours) + ":";
        elapsedTime = elapsedTime + (elapsedMinutes < 10 ? "0" +elapsedMinutes : elapsedMinutes) + ":";
        elapsedTime = elapsedTime + (elapsedSeconds < 10 ? "0" +elapsedSeconds : elapsedSeconds + "");
        return elapsedTime;
    }

    /**
     * Scales by screen density, e.g. 16 dp at density 2.0 gives 32 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, context.getResources().getDisplayMetrics());
    }
}
