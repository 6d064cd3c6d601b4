/*
 * Implemented by CBgProcessTask, where dispose closes its waiting dialog.
 */
package com.travel.woqu.util.bgtask;

public interface IDispose {
	void dispose();
}
