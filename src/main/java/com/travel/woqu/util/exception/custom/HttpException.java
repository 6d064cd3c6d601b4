/*
 * Unchecked exception for failed network requests that carries a status code.
 */
package com.travel.woqu.util.exception.custom;

/**
 * 网络请求异常。statusCode 为 HTTP 状态码或自定义错误码，未知时为 0
 */
public class HttpException extends RuntimeException {

    /**
     * Stays 0 when the constructor without a status code is used.
     */
    private int statusCode = 0;

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpException(String message, Exception cause) {
        super(message, cause);
    }

    public HttpException(int statusCode, String message, Exception cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
