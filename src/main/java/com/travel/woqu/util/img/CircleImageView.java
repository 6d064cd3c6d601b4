/*
 * Round image view that inherits CCycleImageView's circular clipping. It draws no border ring
 * unless setFirstCycle is called.
 */
package com.travel.woqu.util.img;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，即不带边框的 CCycleImageView
 */
public class CircleImageView extends CCycleImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
