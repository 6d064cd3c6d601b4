/*
 * Wraps Apache HttpClient for GET, POST, PUT, form POST and multipart POST calls, and returns the
 * response body as a UTF-8 string. Each public request method builds its own DefaultHttpClient,
 * adds headers, applies setTimeout and executes. It then runs checkCode, which turns 4xx and 5xx
 * statuses into HttpException, reads the body through processResponse, and shuts the client's
 * connection manager down in finally. No state is shared between calls beyond the constants.
 * Failures surface as HttpException: an HttpException raised inside the try is rethrown after
 * aborting, a RuntimeException is wrapped as a protocol error, and an IOException is wrapped as a
 * connection error.
 */
package com.travel.woqu.util.http;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.travel.woqu.util.CollectionUtils;
import com.travel.woqu.util.FileUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.exception.NetExceptionCode;
import com.travel.woqu.util.exception.custom.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    /**
     * checkCode reads this response header on 5xx responses; its value is Base64-encoded UTF-8
     * text that is only logged.
     */
    public static final String RESULT_MESSAGE = "X-Gems-ResultMessage";

    /**
     * Status codes compared against the server response. checkCode treats 400 up to 499 as client
     * errors and 500 and above as server errors.
     */
    public static final int OK = 200;
    public static final int CREATED = 201;
    public static final int NO_MODIFIED = 304;
    public static final int BAD_REQUEST = 400;
    public static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * Conditional GET: the caller may pass If-None-Match in headers. A 304 leaves data as the
     * empty string without reading the body; any other status below 400 has its body read. The
     * ETag header, if present, is stored in the result with the status code, so the caller can
     * send it on the next request.
     */
    public static ResponseInfo getWithConditional(String url, Map<String, String> headers) {
        ResponseInfo responseInfo = new ResponseInfo();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        addHeaders(headers, httpGet);
        try {
            setTimeout(httpGet);
            HttpResponse response = httpClient.execute(httpGet);
            checkCode(response);
            int statusCode = response.getStatusLine().getStatusCode();
            String rtValue = "";
            if (statusCode != NO_MODIFIED) {
                rtValue = processResponse(response.getEntity());
            }
            //取得 etag 返回到报文
            Header header = response.getFirstHeader("ETag");
            if(null != header){
                responseInfo.seteTag(header.getValue());
            }
            responseInfo.setStatusCode(statusCode);
            responseInfo.setData(rtValue);
            return responseInfo;
        } catch (HttpException e) {
            // Aborting releases the connection before rethrowing. The HttpException from checkCode
            // passes up unchanged, so its status code is kept.
            httpGet.abort();
            throw e;
        } catch (RuntimeException e) {
            // Other unchecked exceptions raised during execution are logged and wrapped, so
            // callers see them as HttpException.
            httpGet.abort();
            Log.e("", "客户端协议错误", e);
            throw new HttpException("客户端协议错误", e);
        } catch (IOException e) {
            Log.e("", "连接中断", e);
            throw new HttpException("连接中断", e);
        } finally {
            // Each call creates its own client, so shutting down its connection manager closes
            // that call's connections and nothing is reused between requests.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Plain GET that accepts only 200. Any other status that passes checkCode, such as 204 or 304,
     * throws STATUS_CODE_ERROR. Unlike the other request methods, every exception it wraps carries
     * a NetExceptionCode.
     */
    public static String get(String url, Map<String, String> headers) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        addHeaders(headers, httpGet);
        String rtValue;
        try {
            setTimeout(httpGet);
            HttpResponse response = httpClient.execute(httpGet);
            checkCode(response);
            if (response.getStatusLine().getStatusCode() == OK) {
                rtValue = processResponse(response.getEntity());
            } else {
                // This is thrown inside the try, so the HttpException handler below aborts the
                // request before the exception propagates.
                throw new HttpException(NetExceptionCode.STATUS_CODE_ERROR, "请求出错");
            }
            return rtValue;
        } catch (HttpException e) {
            httpGet.abort();
            throw e;
        } catch (RuntimeException e) {
            httpGet.abort();
            Log.e("", "客户端协议错误", e);
            throw new HttpException(NetExceptionCode.CLIENT_PROTOCOL, "客户端协议错误", e);
        } catch (IOException e) {
            Log.e("", "连接中断", e);
            throw new HttpException(NetExceptionCode.CONNECTION_ERROR, "连接中断", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * POST with an optional UTF-8 string body; a null or blank params sends no entity. Any status
     * below 400 is accepted and its body is returned.
     */
    public static String post(String url, Map<String, String> headers, String params) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        addHeaders(headers, httpPost);

        try {
            if (!StringUtil.isEmptyAndBlank(params)) {
                // Encoding is handled before the main try, so a failure here is reported as a
                // parameter encoding error rather than a connection failure.
                StringEntity entity = new StringEntity(params, "utf-8");
                httpPost.setEntity(entity);
            }
        } catch (UnsupportedEncodingException e1) {
            httpPost.abort();
            throw new HttpException("传入参数编码错误", e1);
        }

        String rtValue;
        try {
            setTimeout(httpPost);
            HttpResponse response = httpClient.execute(httpPost);
            checkCode(response);
            response.getStatusLine().getStatusCode();
            rtValue = processResponse(response.getEntity());
            return rtValue;
        } catch (HttpException e) {
            httpPost.abort();
            throw e;
        } catch (RuntimeException e) {
            httpPost.abort();
            Log.e("", "客户端协议错误", e);
            throw new HttpException("客户端协议错误", e);
        } catch (IOException e) {
            Log.e("", "连接中断", e);
            throw new HttpException("连接中断", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Form POST: paramsMap entries are sent as application/x-www-form-urlencoded pairs encoded in
     * UTF-8, and a null map sends an empty form. No custom headers are added, and any status below
     * 400 returns its body.
     */
    public static String postParams(String url, Map<String, String> paramsMap) {
        HttpPost httpPost = new HttpPost(url);
        HttpClient httpClient = null;
        String rtValue;
        try {
            List<NameValuePair> httpCientParamsList = new ArrayList<NameValuePair>();
            parsePrams2HttpClient(httpCientParamsList, paramsMap);
            httpPost.setEntity(new UrlEncodedFormEntity(httpCientParamsList, "UTF-8"));
            BasicHttpParams httpParams = new BasicHttpParams();
            // These set 10-second timeouts on the client's parameters; setTimeout below also sets
            // 60-second values on the request's own parameters.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            httpClient = new DefaultHttpClient(httpParams);
            setTimeout(httpPost);
            HttpResponse response = httpClient.execute(httpPost);
            checkCode(response);
            response.getStatusLine().getStatusCode();
            rtValue = processResponse(response.getEntity());
            return rtValue;
        } catch (HttpException e) {
            httpPost.abort();
            throw e;
        } catch (RuntimeException e) {
            httpPost.abort();
            Log.e("", "客户端协议错误", e);
            throw new HttpException("客户端协议错误", e);
        } catch (IOException e) {
            Log.e("", "连接中断", e);
            throw new HttpException("连接中断", e);
        } finally {
            // httpClient is still null if building the form entity fails, so this guard keeps
            // finally from dereferencing null.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * Stream用到的post请求
     */
    public static String postStream(String url, Map<String, Object> paramsMap) {
        // Builds one multipart part per map entry, chosen by value type. A File[] becomes a single
        // byte part holding all the files' contents, a File is sent as a file part, a Bitmap is
        // encoded as PNG, and a String becomes a UTF-8 text part. Values of any other type, and
        // null values, are skipped. A null paramsMap throws NullPointerException before any
        // request is sent.
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity multipartEntity = new MultipartEntity();
        Iterator iterator = paramsMap.entrySet().iterator();
        String rtValue;
        Map.Entry<String, Object> entry;
        HttpClient httpClient = null;
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        httpClient = new DefaultHttpClient(httpParams);
        while (iterator.hasNext()) {
            entry = (Map.Entry<String, Object>) iterator.next();
            if (entry != null) {
                if (entry.getValue() instanceof File[]) {

                    // The files are joined byte for byte into one part named by the key; two files
                    // of 3 and 5 bytes give one 8-byte part. The key is also used as the part's
                    // filename.
                    File[] array = (File[]) entry.getValue();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        for (File f : array) {
                            byte[] fileByres = FileUtil.readFile(f.getAbsolutePath());
                            baos.write(fileByres);
                        }
                        multipartEntity.addPart(entry.getKey(), new ByteArrayBody(baos.toByteArray(), entry.getKey()));
                    } catch (Exception e) {
                        // A read failure stops the upload before any request is sent.
                        throw new HttpException("读取文件出错", e);
                    } finally {
                        try {
                            baos.close();
                        } catch (Exception e) {
                        }
                    }

                } else if (entry.getValue() instanceof File) {
                    multipartEntity.addPart(entry.getKey(), new FileBody((File) entry.getValue()));
                } else if (entry.getValue() instanceof Bitmap) {
                    Bitmap bt = (Bitmap) entry.getValue();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 does not change the output; the
                    // whole encoded image is held in memory.
                    bt.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    multipartEntity.addPart(entry.getKey(), new ByteArrayBody(baos.toByteArray(), entry.getKey()));
                } else if (entry.getValue() instanceof String) {
                    try {
                        String p = (String) entry.getValue();
                        multipartEntity.addPart(entry.getKey(), new StringBody(p, Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }

        }

        httpPost.setEntity(multipartEntity);

        try {
            setTimeout(httpPost);
            HttpResponse response = httpClient.execute(httpPost);
            checkCode(response);
            response.getStatusLine().getStatusCode();
            rtValue = processResponse(response.getEntity());
            return rtValue;
        } catch (HttpException e) {
            httpPost.abort();
            throw e;
        } catch (RuntimeException e) {
            httpPost.abort();
            Log.e("", "客户端协议错误", e);
            throw new HttpException("客户端协议错误", e);
        } catch (IOException e) {
            Log.e("", "连接中断", e);
            throw new HttpException("连接中断", e);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * PUT that expects 201 Created. Any other status below 400, including 200, throws an
     * HttpException that carries that status code.
     */
    public static String put(String url, Map<String, String> headers, String params) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPut httpPut = new HttpPut(url);
        addHeaders(headers, httpPut);

        try {
            if (!StringUtil.isEmptyAndBlank(params)) {
                StringEntity entity = new StringEntity(params, "utf-8");
                httpPut.setEntity(entity);
            }
        } catch (UnsupportedEncodingException e1) {
            httpPut.abort();
            Log.e("", "传入参数编码错误", e1);
            throw new HttpException("传入参数编码错误", e1);
        }

        String rtValue;
        try {
            setTimeout(httpPut);
            HttpResponse response = httpClient.execute(httpPut);
            checkCode(response);
            int code = response.getStatusLine().getStatusCode();
            if (code == CREATED) {
                rtValue = processResponse(response.getEntity());
            } else {
                throw new HttpException(code, "请求出错");
            }
            return rtValue;
        } catch (HttpException e) {
            httpPut.abort();
            throw e;
        } catch (RuntimeException e) {
            httpPut.abort();
            Log.e("", "客户端协议错误", e);
            throw new HttpException("客户端协议错误", e);
        } catch (IOException e) {
            Log.e("", "连接中断", e);
            throw new HttpException("连接中断", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads the whole entity as a string. The charset declared by the response is used when
     * present; otherwise UTF-8.
     */
    private static String processResponse(HttpEntity httpEntity) throws IllegalStateException, IOException {
        return EntityUtils.toString(httpEntity, "utf-8");
    }
    /**
     * Adds each map entry as a request header, and a null or empty map adds nothing. addHeader
     * appends, so a header already present with the same name is kept alongside the new one.
     */
    private static void addHeaders(Map<String, String> headers, HttpRequestBase httpRequestBase) {
        if (!CollectionUtils.isNullOrEmpty(headers)) {
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                httpRequestBase.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Sets both the socket read timeout and the connect timeout to 60 seconds on the request's own
     * parameters. Every request method calls this just before execute.
     */
    public static void setTimeout(HttpRequestBase httpRequestBase) {
        int TIME_OUT = 60000;
        HttpConnectionParams.setSoTimeout(httpRequestBase.getParams(), TIME_OUT);
        HttpConnectionParams.setConnectionTimeout(httpRequestBase.getParams(), TIME_OUT);
    }

    /**
     * Returns quietly for statuses below 400, so 1xx to 3xx pass. 404 throws with message
     * 客户端错误(404). 503 first logs the decoded RESULT_MESSAGE header, if present and not blank, then
     * throws 服务器错误(503). Each thrown HttpException carries the numeric status.
     */
    private static void checkCode(HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode >= BAD_REQUEST && statusCode < INTERNAL_SERVER_ERROR) {
            throw new HttpException(statusCode, "客户端错误(" + statusCode + ")");
        } else if (statusCode >= INTERNAL_SERVER_ERROR) {
            Header header = response.getFirstHeader(RESULT_MESSAGE);
            if (header != null) {
                String resultMessage = header.getValue();
                if (!StringUtil.isEmptyAndBlank(resultMessage)) {
                    try {
                        // The header is decoded from Base64 and read as UTF-8 for the log only; it
                        // does not change the exception message.
                        Log.e("HttpUtils---checkCode", new String(Base64.decode(resultMessage, Base64.DEFAULT), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("HttpUtils---checkCode", "编码错误");
                    }
                }
            }
            throw new HttpException(statusCode, "服务器错误(" + statusCode + ")");
        }
    }

    /**
     * Appends each map entry as a name/value pair, in the map's iteration order. A null map leaves
     * paramsList unchanged.
     */
    private static void parsePrams2HttpClient(List<NameValuePair> paramsList, Map<String, String> paramsMap) {
        if (paramsMap != null) {
            Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
    }
}
