package com.travel.woqu.util;

import android.content.Context;

/**
 * Same job as DPUtil.dip2px, kept under the name CategoryListAdapter calls.
 */
public class CommonMethod {

	public static int dip2px(Context context, int dpValue) {
		return DPUtil.dip2px(context, dpValue);
	}
}
