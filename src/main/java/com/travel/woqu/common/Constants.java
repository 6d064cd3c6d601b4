package com.travel.woqu.common;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server addresses. The root URL is the "root_url" entry of woqu.properties on the class path;
 * the system property "woqu.root_url" overrides it. WeChat's open API address is "wx_api_url" the same way.
 */
public class Constants {

    private static final String CONFIG_FILE = "woqu.properties";
    private static final String KEY_ROOT_URL = "root_url";
    private static final String PROP_ROOT_URL = "woqu.root_url";

    private static final String CONFIG_ROOT_URL = readConfig(KEY_ROOT_URL);
    private static final String KEY_WX_API_URL = "wx_api_url";
    private static final String PROP_WX_API_URL = "woqu.wx_api_url";
    private static final String CONFIG_WX_API_URL = readConfig(KEY_WX_API_URL);

    /**
     * 服务端 host，不带结尾的 "/"（GetHttpImage 自己补 "/"）
     */
    public static String BASE_ADDRESS = trimSlash(getRootUrl());

    /**
     * 接口根地址，以 "/" 结尾，后面直接拼接 "member/login.json" 之类的路径；未配置时为 ""
     */
    public static String getRootUrl() {
        String url = System.getProperty(PROP_ROOT_URL, CONFIG_ROOT_URL);
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.length() > 0 && !url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    /**
     * 微信开放接口根地址（"wx_api_url"，系统属性 "woqu.wx_api_url" 优先），以 "/" 结尾，后面拼接 "sns/userinfo" 之类的路径
     */
    public static String getWxApiUrl() {
        String url = System.getProperty(PROP_WX_API_URL, CONFIG_WX_API_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String readConfig(String key) {
        Properties properties = new Properties();
        try {
            InputStream is = Constants.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
            if (is != null) {
                properties.load(is);
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties.getProperty(key);
    }
}
