/*
 * Contract for turning an object into JSON and parsing JSON back.
 */
package com.travel.woqu.util.json;

public interface IJson {
    /** 转成Json */
    public String toJson(Object obj);

    /** 解析json */
    public <T> Object parseJson(String json);
}
