/*
 * A single method serves many kinds of callback; implementers switch on callbackType.
 */
package com.travel.woqu.util.img;

/**
 * 通用回调接口：callbackType 区分回调来源，params 为回调数据
 */
public interface ICallback {
	public void callback(int callbackType, Object... params);
}
