/*
 * Hosts the publish fragment that posts to the user's personal home page. The status bar is set to
 * light mode and the back navigation icon is cleared. The fragment created in getFragment is kept
 * in a field so the back-press popup can reach it later. Pressing back opens a save prompt instead
 * of leaving, and the chosen button either saves or clears the fragment's data. requestPermissions
 * asks for all manifest permissions and only logs the outcome.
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

/**
 * 发布动态 消息 游记 发布 更新
 */

public class PublishNoteLiveActivity extends DriveBaseActivity {

    /**
     * Set only when getFragment runs; until then it is null, which is why the popup checks it
     * before each use.
     */
    private PublishNoteLiveFragment mPublishUpdateFragment;

    @Override
    protected void initActivityView() {
        // Applied before the base class builds the activity view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // The assignment keeps the same instance that is handed to the base activity, so the save
        // and clean calls reach the fragment actually shown.
        return mPublishUpdateFragment = PublishNoteLiveFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon(null);
        return "发布动态到个人主页";
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so back alone does not finish the activity;
        // what happens next depends on the popup buttons and the fragment methods they call.
        backTip();
    }

    /**
     * 返回提示
     */
    public void backTip() {
        // hasShadowBg(true) dims the screen behind the custom save prompt.
        new XPopup.Builder(PublishNoteLiveActivity.this)
                .hasShadowBg(true)
                .asCustom(new ToastPublishSavePopup(PublishNoteLiveActivity.this, new ToastPublishSavePopup.OnToastPublishSaveListener() {
                    @Override
                    public boolean onClick(View view) {
                        // btn_ok saves the draft through the fragment and btn_cancel clears it;
                        // any other view id does nothing.
                        if (view.getId() == R.id.btn_ok) {
                            if (mPublishUpdateFragment != null) {
                                mPublishUpdateFragment.dialogSaveData();
                            }
                        } else if (view.getId() == R.id.btn_cancel) {
                            if (mPublishUpdateFragment != null) {
                                mPublishUpdateFragment.dialogCleanData();
                            }
                        }
                        return false;
                    }
                })).show();
    }

    private void requestPermissions() {
        // Both results are only logged, and neither branch changes the activity's state.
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
