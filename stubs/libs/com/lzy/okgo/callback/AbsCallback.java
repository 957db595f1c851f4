// Part of the OkGo 3.x replacement (com.lzy.okgo): base of the request callbacks. Every method
// except convertResponse runs on the main thread; convertResponse runs on the network thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    /** 成功或失败之后都会调用。 */
    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** 把 HTTP 响应体转换成回调要的结果。 */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
