// Part of the OkGo 3.x replacement (com.lzy.okgo): GET request, params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder buildRequest(AbsCallback<T> callback) {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (String[] p : params) {
            b.addQueryParameter(p[0], p[1]);
        }
        return new okhttp3.Request.Builder().url(b.build()).get();
    }
}
