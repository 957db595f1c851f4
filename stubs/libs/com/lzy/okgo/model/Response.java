// Part of the OkGo 3.x replacement (com.lzy.okgo): the result of a request as callbacks see it.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** 出错时为异常信息，否则为 HTTP 状态说明。 */
    public String message() {
        if (exception != null) {
            return exception.getMessage() != null ? exception.getMessage() : exception.toString();
        }
        return rawResponse != null ? rawResponse.message() : null;
    }
}
