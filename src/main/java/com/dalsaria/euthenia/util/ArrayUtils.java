/*
 * Emptiness checks that treat null as empty, and a list joiner that maps each item before
 * appending it.
 */
package com.dalsaria.euthenia.util;

import com.dalsaria.euthenia.util.function.Factory2;

import java.util.Collection;
import java.util.List;

/**
 * Collection and array helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Joins the mapped items with the separator; a null list gives "".
     */
    public static <T> String join(String separator, List<T> list, Factory2<T, ?> mapper) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (T item : list) {
                // The separator depends on the builder already holding text, so an empty first
                // mapping adds none: items mapped to "" and "b" give "b".
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                // append(Object) writes a null mapping as the text "null".
                builder.append(mapper.create(item));
            }
        }
        return builder.toString();
    }
}
