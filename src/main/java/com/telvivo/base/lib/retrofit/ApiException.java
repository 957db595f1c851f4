/*
 * Checked IOException that carries a numeric code beside the user-facing message, so a Retrofit
 * converter can throw it and callers can read both.
 */
package com.telvivo.base.lib.retrofit;

import java.io.IOException;

/**
 * 请求失败：服务器返回的 key 不是 200，或网络、解析等错误；getMessage() 是给用户看的提示
 */
public class ApiException extends IOException {

    /**
     * Either a server key or one of the ExceptionHandle codes.
     */
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
