/*
 * Hosts the order-message list and picks its fragment from the signed-in user's type; it also sets
 * a light status bar and a back button.
 */
package com.telvivo.djlx.drive.ui.message;

import androidx.fragment.app.Fragment;

import com.telvivo.base.lib.biutils.QMUIStatusBarHelper;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseActivity;

public class MsgPartnerListActivity extends DriveBaseActivity {

    @Override
    protected void initActivityView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        super.initActivityView();
    }

    @Override
    protected Fragment getFragment() {
        // User type 2 gets the leader list; every other value, above 2 or not, gets the partner
        // list.
        int userType = AccountUtil.getInstance().getUserType();
        if (userType == 2) {
            return MsgLeaderListFragment.newInstance();
        } else if (userType > 2) {
            return MsgPartnerListFragment.newInstance();
        }
        return MsgPartnerListFragment.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        setBackNavigationIcon();
        return "订单消息";
    }
}
