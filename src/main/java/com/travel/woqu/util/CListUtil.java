/*
 * Null-tolerant helpers for raw List, HashSet and Map: null inputs become new empty collections or
 * are ignored, and non-null inputs come back as the same instance.
 */
package com.travel.woqu.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * <p>集合工具类</p>
 */
@SuppressWarnings("rawtypes")
public class CListUtil {
	
	
	public static List filter(List tagetList) {
		if (tagetList == null) {
			return new ArrayList(0);
		} else {
			// The caller's own list is returned, so later changes to the result also change the
			// original.
			return tagetList;
		}
	}
	
	public static HashSet filterHashSet(HashSet target) {
		if (target == null) {
			return new HashSet();
		} else {
			return target;
		}
	}
	
	public static List clear(List tagetList) {
		if (tagetList == null) {
			return new ArrayList(0);
		} else {
			tagetList.clear();
			return tagetList;
		}
	}
	
	public static HashSet clear(HashSet target) {
		if (target == null) {
			return new HashSet(0);
		} else {
			target.clear();
			return target;
		}
	}
	
	public static boolean isEmpty(List tagetList) {
		// Null counts as empty, so callers need no separate null check.
		return tagetList == null || tagetList.size() == 0;
	}
	
	public static boolean isEmptySet(HashSet target) {
		return target == null || target.size() == 0;
	}
	
	public static void clear(Map targetMap) {
		if (targetMap != null) {
			targetMap.clear();
		}
	}
	
}
