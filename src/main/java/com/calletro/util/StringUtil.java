/*
 * Helpers for text that may be null: emptiness checks, splitting at a literal delimiter and an int
 * check.
 */
package com.calletro.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Splits the text at each delimiter, taken literally; an empty text gives an empty array.
     */
    public static String[] toArray(String text, String delimiter) {
        // Quoting the delimiter makes characters such as "." or "|" match only themselves; "a;B;c"
        // split at ";" gives a, B and c.
        return isEmpty(text) ? new String[0] : TextUtils.split(text, java.util.regex.Pattern.quote(delimiter));
    }

    public static boolean isANumber(String text) {
        try {
            // Only text that fits an int counts; null, "3.5" or digits beyond the int range throw
            // here and give false.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
