/*
 * Maps any request failure to an ApiException with a code and a message. Types are checked in
 * order: an existing ApiException, then parse errors, connection errors, timeouts, TLS errors, and
 * finally a generic fallback.
 */
package com.telvivo.base.lib.retrofit;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

/**
 * 把请求失败的 Throwable 转成带可读提示的 ApiException
 */
public class ExceptionHandle {

    /**
     * These local codes share the int space of ApiException.getCode() with server keys.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;
    public static final int SSL_ERROR = 1005;

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            // 服务器的提示原样交给调用方
            return (ApiException) e;
        }
        // Gson, org.json and java.text parse failures all become PARSE_ERROR.
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, "数据解析错误", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(NETWORK_ERROR, "网络连接失败，请检查网络", e);
        }
        // A timeout is not a ConnectException, so it gets its own code and message.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT_ERROR, "网络连接超时，请稍后重试", e);
        }
        if (e instanceof SSLException) {
            return new ApiException(SSL_ERROR, "证书验证失败", e);
        }
        return new ApiException(UNKNOWN, "请求失败，请稍后重试", e);
    }
}
