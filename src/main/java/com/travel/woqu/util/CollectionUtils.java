/*
 * A null map and an empty map both count as empty.
 */
package com.travel.woqu.util;

import java.util.Map;

public class CollectionUtils {

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
