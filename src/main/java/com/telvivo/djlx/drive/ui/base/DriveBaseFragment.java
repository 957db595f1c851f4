/*
 * Base for drive fragments. It reports each resumed and paused fragment to Umeng analytics as a
 * page named by its concrete class. It also offers a shared alert telling the user that the
 * current city has no partner, whose confirm button dials the hotline held by AccountUtil.
 */
package com.telvivo.djlx.drive.ui.base;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.ui.dialog.MessageAlertPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.umeng.analytics.MobclickAgent;

public abstract class DriveBaseFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        // getClass returns the runtime subclass, so every subclass is counted as its own page;
        // onPause ends the page under the same name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * 城市没有合伙人，提示
     */
    public void showCityAlertDialog() {
        MessageAlertPopup.MsgPopConfigure configure = new MessageAlertPopup.MsgPopConfigure();
        configure.content = "此城市暂无城市合伙人，如有意向请拨打客服电话。";
        configure.cancle = "取消";
        configure.confirm = "立刻拨打";
        configure.confirmColorRes = R.color.txt_blue;

        // One flag drives both the dimmed background and back-press dismissal, while taps outside
        // never close the popup.
        Boolean shadowBg = true;
        new XPopup.Builder(getBaseActivity())
                .hasShadowBg(shadowBg)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }
                })
                .dismissOnBackPressed(shadowBg)
                .dismissOnTouchOutside(false)
                .asCustom(new MessageAlertPopup(getBaseActivity(),
                        configure, new MessageAlertPopup.OnMsgAlertListener() {
                    @Override
                    public boolean onConfirm() {
                        // 当前城市无合伙人
                        String phoneHotLine = AccountUtil.getInstance().getPhoneHotLine();
                        // The hotline is read when confirm is tapped, not when the popup is built.
                        AppPageDispatch.beginCallPhoneDialActivity(getContext(), phoneHotLine);
                        return false;
                    }

                    @Override
                    public boolean onCancle() {
                        return false;
                    }
                })).show();
    }
}
