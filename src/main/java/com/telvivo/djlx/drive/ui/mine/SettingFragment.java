/*
 * Builds the settings screen: it wires the feedback, account-deletion, about, hotline and logout
 * rows, shows the protocol links, version and hotline, and drives SettingAppointer for every
 * server call. loadData applies the logged-in layout and asks for profile and user-centre data.
 * Those replies arrive in respPerson and respUserCentre and reveal the push checkbox and the
 * type-switch row that initView hid. Picking a type ends in respChangeUserType, which replaces the
 * stored token and opens the navigation screen for the new type. Logout and account deletion both
 * end in the same logout event.
 */
package com.telvivo.djlx.drive.ui.mine;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.UserInfoBean;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.CallCenterDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends DriveBaseFragment {

    private TextView tv_protocol;
    private TextView tv_phone_hot;
    private TextView tv_version;
    private CheckBox ckb_push;
    private View ll_change_type;
    private View ll_feedback_logoff;
    private View tv_login_out;
    private TextView tv_switch;
    /**
     * Latest non-null user-centre result, kept by respUserCentre.
     */
    private UserCentreVo mUserCentreVo;
    /**
     * Created with this fragment during field initialisation, so it exists before any lifecycle
     * callback runs; released in onDestroy.
     */
    private SettingAppointer appointer = new SettingAppointer(this);
    /**
     * The type offered by the switch row. It is reset and recomputed on each respUserCentre that
     * has a type list, and read when the row is tapped.
     */
    private UserTypeListBean tempUserBean = null;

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
    public void onDestroy() {
        super.onDestroy();
        // Base teardown runs first, then the appointer's own onDestroy.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // The inflated layout is handed to the base class as the container, and the view the base
        // returns is the one the fragment uses.
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_protocol = Views.find(rootView, R.id.tv_protocol);
        ckb_push = Views.find(rootView, R.id.ckb_push);
        // Hidden until respPerson has a profile to show.
        ckb_push.setVisibility(View.GONE);
        ll_change_type = Views.find(rootView, R.id.ll_change_type);
        // Hidden until respUserCentre finds a type to switch to.
        ll_change_type.setVisibility(View.GONE);
        tv_phone_hot = Views.find(rootView, R.id.tv_phone_hot);
        tv_version = Views.find(rootView, R.id.tv_version);
        Views.find(rootView, R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginFeedbackActivity(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.ll_feedback_logoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first; only onConfirm sends user_userDestroy.
                ConfirmPopupView confirm = new XPopup.Builder(getBaseActivity())
                        .asConfirm("小朱自驾", "注销后，将删除平台所有关于当前账号的数据，确定要删除么",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        appointer.user_userDestroy();
                                    }
                                });
                confirm.show();
            }
        });
        Views.find(rootView, R.id.ll_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginAboutActivity(getBaseActivity());
            }
        });

        Views.find(rootView, R.id.ll_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotline is read when the row is tapped, so the dialog shows and dials the
                // value stored at that moment.
                final String phone = AccountUtil.getInstance().getPhoneHotLine();
                new XPopup.Builder(getBaseActivity())
                        .hasShadowBg(true)
                        .asCustom(new CallCenterDialog(getBaseActivity(), phone, new CallCenterDialog.OnCallClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                AppPageDispatch.beginCallPhoneDialActivity(getBaseActivity(), phone);
                                return false;
                            }
                        }))
                        .show();
            }
        });

        tv_switch = Views.find(rootView, R.id.tv_switch);

        // Same view as the deletion row whose listener was set above; kept in a field so
        // setLoginStateView can hide or show it.
        ll_feedback_logoff = Views.find(rootView, R.id.ll_feedback_logoff);

        tv_login_out = Views.find(rootView, R.id.tv_login_out);
        tv_login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout also asks for confirmation; only onConfirm calls user_logout.
                ConfirmPopupView confirm = new XPopup.Builder(getBaseActivity())
                        .asConfirm("", "确认退出登录", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                appointer.user_logout();
                            }
                        });
                confirm.show();
            }
        });

    }

    @Override
    public void loadData() {
        setProtocolTxt(getBaseActivity(), tv_protocol);

        // Logout and deletion rows follow the stored login state before any server reply arrives.
        setLoginStateView(AccountUtil.getInstance().hasLogin());

        // Both requests return at once when logged out, so a logged-out screen makes no network
        // call here.
        appointer.user_getPersonInfo();
        appointer.user_getUserCentre();

        tv_phone_hot.setText(AccountUtil.getInstance().getPhoneHotLine());
        // Shows the app version with a leading "v".
        tv_version.setText("v" + DeviceUtil.getAppVersion(getBaseActivity()));
    }

    public void setProtocolTxt(Context context, TextView textView) {
        // The text has 13 characters: indexes 0 to 5 hold the first bracketed title and 7 to 12
        // the second. Spans [0,6) and [7,13) therefore cover each title with its brackets and
        // leave the joining character at index 6 plain. Changing the text means recomputing these
        // offsets.
        SpannableString spanStr = new SpannableString("《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // 在这里处理第一个可点击部分的点击事件，例如跳转页面
                AppPageDispatch.beginProtocolUser(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 设置第一个可点击部分的文字颜色和下划线样式
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end would join it, while text
        // inserted at its start would not.
        spanStr.setSpan(clickableSpan1, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // 在这里处理第二个可点击部分的点击事件，例如跳转页面
                AppPageDispatch.beginProtocolPrivacy(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 设置第二个可点击部分的文字颜色和下划线样式
                ds.setColor(Color.parseColor("#2196F3"));
                ds.setUnderlineText(false);
            }
        };
        spanStr.setSpan(clickableSpan2, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Colour spans over the same ranges apply the same #2196F3 that updateDrawState sets.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#2196F3"));
        spanStr.setSpan(colorSpan1, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#2196F3"));
        spanStr.setSpan(colorSpan2, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spanStr);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public void respLogoutSuccess() {
        // Broadcasts the logout event once the server has accepted the logout.
        EventBusDispatch.sendMsgLogout();
    }

    /**
     * Logout and account deletion are offered only while logged in; loadData, onLogin and onLogout
     * call this.
     */
    public void setLoginStateView(boolean hasLogin) {
        if (hasLogin) {
            tv_login_out.setVisibility(View.VISIBLE);
            ll_feedback_logoff.setVisibility(View.VISIBLE);
        } else {
            tv_login_out.setVisibility(View.GONE);
            ll_feedback_logoff.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLogin() {
        setLoginStateView(true);
    }

    @Override
    protected void onLogout() {
        setLoginStateView(false);
    }

    public void respPerson(final UserInfoBean userInfoBean) {
        // A null profile leaves the push checkbox hidden.
        if (userInfoBean == null) {
            return;
        }

        ckb_push.setVisibility(View.VISIBLE);
        // isOpenPush 1 means checked; any other value leaves it unchecked.
        ckb_push.setChecked(userInfoBean.isOpenPush == 1);
        // The checked state is applied before this call's listener is attached, so that listener
        // does not fire for the value restored from the server.
        ckb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends 1 for checked and 0 for unchecked.
                appointer.user_editOpenPush(isChecked ? 1 : 0);
            }
        });
    }

    public void respUserCentre(final UserCentreVo vo) {
        if (vo == null) {
            return;
        }

        mUserCentreVo=vo;
        final int currentUserType = vo.currentUserType;
        final List<UserTypeListBean> userTypeList = vo.userTypeList;
        // Without a type list the row keeps whatever visibility it already had.
        if (userTypeList == null) {
            return;
        }

        // Reset before scanning so an earlier result cannot leave a stale target or a visible row.
        tempUserBean = null;
        ll_change_type.setVisibility(View.GONE);
        List<UserTypeListBean> typeListBeans = new ArrayList<>();
        // Skips the current type. Among the rest, any entry with userType 2 or more becomes
        // tempUserBean, and the last such entry wins. Example: currentUserType 1 with types [1, 2,
        // 3] gives type 3. currentUserType 2 with types [1, 2] collects type 1 but leaves
        // tempUserBean null, so the row stays hidden.
        for (UserTypeListBean typeListBean : userTypeList) {
            if (currentUserType == typeListBean.userType) {
                continue;
            }
            if (typeListBean.userType == 2) {
                tempUserBean = typeListBean;
            } else if (typeListBean.userType > 2) {
                tempUserBean = typeListBean;
            }
            typeListBeans.add(typeListBean);
        }

        // typeListBeans only decides whether to continue; the row itself uses tempUserBean.
        if (typeListBeans.size() == 0) {
            return;
        }

        if (tempUserBean == null) {
            return;
        }
        ll_change_type.setVisibility(View.VISIBLE);
        tv_switch.setText("切换为" + tempUserBean.getUserTypeName());
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when tapped, so a later respUserCentre changes which type a tap
                // sends.
                switchUserType(tempUserBean);
            }
        });
    }

    /**
     * With exactly one candidate it switches at once. Otherwise it shows a list labelled by type
     * name and switches to the picked entry.
     */
    public void switchUserType(final List<UserTypeListBean> typeListBeans) {
        if (typeListBeans.size() == 1) {
            final UserTypeListBean typeListBean = typeListBeans.get(0);
            appointer.user_changeUserType(typeListBean);
        } else {
            List<String> typeStrings = new ArrayList<>();
            for (UserTypeListBean typeListBean : typeListBeans) {
                typeStrings.add("切换为" + typeListBean.getUserTypeName());
            }

            String[] s = typeStrings.toArray(new String[typeStrings.size()]);


            new XPopup.Builder(getContext())
                    .asCenterList("选择身份", s, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // The switch label takes the picked text before the request is sent,
                            // whether or not the request succeeds.
                            tv_switch.setText(text);
                            appointer.user_changeUserType(typeListBeans.get(position));
                        }
                    }).show();
        }
    }

    /**
     * Single-type path used by the switch row; sends the request without asking again.
     */
    public void switchUserType(final UserTypeListBean typeListBean) {
        appointer.user_changeUserType(typeListBean);
    }

    public void respChangeUserType(final UserTypeListBean model, ChangeUserTypeVo vo) {
        final String token = vo.token;

        // The user cache is cleared before the new token is stored. The stored type is the
        // requested model.userType, not a value from the reply.
        AccountUtil.getInstance().clearUserCache();
        AccountUtil.getInstance().setToken(token, model.userType, vo.currentUserId);
        // Sent after the new token and user id are stored.
        EventBusSend.sendMsgLogin();

        // userType 1 opens beginNavigationClient; every other type opens beginNavigationMerchant.
        if (model.userType == 1) {
            AppPageDispatch.beginNavigationClient(getBaseActivity());
        } else {
            AppPageDispatch.beginNavigationMerchant(getBaseActivity());
        }
    }

    public void respUserDestroy() {
        // Account deletion ends in the same logout event as a normal logout.
        EventBusDispatch.sendMsgLogout();
    }
}
