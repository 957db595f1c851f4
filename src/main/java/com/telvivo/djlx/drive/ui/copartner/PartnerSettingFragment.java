/*
 * Builds the partner settings page, which has feedback, about-us, customer-service call, protocol
 * links, a push toggle, identity switching and logout. loadData fills in the static parts, then
 * asks the appointer for the user centre. respUserCentre then shows the push checkbox and, when
 * another identity of type 1 exists, the switch row. Confirming logout goes through the appointer
 * to respLogoutSuccess. A successful identity switch comes back to respChangeUserType, which
 * replaces the stored token and opens the matching navigation page. The push checkbox and the
 * switch row stay hidden until user-centre data arrives.
 */
package com.telvivo.djlx.drive.ui.copartner;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.annotation.Nullable;

import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CallCenterDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PartnerSettingFragment extends DriveBaseFragment {

    public static PartnerSettingFragment newInstance() {
        return new PartnerSettingFragment();
    }

    /**
     * Created during field initialisation with this fragment as its view, so every appointer
     * callback reaches this instance; onDestroy forwards to appointer.onDestroy.
     */
    private PartnerSettingAppointer appointer = new PartnerSettingAppointer(this);

    private TextView tv_protocol;
    private CheckBox ckb_push;
    private TextView tv_phone_hot;
    private TextView tv_switch;
    private View tv_login_out;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The inflated layout is handed to the base class in place of the container argument.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_protocol = Views.find(view, R.id.tv_protocol);
        ckb_push = Views.find(view, R.id.ckb_push);
        // The push checkbox and the identity-switch row start hidden; respUserCentre shows them
        // only when the response supports them.
        ckb_push.setVisibility(View.GONE);
        tv_phone_hot = Views.find(view, R.id.tv_phone_hot);
        ll_change_type = Views.find(view, R.id.ll_change_type);
        ll_change_type.setVisibility(View.GONE);

        //意见反馈
        Views.find(view, R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPageDispatch.beginFeedbackActivity(getBaseActivity());
            }
        });

        //关于我们
        Views.find(view, R.id.ll_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPageDispatch.beginAboutActivity(getBaseActivity());
            }
        });

        //客服
        Views.find(view, R.id.ll_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The hotline number is read when the row is clicked, and that same value goes to
                // both the dialog and the dial page.
                final String phone = AccountUtil.getInstance().getPhoneHotLine();
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(), phone, new CallCenterDialog.OnCallClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), phone);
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
            public void onClick(View view) {
                // Only the confirm button starts the logout request; dismissing the dialog does
                // nothing.
                new XPopup.Builder(getBaseActivity()).asConfirm("", "确认退出登录", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        appointer.user_logout();
                    }
                }).show();
            }
        });
    }

    @Override
    public void loadData() {
        // Fills the protocol text, sets logout visibility from the login state and shows the
        // hotline, then requests the user centre; that request is skipped when nobody is logged
        // in.
        setProtocolTxt(getBaseActivity(), tv_protocol);
        setLoginStateView(AccountUtil.getInstance().hasLogin());
        String phone = AccountUtil.getInstance().getPhoneHotLine();
        tv_phone_hot.setText(phone);
        appointer.user_getUserCentre();
    }

    public void setProtocolTxt(final Context context, TextView tv) {
        // The span ranges are character offsets into this literal: 0 to 6 and 7 to 13, both
        // end-exclusive, so the character at index 6 between them has no span.
        SpannableString spannableString = new SpannableString("《用户协议》和《隐私政策》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppPageDispatch.beginProtocolUser(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets the link colour and removes the default underline, so the clickable ranges
                // look like the coloured ranges added below.
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppPageDispatch.beginProtocolPrivacy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Each clickable range also gets a foreground colour span of the same colour.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), 7, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //退出登录成功
    public void respLogoutSuccess() {
        // Reached only on a successful logout response, and broadcasts the logout through
        // EventBusDispatch.
        EventBusDispatch.sendMsgLogout();
    }

    public void setLoginStateView(boolean login) {
        if (login) {
            tv_login_out.setVisibility(View.VISIBLE);
        } else {
            tv_login_out.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLogin() {
        // onLogin and onLogout keep the logout button's visibility in step with the login state.
        setLoginStateView(true);
    }

    @Override
    protected void onLogout() {
        setLoginStateView(false);
    }

    public void respPerson(UserInfoBean userInfoBean) {

    }

    /**
     * Holds the latest non-null user-centre response stored by respUserCentre.
     */
    private PartnerUserCentreVo mPartnerUserCentreVo;


    public void respUserCentre(PartnerUserCentreVo partnerUserCentreVo) {
        if (partnerUserCentreVo == null) {
            return;
        }
        mPartnerUserCentreVo = partnerUserCentreVo;
        ckb_push.setVisibility(View.VISIBLE);
        // Only an isOpenPush of 1 checks the box; any other value leaves it unchecked.
        ckb_push.setChecked(partnerUserCentreVo.isOpenPush == 1);
        // The listener is attached after setChecked, so the first fill from a response sends no
        // request; each later toggle sends 1 or 0 through user_editOpenPush.
        ckb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appointer.user_editOpenPush(isChecked ? 1 : 0);
            }
        });

        final int currentUserType = partnerUserCentreVo.currentUserType;
        List<UserTypeListBean> userTypeList = partnerUserCentreVo.userTypeList;
        // With no type list the method returns before the switch row is touched, so it keeps its
        // earlier visibility.
        if (userTypeList == null) {
            return;
        }
        // Resetting the choice and hiding the row first means a choice from an earlier response
        // cannot survive this one.
        tempUserBean = null;
        ll_change_type.setVisibility(View.GONE);
        List<UserTypeListBean> listBeans = new ArrayList<>();
        // The loop skips the current type, collects every other type, and keeps the last entry
        // whose userType is 1. Example: current type 2 with types [1, 2, 3] gives two other types
        // and a type-1 entry, so the row is shown. Current type 1 with [1, 2] leaves no type-1
        // entry, so the row stays hidden.
        for (UserTypeListBean userTypeListBean : userTypeList) {
            if (currentUserType == userTypeListBean.userType) {
                continue;
            }
            if (userTypeListBean.userType == 1) {
                this.tempUserBean = userTypeListBean;
            }
            listBeans.add(userTypeListBean);
        }
        if (listBeans.size() == 0) {
            return;
        }
        if (tempUserBean == null) {
            return;
        }
        ll_change_type.setVisibility(View.VISIBLE);
        tv_switch.setText("切换为" + tempUserBean.getUserTypeName());
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the click happens, so the single-bean overload gets the
                // entry chosen by the latest response.
                switchUserType(tempUserBean);
            }
        });
    }

    /**
     * With exactly one entry the change is sent directly. With more, a list dialog is shown whose
     * labels are built in list order, so the selected position indexes back into the same list.
     */
    public void switchUserType(List<UserTypeListBean> userTypeList) {
        if (userTypeList.size() == 1) {
            UserTypeListBean userTypeListBean = userTypeList.get(0);
            appointer.user_changeUserType(userTypeListBean);
        } else {
            List<String> showList = new ArrayList<>();
            for (UserTypeListBean userTypeListBean : userTypeList) {
                showList.add("切换为" + userTypeListBean.getUserTypeName());
            }
            String[] str = showList.toArray(new String[showList.size()]);
            new XPopup.Builder(getContext())
                    .asCenterList("选择身份", str,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The label is updated to the chosen entry before the change
                                    // request is sent.
                                    tv_switch.setText(text);
                                    appointer.user_changeUserType(userTypeList.get(position));
                                }
                            })
                    .show();
        }
    }

    private View ll_change_type;
    private UserTypeListBean tempUserBean = null;

    public void switchUserType(UserTypeListBean userTypeListBean) {
        appointer.user_changeUserType(userTypeListBean);
    }

    public void respChangeUserType(UserTypeListBean bean, ChangeUserTypeVo changeUserTypeVo) {
        // In order: the user cache is cleared, the new token is stored with the bean's type and
        // id, a login event is sent, and then a navigation page is opened.
        String token = changeUserTypeVo.token;
        //清除个人数据缓存
        AccountUtil.getInstance().clearUserCache();
        //保存token
        AccountUtil.getInstance().setToken(token, bean.userType, bean.changeUserId);
        //发送登录消息
        EventBusSend.sendMsgLogin();
        // userType 1 opens the client navigation page; any other value opens the merchant
        // navigation page.
        if (bean.userType == 1) {
            AppPageDispatch.beginNavigationClient(getBaseActivity());
        } else {
            AppPageDispatch.beginNavigationMerchant(getBaseActivity());
        }
    }

}
