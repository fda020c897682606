package com.nd.base.util;

import android.text.TextUtils;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Returns first unless it is null or empty, else second. */
    public static String firstNotEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    /** Joins the non-empty parts with a space, e.g. ("A", null) gives "A". */
    public static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return nullToEmpty(second);
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }

    /** Null becomes "", anything else loses its leading and trailing whitespace. */
    public static String clean(String s) {
        return s == null ? "" : s.trim();
    }
}
