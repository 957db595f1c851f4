// Part of the OkGo 3.x replacement (com.lzy.okgo): common part of GET and POST requests (tag,
// params, sending through okhttp3 and handing the result to the callback on the main thread).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    /** 按加入顺序保存的 {名, 值}。 */
    protected final List<String[]> params = new ArrayList<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** 默认替换同名参数；isReplace 为 false 时追加。值为 null 的参数不发送。 */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (isReplace.length == 0 || isReplace[0]) {
            for (Iterator<String[]> it = params.iterator(); it.hasNext(); ) {
                if (it.next()[0].equals(key)) {
                    it.remove();
                }
            }
        }
        if (key != null && value != null) {
            params.add(new String[]{key, value});
        }
        return (R) this;
    }

    /** 生成要发送的 okhttp 请求；上传进度通过 callback 报告。 */
    protected abstract okhttp3.Request.Builder buildRequest(AbsCallback<T> callback);

    public void execute(final AbsCallback<T> callback) {
        final Request<T, R> self = this;
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(self);
            }
        });
        okhttp3.Request request;
        try {
            request = buildRequest(callback).tag(tag).build();
        } catch (IllegalArgumentException e) {
            // 例如 url 无法解析
            deliver(callback, new Response<T>(null, e, null));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                deliver(callback, new Response<T>(null, e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    // Any status outside 200 to 299 goes to onError here without convertResponse
                    // being run; OkGo treats only 404 and codes of 500 or above as errors and
                    // hands other codes to convertResponse.
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    result = new Response<>(callback.convertResponse(raw), null, raw);
                } catch (Throwable t) {
                    result = new Response<>(null, t, raw);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    /** 在主线程通知上传进度。 */
    protected void postUploadProgress(final AbsCallback<T> callback, long done, long total) {
        final Progress progress = new Progress(done, total);
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.uploadProgress(progress);
            }
        });
    }
}
