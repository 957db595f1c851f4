/*
 * Hosts the page for publishing a picture travel note. getFragment creates the
 * PublishNotePicFragment and keeps it in a field so the exit popup can reach it. getToolbarTitle
 * also starts the manifest permission request and calls setBackNavigationIcon with null. The back
 * key is routed to a ToastPublishSavePopup instead of closing the page. The ok button there asks
 * the fragment to save its draft and the cancel button asks it to clear the draft.
 */
package com.telvivo.djlx.drive.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.permission.PermissionsResultAction;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.ToastPublishSavePopup;
import com.telvivo.djlx.drive.fragment.PublishNotePicFragment;
import com.lxj.xpopup.XPopup;

/**
 * 动态游记
 */
public class PublishNotePicActivity extends BaseActivity {

    /**
     * Assigned only in getFragment; it stays null until the base class requests the fragment,
     * hence the null checks in the popup callback.
     */
    private PublishNotePicFragment mPublishUpdateFragment;

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        mPublishUpdateFragment = PublishNotePicFragment.newInstance();
        return mPublishUpdateFragment;
    }

    @Override
    public String getToolbarTitle() {
        requestPermissions();
        setBackNavigationIcon(null);//上传旅拍、游记、就记录和退出提示
        return "发布游记";
    }

    @Override
    public void onBackPressed() {
        // Leaves out super.onBackPressed on purpose of the flow shown here: back only opens the
        // popup, and any exit has to come from the popup or the fragment.
        backTip();
    }

    public void backTip() {//上传旅拍、游记、就记录和退出提示
        ToastPublishSavePopup pop = new ToastPublishSavePopup(this, new ToastPublishSavePopup.OnToastPublishSaveListener() {
            @Override
            public boolean onClick(View view) {
                if (view.getId() == R.id.btn_ok) {
                    if (mPublishUpdateFragment != null) {
                        mPublishUpdateFragment.dialogSaveData();
                    }
                } else if (view.getId() == R.id.btn_cancel) {
                    if (mPublishUpdateFragment != null) {
                        mPublishUpdateFragment.dialogCleanData();
                    }
                }
                // Every button path returns false; the popup class decides what that return value
                // means.
                return false;
            }
        });
        new XPopup.Builder(this).hasShadowBg(true).asCustom(pop).show();
    }

    private void requestPermissions() {
        // Grant and denial are only written to the log; nothing here blocks the page when a
        // permission is refused.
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

}
