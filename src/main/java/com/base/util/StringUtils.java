/*
 * Blank-text checks used across the utilities; for example, Utils.addToken uses isEmpty to skip a
 * token that is null or only spaces.
 */
package com.base.util;

/**
 * Text checks.
 */
public class StringUtils {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String str) {
        // trim removes leading and trailing characters up to space, so "  " counts as empty while
        // " a " does not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
