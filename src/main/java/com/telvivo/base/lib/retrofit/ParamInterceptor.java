/*
 * OkHttp interceptor that appends shared key/value parameters to outgoing request bodies. On each
 * request the listener is asked first and may fill the params through setParams. Only when it
 * returns true and params are non-empty is the body rebuilt, with the original fields followed by
 * the shared ones. Requests with no body or no listener, and non-form bodies, pass through
 * unchanged.
 */
package com.telvivo.base.lib.retrofit;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 公共参数拦截器：BODY 类型把 getParams() 的参数追加到有请求体的请求（表单或 multipart）里；
 * 参数由 OnInterceptListener 在每次请求前准备，返回 false 则不追加
 */
public class ParamInterceptor implements Interceptor {

    public enum InterceptType {
        BODY
    }

    /**
     * Called for each request that has a body, before params are read, so it can refresh them
     * through setParams; returning false skips them for that request.
     */
    public interface OnInterceptListener {
        boolean onIntercept(ParamInterceptor interceptor, Interceptor.Chain chain);
    }

    private final InterceptType mType;
    /**
     * Shared by every request through this interceptor; setParams replaces the reference.
     */
    private Map<String, String> mParams;
    private OnInterceptListener mListener;

    public ParamInterceptor(InterceptType type) {
        mType = type;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // The listener runs before mParams is checked, so params it sets inside onIntercept take
        // effect on this same request.
        if (mType == InterceptType.BODY && body != null && mListener != null && mListener.onIntercept(this, chain)
                && mParams != null && !mParams.isEmpty()) {
            request = request.newBuilder().method(request.method(), addParams(body)).build();
        }
        return chain.proceed(request);
    }

    private RequestBody addParams(RequestBody body) {
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                // Existing fields are copied in their encoded form so they are not encoded twice;
                // the new ones go through add(), which encodes them.
                builder.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
        if (body instanceof MultipartBody) {
            MultipartBody multipart = (MultipartBody) body;
            // Keeps the original boundary and type so the rebuilt body matches the existing parts.
            MultipartBody.Builder builder = new MultipartBody.Builder(multipart.boundary()).setType(multipart.type());
            for (MultipartBody.Part part : multipart.parts()) {
                builder.addPart(part);
            }
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
        // Other body types, such as a JSON body, are returned unchanged, so no params are added to
        // them.
        return body;
    }
}
