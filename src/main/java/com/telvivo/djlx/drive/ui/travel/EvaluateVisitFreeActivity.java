/*
 * Hosts a comment-submission screen. It sets a light status bar before the base setup runs,
 * supplies EvaluateVisitFreeFragment as the content, and shows a back arrow with the posting
 * title.
 */
package com.telvivo.djlx.drive.ui.travel;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

/**
 * 提交评论界面
 */
public class EvaluateVisitFreeActivity extends DriveBaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return EvaluateVisitFreeFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Besides returning the title, this installs the back arrow, so both come from the same
        // call.
        setBackNavigationIcon();
        return "发布评论";
    }

}
