/*
 * Serializable base for JSON beans that serializes itself and parses strings through GsonUtil;
 * getData and getStatus return null and -1 unless overridden.
 */
package com.travel.woqu.util.json;

import java.io.Serializable;

public class BaseGson implements Serializable {
	public BaseGson() {
	}

	public static <T> Object parseJson(String json, Class<T> objClass) {
		Object returnObj = GsonUtil.parseJson(json, objClass);
		return returnObj;
	}

	public String toJson() {
		String json = GsonUtil.toJson(this);
		return json;
	}

	public Object getData() {
		Object obj = null;
		return obj;
	}

	public int getStatus() {
		int status = -1;
		return status;
	}
}
