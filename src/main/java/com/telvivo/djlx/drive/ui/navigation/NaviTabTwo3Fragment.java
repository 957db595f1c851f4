/*
 * Shows the partner's personal-centre tab and lets the user switch to another account identity. On
 * each resume it asks NaviTabTwo3Appointer for the centre data. respUserCentre then fills the
 * header, counters and type tags, calls respUserCentreChange to decide whether the switch button
 * appears, and calls showLeaderView to pick which menu rows are visible. Tapping the switch button
 * sends the chosen UserTypeListBean back through the appointer, and respChangeUserType stores the
 * new token and opens the client or merchant navigation. The view fields are assigned in initView
 * and must exist before loadData or any response method runs.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.bean.PartnerUserCentreVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class NaviTabTwo3Fragment extends DriveBaseFragment {


    /**
     * Created with this fragment as its view, so the appointer's callbacks call the public resp
     * methods below.
     */
    private NaviTabTwo3Appointer appointer = new NaviTabTwo3Appointer(this);


    public static NaviTabTwo3Fragment newInstance() {
        return new NaviTabTwo3Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the centre data every time the fragment resumes, so the header and counters
        // reflect the server's latest state.
        appointer.user_getPartnerUserCentre();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards the destroy event to the appointer, whose callbacks would otherwise still
        // target this fragment.
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navi_tab_two3, container, false);
        // The inflated layout is handed to the base class rather than returned directly.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    private SwipeRefreshLayout mSwiperefreshlayout;

    @Override
    protected void initView(final View view) {
        mSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mSwiperefreshlayout.setColorSchemeColors(0xFF5B8CFD, 0xFF04B7FA, 0xFF5B8CFD);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads no data; it only schedules the spinner to stop after
                // 3000 - 2200 = 800 ms, posted through cimg_head's view handler. cimg_head is
                // assigned later in this method, but this listener runs only on a user pull, after
                // initView has finished.
                cimg_head.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 3000 - 2200);
            }
        });

        tv_phone_hot = (TextView) Views.find(view, R.id.tv_phone_hot);
        tv_phone_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotline is read again at click time instead of being taken from the label
                // set in loadData.
                String phone = AccountUtil.getInstance().getPhoneHotLine();
                AppPageDispatch.beginCallPhoneDialActivity(getContext(), phone);
            }
        });

        cimg_head = (ImageView) Views.find(view, R.id.cimg_head);

        tv_name_tab = (TextView) Views.find(view, R.id.tv_name_tab);
        tv_content_tab = (TextView) Views.find(view, R.id.tv_content_tab);
        tv_message_cnt = (TextView) Views.find(view, R.id.tv_message_cnt);
        tv_member_cnt = (TextView) Views.find(view, R.id.tv_member_cnt);
        tv_change_type = (TextView) Views.find(view, R.id.tv_change_type);

        ll_leader_sign = Views.find(view, R.id.ll_leader_sign);
        rl_mine_member = Views.find(view, R.id.rl_mine_member);
        rl_sale_record = Views.find(view, R.id.rl_sale_record);

        tv_type_partner = (TextView) Views.find(view, R.id.tv_type_partner);
        // The type tags start hidden; respUserCentre decides which ones to show.
        tv_type_partner.setVisibility(View.INVISIBLE);
        tv_type_leader = (TextView) Views.find(view, R.id.tv_type_leader);
        tv_type_leader.setVisibility(View.INVISIBLE);
        rl_certificate = Views.find(view, R.id.rl_certificate);
        // The certificate and QR rows stay gone until server data arrives.
        rl_certificate.setVisibility(View.GONE);
        rl_mine_qr = Views.find(view, R.id.rl_mine_qr);
        rl_mine_qr.setVisibility(View.GONE);

        Views.find(view, R.id.ll_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Views.find(view, R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPartnerPersonInfoActivity(getBaseActivity());
            }
        });
        Views.find(view, R.id.tv_xtsz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginPartnerSettingActivity(getBaseActivity());
            }
        });
        Views.find(view, R.id.tv_xxtx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginNoticePartnerListActivity(getBaseActivity());
            }
        });
        Views.find(view, R.id.rl_sale_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginSaleRecordActivity(getBaseActivity());
            }
        });
        Views.find(view, R.id.rl_mine_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginMineMemberActivity(getBaseActivity());
            }
        });


    }

    private TextView tv_phone_hot;
    private ImageView cimg_head;
    private TextView tv_name_tab, tv_content_tab, tv_message_cnt, tv_member_cnt, tv_change_type;
    private View ll_leader_sign, rl_mine_member, rl_sale_record;
    private TextView tv_type_partner, tv_type_leader;
    private View rl_certificate, rl_mine_qr;

    @Override
    public void loadData() {
        // Starts in the non-leader layout with the switch button hidden until respUserCentre runs.
        showLeaderView(false);
        tv_change_type.setVisibility(View.GONE);
        String phone = AccountUtil.getInstance().getPhoneHotLine();
        // The label prefix is followed by the hotline number from AccountUtil.
        tv_phone_hot.setText("咨询热线 " + phone);
    }

    private PartnerUserCentreVo mPartnerUserCentreVo;

    public void respUserCentre(final PartnerUserCentreVo result) {
        // A null result leaves the previous data on screen.
        if (result == null) return;
        mPartnerUserCentreVo = result;

        // Runs first, so the recommend code and the switch button are updated before the rest of
        // the view.
        respUserCentreChange(result);

        ImageDisplayUtil.displayAvatarFormUrl(result.avatar, cimg_head);
        tv_name_tab.setText(result.nickname);
        cimg_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }

                AppPageDispatch.beginPartnerPersonInfoActivity(getBaseActivity());
            }
        });

        tv_content_tab.setText("归属地︰" + result.belongProvince + result.belongCity);
        // A count of zero shows an empty label; a count of 5 shows 5 followed by the new-messages
        // suffix. The member count follows the same rule.
        tv_message_cnt.setText(result.messageCnt == 0 ? "" : result.messageCnt + "条新消息");
        tv_member_cnt.setText(result.memberCnt == 0 ? "" : result.memberCnt + "位会员");
        rl_mine_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginMineQRcodeActivity(getBaseActivity(), "mine");
            }
        });

        // A currentUserType of 2 is treated as the leader identity, and userType 2 is treated the
        // same way in the loop below.
        boolean isLeader = result.currentUserType == 2;
        showLeaderView(isLeader);

        // Resetting these after showLeaderView means the QR row's final visibility depends only on
        // the loop. With userTypes [1, 2, 3], type 1 changes nothing, 2 shows the leader tag and
        // the certificate row, and 3 shows the partner tag and the QR row. With a null list all
        // four stay gone.
        tv_type_partner.setVisibility(View.GONE);
        tv_type_leader.setVisibility(View.GONE);
        rl_certificate.setVisibility(View.GONE);
        rl_mine_qr.setVisibility(View.GONE);

        List<UserTypeListBean> userTypeList = result.userTypeList;
        if (userTypeList == null) return;

        for (UserTypeListBean bean : userTypeList) {
            if (bean.userType > 2) {
                tv_type_partner.setVisibility(View.VISIBLE);
                rl_mine_qr.setVisibility(View.VISIBLE);
                // When several types are above 2, the tag ends up with the last one's name.
                tv_type_partner.setText(bean.getUserTypeName());
            } else if (bean.userType == 2) {
                tv_type_leader.setVisibility(View.VISIBLE);
                tv_type_leader.setText(bean.getUserTypeName());
                rl_certificate.setVisibility(View.VISIBLE);
                rl_certificate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The certificate is resolved at click time; if that yields no URL, the
                        // tap does nothing.
                        UploadFileVo singleUrl = UpdateFileMgr.getSingleUrl(result.certificate);
                        if (singleUrl == null) {


                            return;
                        }

                        AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), singleUrl.url);
                    }
                });
            }
        }


    }


    /**
     * Hides all four rows first, so repeated calls never leave rows from the other layout showing.
     * A leader gets only the sign row; anyone else gets the member, sales and QR rows.
     */
    public void showLeaderView(boolean isLeaderType) {
        ll_leader_sign.setVisibility(View.GONE);
        rl_mine_member.setVisibility(View.GONE);
        rl_sale_record.setVisibility(View.GONE);
        rl_mine_qr.setVisibility(View.GONE);
        if (isLeaderType) {
            ll_leader_sign.setVisibility(View.VISIBLE);
            ll_leader_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The city is read at click time from getOptLocation, not when the listener is
                    // set.
                    String city = AccountUtil.getInstance().getOptLocation().city;

                    AppPageDispatch.beginFranchiserDescActivity(getContext(), city);
                }
            });

        } else {
            rl_mine_member.setVisibility(View.VISIBLE);
            rl_sale_record.setVisibility(View.VISIBLE);
            rl_mine_qr.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 第一层判断
     */
    public void respUserCentreChange(PartnerUserCentreVo result) {
        // Hidden up front, so every early return below leaves no switch button.
        tv_change_type.setVisibility(View.GONE);
        if (result == null) return;

        // The recommend code is stored before any list check, so it is saved even when
        // userTypeList is null.
        AccountUtil.getInstance().setUserRecomCode(result.recommendCode);

        int currentUserType = result.currentUserType;
        List<UserTypeListBean> userTypeList = result.userTypeList;
        if (userTypeList == null) return;

        // Reset on each call, so a type-1 entry from an earlier response cannot linger.
        tempUserBean = null;
        List<UserTypeListBean> temp = new ArrayList<>();
        // Skips the current identity and keeps the last remaining type-1 entry as the switch
        // target. For example, current 2 with list [1, 2] gives target type 1 and shows the
        // button. Current 1 with list [1, 2] finds no type-1 target, so the button stays hidden.
        for (UserTypeListBean bean : userTypeList) {
            if (currentUserType == bean.userType) continue;
            if (bean.userType == 1) {
                tempUserBean = bean;
            }
            temp.add(bean);
        }

        if (temp.size() == 0) return;
        if (tempUserBean == null) return;

        tv_change_type.setVisibility(View.VISIBLE);
        tv_change_type.setText("切换为" + tempUserBean.getUserTypeName());
        tv_change_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it uses the target from the latest response.
                switchUserType(tempUserBean);
            }
        });
    }

    /**
     * The switch target chosen by respUserCentreChange; it is null when the list holds no type-1
     * identity other than the current one.
     */
    private UserTypeListBean tempUserBean = null;

    public void switchUserType(UserTypeListBean bean) {
        appointer.user_changeUserType(bean);
    }

    public void respChangeUserType(UserTypeListBean bean, ChangeUserTypeVo result) {
        String token = result.token;
        // The cache is cleared before the new token is saved so the clear cannot wipe it, and the
        // login event goes out only after the new account is stored.
        AccountUtil.getInstance().clearUserCache();
        AccountUtil.getInstance().setToken(token, bean.userType, bean.changeUserId);
        EventBusSend.sendMsgLogin();

        // Type 1 opens the client navigation; every other type opens the merchant navigation.
        if (bean.userType == 1) {

            AppPageDispatch.beginNavigationClient(getBaseActivity());
        } else {

            AppPageDispatch.beginNavigationMerchant(getBaseActivity());
        }
    }





}
