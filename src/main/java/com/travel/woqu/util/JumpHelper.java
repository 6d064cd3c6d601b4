/*
 * Starts activities from an activity and can finish the caller afterwards. The shorter jump
 * overloads pass finishCaller false to the three-argument jump, which starts the target before it
 * calls finish.
 */
package com.travel.woqu.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转
 */
public class JumpHelper {

	public static void jump(Activity activity, Intent intent) {
		jump(activity, intent, false);
	}

	/**
	 * @param finishCaller
	 *            跳转后是否关闭当前页面
	 */
	public static void jump(Activity activity, Intent intent, boolean finishCaller) {
		activity.startActivity(intent);
		if (finishCaller) {
			activity.finish();
		}
	}

	/**
	 * Builds an explicit intent for the target class with no extras.
	 */
	public static void jump(Activity activity, Class<?> target) {
		jump(activity, new Intent(activity, target), false);
	}

	/**
	 * @param finishCaller
	 *            跳转后是否关闭当前页面
	 */
	public static void jumpForResult(Activity activity, Intent intent, int reqCode,
			boolean finishCaller) {
		activity.startActivityForResult(intent, reqCode);
		if (finishCaller) {
			activity.finish();
		}
	}
}
