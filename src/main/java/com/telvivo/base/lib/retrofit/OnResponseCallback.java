/*
 * Untyped varargs callback; the caller and the callee agree on argument order and casts.
 */
package com.telvivo.base.lib.retrofit;

/**
 * 通用结果回调，参数个数和类型由调用双方约定
 */
public interface OnResponseCallback {
    void onResponse(Object... objects);
}
