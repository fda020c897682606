/*
 * Emptiness and equality checks that accept null input without throwing.
 */
package com.nd.base.utils;

import java.util.Collection;

public class CommonUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        // A non-null a is compared with equals, so equals(null) gives false.
        return a == null ? b == null : a.equals(b);
    }
}
