/*
 * Plain holder whose three fields are written through their setters.
 */
package com.travel.woqu.util.http;

/**
 * 条件 GET 的结果：ETag、状态码和返回内容
 */
public class ResponseInfo {

    private String eTag;
    private int statusCode;
    private String data;

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setData(String data) {
        this.data = data;
    }
}
