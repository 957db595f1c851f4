/*
 * Hosts the short-video travel note editor fragment under a titled toolbar with a close icon. Back
 * presses never close the screen directly. Instead, a popup asks the user to save or discard the
 * draft, and the choice is passed on to the fragment's dialogSaveData or dialogCleanData. A
 * permission request helper logs the result of each request.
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

import java.util.Arrays;

//游记发布 小视频
public class PublishNoteVideoActivity extends DriveBaseActivity {

    /**
     * Captured when the base activity asks for its fragment in getFragment, so backTip can reach
     * the same instance; the null checks cover a back press before that happens.
     */
    private PublishNoteVideoFragment mPublishFragment;

    @Override
    protected void initActivityView() {
        // Sets the light status bar mode before the base class builds the rest of the activity
        // view.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        mPublishFragment = PublishNoteVideoFragment.newInstance();
        return mPublishFragment;
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon(R.drawable.fanhui_22x_close);
        return "发布游记";
    }

    @Override
    public void onBackPressed() {
        backTip();
    }

    public void backTip() {
        new XPopup.Builder(this)
                .hasShadowBg(true)
                .asCustom(new ToastPublishSavePopup(this, new ToastPublishSavePopup.OnToastPublishSaveListener() {
                    @Override
                    public boolean onClick(View view) {

                        // Only the ok and cancel buttons act on the draft; any other view click
                        // does nothing here.
                        if (view.getId() == R.id.btn_ok) {
                            if (mPublishFragment != null)
                                mPublishFragment.dialogSaveData();
                        } else if (view.getId() == R.id.btn_cancel) {
                            if (mPublishFragment != null)
                                mPublishFragment.dialogCleanData();
                        }

                        return false;
                    }
                }))
                .show();
    }

    private void requestPermissions() {

        PermissionsManager.getInstance()
                .requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs the requested permissions and their grant codes, without acting on denials.
        LogUtil.I("requestPermissions", "Permission " + Arrays.toString(permissions) + " has:" + Arrays.toString(grantResults));
    }
}
