/*
 * Hosts the page for publishing a live post to the personal homepage. getFragment creates the
 * PublishNoteLiveFragment and keeps it in a field so the exit popup can reach it later.
 * getToolbarTitle also starts the manifest permission request and calls setBackNavigationIcon with
 * null. Pressing back never leaves the page directly. It opens a ToastPublishSavePopup whose ok
 * button has the fragment save its draft and whose cancel button has it clear the draft.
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
import com.telvivo.djlx.drive.fragment.PublishNoteLiveFragment;
import com.lxj.xpopup.XPopup;

/**
 * 直播
 */
public class PublishNoteLiveActivity extends BaseActivity {

    /**
     * Set only in getFragment and null until the base class asks for the fragment, which is why
     * both popup callbacks check it before use.
     */
    private PublishNoteLiveFragment mPublishUpdateFragment;

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        mPublishUpdateFragment = PublishNoteLiveFragment.newInstance();
        return mPublishUpdateFragment;
    }

    @Override
    public String getToolbarTitle() {
        requestPermissions();
        setBackNavigationIcon(null);//上传旅拍、游记、就记录和退出提示
        return "发布动态到个人主页";
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so the default back handling is replaced by
        // the save-or-discard popup.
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
                // Returns false for every button; what the popup does with this value is decided
                // inside ToastPublishSavePopup.
                return false;
            }
        });
        new XPopup.Builder(this).hasShadowBg(true).asCustom(pop).show();
    }

    private void requestPermissions() {
        // The results are only logged, so a denied permission does not stop the page from loading.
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
