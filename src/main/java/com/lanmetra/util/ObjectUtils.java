/*
 * Null-safe equality: two nulls are equal, one null is not, otherwise a.equals(b) decides.
 */
package com.lanmetra.util;

import java.util.Objects;

public class ObjectUtils {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
