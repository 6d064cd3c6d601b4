/*
 * Converts objects to and from JSON through one shared Gson instance, which works because Gson is
 * thread-safe.
 */
package com.travel.woqu.util.json;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 按 objClass 解析，json 格式错误时抛出 JsonSyntaxException
     */
    public static <T> T parseJson(String json, Class<T> objClass) {
        return gson.fromJson(json, objClass);
    }
}
