/*
 * Holds a screen's view and tracks the Retrofit calls started for it, so onDestroy can cancel them
 * all at once. Callers add a call when they enqueue it and remove it when it finishes.
 */
package com.telvivo.base.lib.base;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 页面的请求代理：持有页面 view，记录进行中的请求，页面销毁时取消它们
 */
public abstract class BaseAppointer<V> {

    protected V view;

    private final List<Call<?>> mCalls = new ArrayList<>();

    public BaseAppointer(V view) {
        this.view = view;
    }

    public void retrofitCallAdd(Call<?> call) {
        mCalls.add(call);
    }

    public void retrofitCallRemove(Call<?> call) {
        mCalls.remove(call);
    }

    /**
     * 取消所有未完成的请求，回调里 call.isCanceled() 为 true
     */
    public void onDestroy() {
        // A copy is walked, so a retrofitCallRemove reached during a cancel cannot break the
        // iteration.
        for (Call<?> call : new ArrayList<>(mCalls)) {
            call.cancel();
        }
        mCalls.clear();
    }
}
