/*
 * Asks the server for the latest version, compares it with this app's versionCode, and either
 * continues or shows an update dialog. The listener's onStartPage is the only way forward: it is
 * called after a failure, when no update is needed, or from an optional update dialog. In the
 * forced case it is never called, so the user can only open the update screen. Results that arrive
 * after the activity is finishing are dropped.
 */
package com.telvivo.base.lib.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;

import com.telvivo.base.lib.Keys;
import com.telvivo.base.lib.activity.AppUpdateActivity;
import com.telvivo.base.lib.model.VersionVo;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.BaseAPIServer;
import com.telvivo.base.lib.retrofit.ExceptionHandle;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动时检查新版本：服务器版本号大于本机 versionCode 时提示更新（forceVersion 大于本机时必须更新），
 * 否则、或检查失败时直接进入下一页
 */
public class VersionCheck {

    /**
     * Each onErrorMsg call here is followed by onStartPage, so a failed check never blocks
     * startup.
     */
    public interface OnVersionCheckListener {
        void onStartPage();

        void onErrorMsg(String msg);
    }

    private final Activity mActivity;
    private final String mAppName;

    public VersionCheck(Activity activity, String appName) {
        mActivity = activity;
        mAppName = appName;
    }

    public void check(final OnVersionCheckListener listener) {
        // enqueue runs the request in the background; Retrofit on Android delivers the callbacks
        // on the main thread, so the dialog can be shown from them directly.
        ServiceUtil.createService(BaseAPIServer.class).get_version(Datas.paramsOf("devType", "2"))
                .enqueue(new Callback<ApiResponseBody<VersionVo>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<VersionVo>> call, Response<ApiResponseBody<VersionVo>> response) {
                        // Skips the callback once the activity is closing, so no dialog is
                        // attached to a dying window.
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        // Non-2xx HTTP status: reports the status text and continues.
                        if (!response.isSuccessful()) {
                            listener.onErrorMsg(response.message());
                            listener.onStartPage();
                            return;
                        }
                        VersionVo vo = response.body().getResult();
                        long current = currentVersionCode();
                        // No payload, or a server version that is not above the installed one,
                        // means no update; for example, server 12 with installed 12 continues.
                        if (vo == null || vo.version <= current) {
                            listener.onStartPage();
                            return;
                        }
                        // Forced when forceVersion exceeds the installed code; for example,
                        // installed 10 and version 12 with forceVersion 11 forces, but
                        // forceVersion 10 does not.
                        showUpdate(vo, vo.forceVersion > current, listener);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<VersionVo>> call, Throwable t) {
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        listener.onErrorMsg(ExceptionHandle.handleException(t).getMessage());
                        listener.onStartPage();
                    }
                });
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so its buttons are the only way
     * out.
     */
    private void showUpdate(final VersionVo vo, final boolean force, final OnVersionCheckListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本")
                .setMessage(vo.updateInfo)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mActivity, AppUpdateActivity.class);
                        intent.putExtra(Keys.ParamKey.KEY_URL, vo.url);
                        intent.putExtra(Keys.ParamKey.KEY_TITLE, mAppName);
                        intent.putExtra(Keys.ParamKey.KEY_INFO, vo.updateInfo);
                        mActivity.startActivity(intent);
                        // An optional update lets the app continue behind the update screen; a
                        // forced update leaves the caller waiting.
                        if (!force) {
                            listener.onStartPage();
                        }
                    }
                });
        // Forced updates get no dismiss button.
        if (!force) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onStartPage();
                }
            });
        }
        builder.show();
    }

    /**
     * Uses the long version code so values beyond the int range compare correctly.
     */
    private long currentVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 on lookup failure, so any server version above 0 triggers an update.
            return 0;
        }
    }
}
