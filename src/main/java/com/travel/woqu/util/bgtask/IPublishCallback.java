/*
 * Lets code outside a task push progress values into it, as CBgProcessTask does.
 */
package com.travel.woqu.util.bgtask;

public interface IPublishCallback {

	void publish(Object... object);
}
