/*
 * Turns a percentage into arc degrees and a color string into an Android color int when
 * constructed. After that, the values are only read.
 */
package com.travel.woqu.module.action.bean;

import android.graphics.Color;

//RingInfo关联每段圆弧条目，angle和color是条目内容，desc表明是什么内容
public class RingInfo {

	//每1%等于3.6度
	private static final float ANGLE_PERIOD = 3.6f;
	private float angle = 0f;
	private int color = 0;
	private String desc = null;
	
	public RingInfo(String color, float angle, String desc) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		this.color = Color.parseColor(color);
		// For example, 25 percent gives 90 degrees and 100 gives 360.
		this.angle = ANGLE_PERIOD * angle;
		this.desc = desc;
	}

	public float getAngle() {
		return angle;
	}

	public int getColor() {
		return color;
	}

	public String getDesc() {
		return desc;
	}
	
}
