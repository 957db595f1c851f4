/*
 * Settings screen that offers feedback, about-us, a call-the-platform dialog, logout, a push
 * toggle and a switch to another user type. initView looks up the views and wires the static rows,
 * and loadData, which needs those views, fills the protocol links and the logout button, then asks
 * the appointer for person info and user-centre data. The resp methods apply those results:
 * respPerson reveals the push checkbox, respUserCentre reveals the switch row, and
 * respChangeUserType stores the new token and opens the navigation screen for the chosen type. The
 * tempUserBean field carries the switch target from respUserCentre to the click handler.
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
import com.telvivo.djlx.drive.fragment.appointer.SettingAppointer;
import com.telvivo.djlx.drive.model.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.UserCentreVo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {
    /**
     * Sends every request this screen makes: logout, person info, user centre, push setting and
     * user type change.
     */
    private SettingAppointer appointer = new SettingAppointer(this);
    private TextView tv_protocol;
    private CheckBox ckb_push;



    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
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
        View baseRootView = inflater.inflate(R.layout.fragment_setting, container, false);
        return super.onCreateView(inflater, (ViewGroup) baseRootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        tv_protocol = (TextView) Views.find(rootView, R.id.tv_protocol);


        ckb_push = (CheckBox) Views.find(rootView, R.id.ckb_push);
        // Stays hidden until respPerson gets non-null user info.
        ckb_push.setVisibility(View.GONE);

        ll_change_type = Views.find(rootView, R.id.ll_change_type);
        // Stays hidden until respUserCentre finds a user type that can be offered.
        ll_change_type.setVisibility(View.GONE);



        Views.find(rootView, R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginFeedbackActivity(getBaseActivity());
            }
        });
        //关于我们
        Views.find(rootView, R.id.ll_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginAboutActivity(getBaseActivity());
            }
        });

        //呼叫平台
        Views.find(rootView, R.id.ll_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a shadowed dialog showing the platform number; its call listener opens the
                // phone dial page with that same number.
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(), "400-555-0100", new CallCenterDialog.OnCallClickListener() {
                           @Override
                           public boolean onClick(View view) {
                               AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), "400-555-0100");
                               return false;
                           }
                       }))
                        .show();
            }
        });


        tv_switch = (TextView) Views.find(rootView, R.id.tv_switch);

        tv_login_out = Views.find(rootView, R.id.tv_login_out);
        tv_login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation with an empty title, and user_logout runs only when
                // the user confirms.
                new XPopup.Builder(getBaseActivity())
                        .asConfirm("", "确认退出登录", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                appointer.user_logout();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void loadData() {
        // Uses tv_protocol and tv_login_out, so initView must have run first.
        setProtocolTxt(getBaseActivity(), tv_protocol);
        // Sets the logout button from the locally stored login state before either network result
        // arrives.
        setLoginStateView(AccountUtil.getInstance().hasLogin());
        appointer.user_getPersonInfo();
        appointer.user_getUserCentre();
    }

    public  void setProtocolTxt(Context context, TextView textView){
        // The text has 13 characters: the first bracketed title at 0–5, the connector at 6 and the
        // second title at 7–12. Span ends are exclusive, so ranges 0..6 and 7..13 cover each title
        // exactly and leave the connector plain.
        SpannableString spannableString=new SpannableString("《用户协议》和《隐私政策》");
        ClickableSpan myClickableSpan= new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppPageDispatch.beginProtocolUser(context);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link text in the blue link colour with no underline.
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan myClickableSpan1= new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppPageDispatch.beginProtocolPrivacy(context);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(myClickableSpan,0,6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(myClickableSpan1,7,13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Also colours both titles through ForegroundColorSpan, over the same ranges as the
        // clickable spans.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")),0,6,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")),7,13,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //退出登录成功
    public void respLogoutSuccess() {
        // Only broadcasts the logout event and changes no views here.
        EventBusDispatch.sendMsgLogout();
    }

    private View tv_login_out;

    /**
     * 设置登录状态UI
     */
    public void setLoginStateView(boolean hasLogin) {
        // The logout button is shown only while logged in.
        if (hasLogin) {
            tv_login_out.setVisibility(View.VISIBLE);
        } else {
            tv_login_out.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLogin() {
        // Keeps the logout button in step when the base class reports a login or logout.
        setLoginStateView(true);
    }

    @Override
    protected void onLogout() {
        setLoginStateView(false);
    }

    public void respPerson(UserInfoBean userVo) {
        if (userVo == null) {
            return;
        }
        // An isOpenPush of 1 checks the box and any other value leaves it unchecked. The state is
        // set before this call attaches the listener, so the first response does not send its own
        // value back.
        ckb_push.setVisibility(View.VISIBLE);
        ckb_push.setChecked(userVo.isOpenPush == 1);
        ckb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle sends 1 when checked and 0 when unchecked.
                appointer.user_editOpenPush(isChecked ? 1 : 0);
            }
        });
    }


    private View ll_change_type;
    private TextView tv_switch;
    private UserCentreVo mUserCentreVo;

    //设置中心返回数据
    public void respUserCentre(UserCentreVo userCentreVo) {
        if (userCentreVo == null) {
            return;
        }
        mUserCentreVo = userCentreVo;
        int currentUserType = userCentreVo.currentUserType;
        List<UserCentreVo.UserTypeListBean> userTypeList = userCentreVo.userTypeList;
        // A null type list leaves the switch row in whatever state it was in.
        if (userTypeList == null) {
            return;
        }


        // Both are reset on every response, so a target or visible row from an earlier response
        // never remains.
        tempUserBean = null;
        ll_change_type.setVisibility(View.GONE);
        List<UserCentreVo.UserTypeListBean> typeBeans = new ArrayList<>();
        // Keeps the last non-current entry whose type is 2 or more as the target. Example: current
        // type 2 with types 1, 2, 3 skips 2, adds 1, and makes 3 the target. With types 1 and 2
        // and current 2, only 1 remains, no target is set and the row stays hidden.
        for (UserCentreVo.UserTypeListBean bean : userTypeList) {
            //去除当前选中
            if (currentUserType == bean.userType) {
                continue;
            }
            if (bean.userType == 2) {
                tempUserBean = bean;
            } else if (bean.userType > 2) {
                tempUserBean = bean;
            }
            typeBeans.add(bean);
        }

        // The row is shown only when some non-current type exists and one of them has type 2 or
        // more.
        if (typeBeans.size() == 0) return;
        if (tempUserBean == null) {
            return;
        }

        ll_change_type.setVisibility(View.VISIBLE);
        tv_switch.setText("切换为" + tempUserBean.getUserTypeName());
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so a later response that replaces tempUserBean
                // also changes what this click switches to.
                switchUserType(tempUserBean);
            }
        });


    }

    private UserCentreVo.UserTypeListBean tempUserBean = null;

    public void switchUserType(List<UserCentreVo.UserTypeListBean> beans) {

        // A single entry is switched to at once. Otherwise a centred list titled for choosing an
        // identity is shown. Its labels are built in list order, so the selected position indexes
        // the same bean.
        if (beans.size() == 1) {
            UserCentreVo.UserTypeListBean changeRbeans = beans.get(0);
            appointer.user_changeUserType(changeRbeans);
        } else {// 切换
            List<String> names = new ArrayList<>();
            for (UserCentreVo.UserTypeListBean bean : beans) {
                names.add("切换为" + bean.getUserTypeName());
            }
            String[] array = names.toArray(new String[names.size()]);

            new XPopup.Builder(getContext())
                    .asCenterList("选择身份", array,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // Shows the chosen label on the switch row before the request
                                    // is sent.
                                    tv_switch.setText(text);
                                    appointer.user_changeUserType(beans.get(position));
                                }
                            })
                    .show();
        }
    }

    public void switchUserType(UserCentreVo.UserTypeListBean userCentreVo) {
        // Sends the change request for this one type with no extra prompt.
        appointer.user_changeUserType(userCentreVo);
    }


    //切换身份成功
    public void respChangeUserType(UserCentreVo.UserTypeListBean bean, ChangeUserTypeVo changeUserTypeVo) {
        String token = changeUserTypeVo.token;
        // The cache is cleared before the new token, user type and user id from the response are
        // stored, and only then is a login broadcast.
        AccountUtil.getInstance().clearUserCache();
        AccountUtil.getInstance().setToken(token, bean.userType, changeUserTypeVo.currentUserId);
        EventBusSend.sendMsgLogin();
        // Type 1 opens the client navigation, and every other type opens the merchant navigation.
        if (bean.userType == 1) {
            AppPageDispatch.beginNavigationClient(getBaseActivity());
        } else {
            AppPageDispatch.beginNavigationMerchant(getBaseActivity());
        }
    }
}
