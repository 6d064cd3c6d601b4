/*
 * Sorts a list of ICompare items in place by the value each returns from getCompareField, read as
 * int, String or long according to fieldType, and returns the same list.
 */
package com.travel.woqu.util.compare;

import com.travel.woqu.util.StringUtil;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CCompareUtil {

	/**
	 * A null list is returned as null without sorting.
	 */
	public static List<ICompare> sort(List sortList, boolean isAsc, Class fieldType) {

		if (sortList != null) {
			Comparator<ICompare> comparator = new Comparator<ICompare>() {
				@Override
				public int compare(ICompare object1, ICompare object2) {
					Object sortData1 = object1.getCompareField();
					Object sortData2 = object2.getCompareField();

					int result = 0;
					// An item whose compare field is null sorts before every item that has one.
					if (sortData1 == null || sortData2 == null) {
						// This ordering ignores isAsc, so null items lead in descending sorts too.
						return (sortData1 == null ? 0 : 1) - (sortData2 == null ? 0 : 1);
					}

					if (fieldType == int.class) {
						result = (Integer)sortData1 - (Integer)sortData2;
					} else if (fieldType == String.class) {
						String key1 = StringUtil.nullToEmpty((String) sortData1);
						String key2 = StringUtil.nullToEmpty((String) sortData2);
						// Strings are compared with the default locale's Collator, not by
						// character codes.
						result = Collator.getInstance().compare(key1, key2);
					} else if (fieldType == long.class) {
						result = Long.compare((Long)sortData1, (Long)sortData2);
					}
					// Any other fieldType leaves result at 0, so all items compare as equal and
					// the stable sort keeps their order.
					return getResult(result, isAsc);
				}
			};
			Collections.sort(sortList, comparator);
		}
		return sortList;
	}

	/**
	 * Reduces result to -1, 0 or 1 and flips it for descending order; for example, a result of 7
	 * with isAsc false gives -1.
	 */
	private static int getResult(int result, boolean isAsc) {
		int i = -1;
		if (!isAsc) {
			if (result > 0) {
				i = -1;
			} else if (result == 0) {
				i = 0;
			} else {
				i = 1;
			}
		} else {
			if (result > 0) {
				i = 1;
			} else if (result == 0) {
				i = 0;
			} else {
				i = -1;
			}
		}
		return i;
	}
}
