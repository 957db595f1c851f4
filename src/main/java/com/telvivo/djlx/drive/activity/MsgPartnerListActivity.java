/*
 * Shows the order message list for higher user types, choosing the fragment from the stored user
 * type. Type 2 gets MsgLeaderListFragment, and every other type, including values below 2, gets
 * MsgPartnerListFragment.
 */
package com.telvivo.djlx.drive.activity;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.fragment.MsgLeaderListFragment;
import com.telvivo.djlx.drive.fragment.MsgPartnerListFragment;

/**
 * 类描述：订单消息列表页-合伙人
 */
public class MsgPartnerListActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // The user type is read each time a fragment is requested, so a change in the stored
        // account shows up the next time the fragment is built.
        int type = AccountUtil.getInstance().getUserType();
        if (type == 2)
            return MsgLeaderListFragment.newInstance();
        // Both outcomes of this check return the same partner fragment.
        if (type > 2) {
            return MsgPartnerListFragment.newInstance();
        } else {
            return MsgPartnerListFragment.newInstance();
        }
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "订单消息";
    }
}
