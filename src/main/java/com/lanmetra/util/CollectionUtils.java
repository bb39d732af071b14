/*
 * Emptiness checks that treat null as empty, so isEmpty and isNotEmpty give opposite answers for
 * any collection, null included; the String isEmpty only calls isNullOrEmpty.
 */
package com.lanmetra.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }
}
