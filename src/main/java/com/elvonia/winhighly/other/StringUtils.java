package com.elvonia.winhighly.other;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

/**
 * Empty checks for texts, lists and beans, and a number check.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * False for null and for an empty text, collection, map or array; true for anything else
     * (e.g. a loaded bean).
     */
    public static boolean isNotEmpty(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() > 0;
        }
        if (o instanceof Collection) {
            return !((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return !((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(o) > 0;
        }
        return true;
    }

    /** True when the text is a decimal number that BigDecimal reads ("12", "-0.5", "1e3"). */
    public static boolean isNumber(String s) {
        if (s == null || s.trim().isEmpty()) {
            return false;
        }
        try {
            new BigDecimal(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
