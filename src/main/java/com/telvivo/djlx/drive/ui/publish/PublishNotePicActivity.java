/*
 * Hosts PublishNotePicFragment under a "发布游记" toolbar and replaces the back action with a save
 * prompt. In the popup, the OK button tells the fragment to save the draft, and the cancel button
 * tells it to discard the draft; in both cases the fragment's method ends the screen. getFragment
 * keeps the instance it creates so that backTip can reach it later.
 */
package com.telvivo.djlx.drive.ui.publish;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.permission.PermissionsManager;
import com.telvivo.base.lib.permission.PermissionsResultAction;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;
import com.telvivo.djlx.drive.ui.dialog.ToastPublishSavePopup;
import com.lxj.xpopup.XPopup;

public class PublishNotePicActivity extends DriveBaseActivity {
    private PublishNotePicFragment mPublishUpdateFragment;

    @Override
    protected void initActivityView() {
        //状态栏设置白底黑字
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // Kept in a field because backTip must call the same fragment instance that is on screen.
        mPublishUpdateFragment = PublishNotePicFragment.newInstance();
        return mPublishUpdateFragment;
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon(null);
        return "发布游记";
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; leaving takes one of the
        // popup's buttons.
        backTip();
    }

    public void backTip() {
        new XPopup.Builder(this).hasShadowBg(true).asCustom(new ToastPublishSavePopup(this, new ToastPublishSavePopup.OnToastPublishSaveListener() {
            @Override
            public boolean onClick(View view) {
                if (view.getId() == R.id.btn_ok) {
                    // The null checks cover a back press that arrives before getFragment has run.
                    if (null != mPublishUpdateFragment) {
                        mPublishUpdateFragment.dialogSaveData();
                    }
                } else if (view.getId() == R.id.btn_cancel) {
                    if (null != mPublishUpdateFragment) {
                        mPublishUpdateFragment.dialogCleanData();
                    }
                }
                return false;
            }
        })).show();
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
}
