/*
 * Thin layer over HttpUtils. The GET, POST and PUT calls get a JSON content-type header, while
 * form and multipart posts pass through with no headers. getWithConditional adds If-None-Match
 * when an ETag is given, and get rejects an empty body as a parse error.
 */
package com.travel.woqu.util.http;

import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.exception.NetExceptionCode;
import com.travel.woqu.util.exception.custom.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtilsWithAuthKey {

    private static List<String> NO_AUTH_METHODS = new ArrayList<String>();

    public static ResponseInfo getWithConditional(String url, String etag) {
        Map<String, String> map = getHeaders();
        if (!StringUtil.isEmptyAndBlank(etag)) {
            map.put("If-None-Match", etag);
        }
        return HttpUtils.getWithConditional(url, map);
    }

    /**
     * HttpUtils.get returns only for status 200, and an empty body then becomes PARSE_JSON_ERROR.
     */
    public static String get(String url) {
        String json = HttpUtils.get(url, getHeaders());
        if (StringUtil.isEmpty(json)) {
            throw new HttpException(NetExceptionCode.PARSE_JSON_ERROR, "数据解析错误");
        } else {
            return json;
        }
    }

    public static String post(String url, String params) {
        return HttpUtils.post(url, getHeaders(), params);
    }

    public static String postParams(String url, HashMap<String, String> paramsMap) {
        return HttpUtils.postParams(url, paramsMap);
    }

    public static String postStream(String url, HashMap<String, Object> paramsMap) {
        return HttpUtils.postStream(url, paramsMap);
    }

    public static String put(String url, String params) {
        return HttpUtils.put(url, getHeaders(), params);
    }

    /**
     * Returns a new mutable map on each call, so getWithConditional can add If-None-Match without
     * affecting other requests.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-Type", "application/json; charset=UTF-8");
        return headers;
    }
}
