/*
 * Static text helpers; indexOfNth, findLastDigitIndex and countOccurrences serve SelectionState's
 * cursor tracking.
 */
package com.mirotec.fitnessbuilder.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String normalizeNewlines(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Turns lone carriage returns into newlines and leaves CRLF pairs intact, e.g. "a\rb\r\nc"
        // becomes "a\nb\r\nc".
        return text.replaceAll("\r(?!\n)", "\n");
    }

    public static String collapseSpaces(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Any run of two or more whitespace characters, newlines included, becomes one space; a
        // single tab or newline is kept.
        return text.replaceAll("\\s{2,}", " ").trim();
    }

    public static int indexOfNth(String haystack, String needle, int occurrence) {
        // occurrence is zero-based, so 0 returns the first match, e.g. indexOfNth("1a1b1", "1", 2)
        // is 4. The result is -1 once matches run out.
        int index = haystack.indexOf(needle, 0);
        while (occurrence-- > 0 && index != -1) {
            index = haystack.indexOf(needle, index + 1);
        }
        return index;
    }

    public static int findLastDigitIndex(String text) {
        int index = -1;
        // Matches the last digit that is followed only by non-digits to the end, so start is that
        // digit's index, e.g. "12ab" gives 1.
        Pattern p = Pattern.compile("[0-9]{1}[^0-9]*$");
        Matcher m = p.matcher(text);
        if (m.find()) {
            index = m.start();
        }
        return index;
    }

    public static int countOccurrences(String text, String token) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(token)) {
            return 0;
        }
        // Counts non-overlapping matches from the length lost when all of them are removed, e.g.
        // "aaa" with "aa" gives (3 - 1) / 2 = 1.
        return (text.length() - text.replace(token, "").length()) / token.length();
    }
}
