/*
 * Abstract callbacks that a caller subclasses to receive the outcome of one permission request.
 */
package com.telvivo.base.lib.permission;

/**
 * 权限申请结果：全部授予回调 onGranted，有一项被拒回调 onDenied（只回调一次）
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
