/*
 * Comparator-based duplicate and membership checks, where equal means compare returns 0 and null
 * entries are skipped instead of being passed to the comparator.
 */
package com.elviro.annetconsultation.util2;

import java.util.Collection;
import java.util.Comparator;

public class CompareUtils {
    /**
     * 检查一个数组中是否存在重复元素
     */
    public static <T> boolean hasDuplicates(T[] items, Comparator<T> c) {
        if (items == null) {
            return false;
        }
        // Checks every ordered pair of distinct indexes, about n² comparisons. For example, {"a",
        // null, "a"} returns true at x=0, y=2, while {null, null} returns false.
        for (int x = 0; x < items.length; x++) {
            if (items[x] == null) {
                continue;
            }
            for (int y = 0; y < items.length; y++) {
                if (items[y] == null) {
                    continue;
                }
                if (x != y) {
                    if (c.compare(items[x], items[y]) == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检查一个集合中是否包含一个对象
     */
    public static <T> boolean containsItem(Collection<T> haystack, T item, Comparator<T> c) {
        // A null collection or null item gives false. The item is always the comparator's second
        // argument.
        if (haystack == null || item == null) {
            return false;
        }
        for (T eachHaystack : haystack) {
            if (eachHaystack == null) {
                continue;
            }
            if (c.compare(eachHaystack, item) == 0) {
                return true;
            }
        }
        return false;
    }
}
