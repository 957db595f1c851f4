/*
 * Settings screen for a partner account, offering feedback, about, a customer-service call, links
 * to the user and privacy agreements, logout, a push toggle and a role switch. loadData fills the
 * agreement text and the logout visibility, then asks the appointer for the user centre. The push
 * toggle and switch row stay hidden until respUserCentre fills them from that reply. Logout and
 * role changes go through the appointer, whose callbacks send the logout or login on EventBus. A
 * role change also stores the new token and opens the client or merchant home for the target type.
 */
package com.telvivo.djlx.drive.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.CallCenterDialog;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.fragment.appointer.PartnerSettingAppointer;
import com.telvivo.djlx.drive.model.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.PartnerUserCentreVo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PartnerSettingFragment extends BaseFragment {

    private TextView tv_protocol;
    private CheckBox ckb_push;
    private View tv_login_out;

    /**
     * Runs the server calls; replies come back through respUserCentre, respChangeUserType and
     * respLogoutSuccess.
     */
    private PartnerSettingAppointer appointer = new PartnerSettingAppointer(this);

    public static PartnerSettingFragment newInstance() {
        PartnerSettingFragment fragment = new PartnerSettingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_setting, container, false);

        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_protocol = Views.find(view, R.id.tv_protocol);

        ckb_push = Views.find(view, R.id.ckb_push);
        // Hidden until respUserCentre gets a non-null reply, so a failed request never shows a
        // toggle with an unknown state.
        ckb_push.setVisibility(View.GONE);
        ll_change_type = Views.find(view, R.id.ll_change_type);
        // Stays hidden unless the user centre lists a type 1 role other than the current one.
        ll_change_type.setVisibility(View.GONE);

        //意见反馈
        Views.find(view, R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginFeedbackActivity(getBaseActivity());
            }
        });
        //关于我们
        Views.find(view, R.id.ll_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginAboutActivity(getBaseActivity());
            }
        });

        //客服
        Views.find(view, R.id.ll_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(), "400-000-0000", new CallCenterDialog.OnCallClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                // Returning false leaves closing the dialog to CallCenterDialog's
                                // own handling.
                                AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), "400-000-0000");
                                return false;
                            }
                        }))
                        .show();
            }
        });

        tv_switch = Views.find(view, R.id.tv_switch);
        //退出登录
        tv_login_out = Views.find(view, R.id.tv_login_out);
        tv_login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getBaseActivity())
                        .asConfirm("", "确认退出登录", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Logout only starts here; the UI changes after respLogoutSuccess
                                // broadcasts it and onLogout hides the button.
                                appointer.user_logout();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void loadData() {
        //用户协议和隐私政策
        setProtocolTxt(getBaseActivity(), tv_protocol);
        // Sets the initial visibility from the stored login state; onLogin and onLogout keep it in
        // step afterwards.
        setLoginStateView(AccountUtil.getInstance().hasLogin());

        //获取用户中心
        appointer.user_getUserCentre();
    }

    /**
     * 设置内容
     */
    public void setProtocolTxt(Context context, TextView userClause) {
        // Indices below count characters of this exact string: 0 to 6 covers 《用户协议》, 7 to 13
        // covers 《隐私政策》, and character 6 (和) stays plain, so editing the text means updating the
        // ranges.
        SpannableString spanText = new SpannableString("《用户协议》和《隐私政策》");
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppPageDispatch.beginProtocolUser(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);      // 去除超链接的下划线
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second span opens the privacy policy instead of the user agreement, over the same
        // colour and no underline.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppPageDispatch.beginProtocolPrivacy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);      // 去除超链接的下划线
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Colours the ranges again with a plain span so they stay blue even where a click span's
        // drawing is not applied.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), 0, 6,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), 7, 13,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        userClause.setText(spanText);
        // Without LinkMovementMethod the clickable spans would render but not respond to taps.
        userClause.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * res 退出登录
     */
    public void respLogoutSuccess() {
        //发送登出
        EventBusDispatch.sendMsgLogout();
    }

    /**
     * 设置登入退出界面展示效果
     *
     * @param isLogin 是否已登录
     */
    public void setLoginStateView(boolean isLogin) {
        // The logout button is shown only for a logged-in user.
        if (isLogin){
            tv_login_out.setVisibility(View.VISIBLE);
        } else {
            tv_login_out.setVisibility(View.GONE);
        }
    }

    /**
     * 已登录
     */
    @Override
    protected void onLogin() {
        setLoginStateView(true);
    }

    /**
     * 已退出登录
     */
    @Override
    protected void onLogout() {
        setLoginStateView(false);
    }

    //===========================身份切换======================================
    private PartnerUserCentreVo mPartnerUserCentreVo;
    /**
     * Row holding tv_switch, made visible only by respUserCentre.
     */
    private View ll_change_type;
    private TextView tv_switch;

    /**
     * 用户中心
     *
     * @param bean
     */
    public void respUserCentre(PartnerUserCentreVo bean) {
        // A null reply returns early, leaving both the push toggle and the switch row hidden.
        if (bean == null) {
            return;
        }
        mPartnerUserCentreVo = bean;
        // 是否开启推送
        ckb_push.setVisibility(View.VISIBLE);
        // The state is set before the listener is attached, so filling it from the reply does not
        // send an edit back to the server.
        ckb_push.setChecked(bean.isOpenPush == 1);
        ckb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle by the user sends 1 for on and 0 for off.
                appointer.user_editOpenPush(isChecked ? 1 : 0);
            }
        });


        //核查身份
        //当前类型
        int currentUserType = bean.currentUserType;
        //用户类型
        List<PartnerUserCentreVo.UserTypeListBean> userTypeList = bean.userTypeList;
        //空
        if (userTypeList == null) {
            return;
        }
        // Reset first so a type 1 role from an earlier reply is not reused when the new list lacks
        // one.
        tempUserBean = null;
        List<PartnerUserCentreVo.UserTypeListBean> list = new ArrayList<>();
        for (PartnerUserCentreVo.UserTypeListBean userBean : userTypeList) {
            // 去除当前身份
            if (currentUserType == userBean.userType) {
                // Skips the role the user already has; for example, with current type 2 and roles
                // 1, 2 and 3, the list keeps 1 and 3.
                continue;
            }

            // 只显示游客
            if (userBean.userType == 1) {
                // Only a type 1 role is offered on the button; if several appear, the last one
                // wins.
                tempUserBean = userBean;
            }
            list.add(userBean);
        }
        //无多余身份
        if (list.size() == 0) {
            return;
        }
        // Other roles alone do not show the row; without a type 1 entry the method stops here.
        if (tempUserBean == null) {
            return;
        }
        ll_change_type.setVisibility(View.VISIBLE);
        // The label names the target role; a tap switches straight to it without a chooser.
        tv_switch.setText("切换为" + tempUserBean.getUserTypeName());
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUserType(tempUserBean);
            }
        });
    }

    /**
     * Role offered by the switch button; set by respUserCentre and read when the button is
     * clicked.
     */
    private PartnerUserCentreVo.UserTypeListBean tempUserBean = null;

    /**
     * 切换身份
     *
     * @param userTypeListBeans
     */
    public void switchUserType(List<PartnerUserCentreVo.UserTypeListBean> userTypeListBeans) {
        // One candidate switches immediately. Two or more open a chooser, and an empty list also
        // reaches the chooser with no entries.
        if (userTypeListBeans.size() == 1) {
            PartnerUserCentreVo.UserTypeListBean userTypeListBean = userTypeListBeans.get(0);
            appointer.user_changeUserType(userTypeListBean);
        } else {
            List<String> list = new ArrayList<>();
            for (PartnerUserCentreVo.UserTypeListBean bean : userTypeListBeans) {
                list.add("切换为" + bean.getUserTypeName());
            }
            String[] strings = list.toArray(new String[list.size()]);
            // The chooser's positions line up with userTypeListBeans because labels were built in
            // the same order.
            new XPopup.Builder(getContext()).asCenterList("选择身份", strings,
                    new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // The button label changes as soon as a choice is made, before the
                            // server confirms the switch.
                            tv_switch.setText(text);
                            appointer.user_changeUserType(userTypeListBeans.get(position));
                        }
                    }).show();
        }
    }

    /**
     * 切换身份
     *
     * @param typeListBean
     */
    public void switchUserType(PartnerUserCentreVo.UserTypeListBean typeListBean) {
        // Sends the change; on success the appointer calls respChangeUserType with the same role
        // and the returned token.
        appointer.user_changeUserType(typeListBean);
    }

    /**
     * 切换身份 用户登入
     *
     * @param userType 目标身份
     * @param vo       token
     */
    public void respChangeUserType(PartnerUserCentreVo.UserTypeListBean userType, ChangeUserTypeVo vo) {
        // vo must be non-null, since its token is read without a check.
        String token = vo.token;
        // 移除登入信息
        AccountUtil.getInstance().clearUserCache();
        // The old cache is cleared first so none of the previous role's data remains beside the
        // new token, role type and changed user id.
        AccountUtil.getInstance().setToken(token, userType.userType, userType.changeUserId);

        // 发送登入信息
        EventBusSend.sendMsgLogin();

        // Role type 1 opens the client home; every other type opens the merchant home.
        if (userType.userType == 1){
            AppPageDispatch.beginNavigationClient(getBaseActivity());
        } else {
            AppPageDispatch.beginNavigationMerchant(getBaseActivity());
        }
    }

    //===========================获取个人信息======================================

    /**
     * 个人信息
     *
     * @param bean
     */
    public void respPerson(UserInfoBean bean) {

    }

}
