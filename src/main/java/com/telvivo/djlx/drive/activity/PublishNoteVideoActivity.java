/*
 * Hosts the page for publishing a video travel note, using the same save-or-discard exit popup as
 * the other publish pages. The permission request runs right after the base view setup, and the
 * toolbar gets the fanhui_22x_close drawable through setBackNavigationIcon. getFragment keeps the
 * created PublishNoteVideoFragment in a field so the popup's ok and cancel buttons can call its
 * dialogSaveData or dialogCleanData. onRequestPermissionsResult passes the system result on to
 * super and logs it.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.permission.PermissionsResultAction;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.ToastPublishSavePopup;
import com.telvivo.djlx.drive.fragment.PublishNoteVideoFragment;
import com.lxj.xpopup.XPopup;

import java.util.Arrays;

/**
 * 视频游记
 */
public class PublishNoteVideoActivity extends BaseActivity {

    /**
     * Set only by getFragment; the popup callback checks for null because the base class may not
     * have requested the fragment yet.
     */
    private PublishNoteVideoFragment mPublishFragment;

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
        // Runs after super.initActivityView, so the base view is already built when the permission
        // request starts.
        requestPermissions();
    }

    @Override
    protected Fragment getFragment() {
        mPublishFragment = PublishNoteVideoFragment.newInstance();
        return mPublishFragment;
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon(R.drawable.fanhui_22x_close);//上传旅拍、游记、就记录和退出提示
        return "发布游记";
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so the page stays open until the popup or the fragment ends it.
        backTip();
    }

    public void backTip() {//上传旅拍、游记、就记录和退出提示
        ToastPublishSavePopup pop = new ToastPublishSavePopup(this, new ToastPublishSavePopup.OnToastPublishSaveListener() {
            @Override
            public boolean onClick(View view) {
                if (view.getId() == R.id.btn_ok) {
                    if (mPublishFragment != null) {
                        mPublishFragment.dialogSaveData();
                    }
                } else if (view.getId() == R.id.btn_cancel) {
                    if (mPublishFragment != null) {
                        mPublishFragment.dialogCleanData();
                    }
                }
                // Returns false for both buttons and any other view; ToastPublishSavePopup decides
                // what that means.
                return false;
            }
        });
        new XPopup.Builder(this).hasShadowBg(true).asCustom(pop).show();
    }

    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                LogUtil.I("requestPermissions", "All permissions have been granted");
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.I("requestPermissions", "Permission " + permission + " has been denied");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super must run first so the permission manager can receive the callback. The log then
        // pairs names with codes, for example [android.permission.CAMERA] with [0] when granted,
        // since PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.I("requestPermissions", "Permission " + Arrays.toString(permissions) + " has:" + Arrays.toString(grantResults));
    }
}
