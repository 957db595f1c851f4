/*
 * Hosts EvaluateGood2Fragment under a toolbar titled for posting a review, with a light status bar
 * set before the base class builds the view.
 */
package com.telvivo.djlx.drive.ui.mall;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class EvaluateGoodActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return EvaluateGood2Fragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        // Also turns on the back navigation icon as a side effect.
        setBackNavigationIcon();
        return "发布评论";
    }
}
