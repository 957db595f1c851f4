/*
 * Shows SaleRecordFragment in the BaseActivity shell with a light status bar and a back-enabled
 * toolbar titled 销售记录 (sales records).
 */
package com.telvivo.djlx.drive.ui.mine;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.djlx.drive.ui.mine.SaleRecordFragment;

public class SaleRecordActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        return SaleRecordFragment.newInstance("");
    }

    @Override
    public String getToolbarTitle() {
        // The back icon is registered each time the base class asks for the title.
        setBackNavigationIcon();
        return "销售记录";
    }
}
