/*
 * Shows the user's personal-centre tab: profile, points, order badges for two order kinds,
 * commission figures and a role switch, plus entry points to many other screens. On each resume
 * and each pull-to-refresh the fragment asks the appointer for user-centre data, and
 * respUserCentre writes a returned UserCentreVo into the views and keeps it in mUserCentreVo for
 * later clicks. Views are bound only in initView, so updateLoginStateView, loadData and the
 * response handlers all rely on it having run first. Most click handlers check AccountUtil login
 * state first and send a logged-out user to login instead. A QR scan started here comes back as an
 * EventQrScanResult tagged with this class's name and opens a detail screen.
 */
package com.telvivo.djlx.drive.ui.navigation;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.eventbus.EventBusSend;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.ChangeUserTypeVo;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventQrScanResult;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.AccountCashPopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.XPopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the tab; holds every bound view as a field plus the latest UserCentreVo, and
 * reaches its data source only through the appointer field.
 */
public class NaviTab4Fragment extends DriveBaseFragment {

    public static NaviTab4Fragment newInstance() {
        NaviTab4Fragment fragment = new NaviTab4Fragment();
        return fragment;
    }

    /**
     * Created with the fragment itself passed in, and released in onDestroy.
     */
    private NaviTab4Appointer appointer = new NaviTab4Appointer(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads user-centre data on every return to the tab, so changes made on screens opened
        // from here show up. updateLoginStateView then sets the layout at once from local login
        // state, without waiting for the request.
        appointer.user_getUserCentre();
        updateLoginStateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the appointer created at field initialisation; called after the base
        // teardown.
        appointer.onDestroy();
    }

    private ImageView cimg_head;
    private TextView tv_name_tab;
    private TextView tv_score_tab;
    private TextView tv_change_type;
    private TextView tv_total_commission;
    private TextView tv_unsettled_commission;
    private TextView tv_commission;
    private TextView tv_cashout_commission;
    private TextView tv_xxtx_count;
    private TextView tv_phone_hot;

    private LinearLayout ll_login_off;
    private LinearLayout ll_login_on;

    private LinearLayout ll_order_travel;
    private LinearLayout ll_order_good;
    private RadioButton rb_one;
    private RadioButton rb_two;

    private SwipeRefreshLayout mSwiperefreshlayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as fragments must, because the framework
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_navi_tab4, container, false);
        // The inflated layout is handed to the base class, and the view the base returns is what
        // the fragment uses.
        view = super.onCreateView(inflater, view, savedInstanceState);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mSwiperefreshlayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        // 设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混
        // 设置下拉进度的主题颜色
        mSwiperefreshlayout.setColorSchemeColors(-10777347, -16467974,
                -10777347);

        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh re-requests user-centre data, but the spinner is stopped by a fixed 800
                // ms timer posted to mGroup rather than by the response, so a slow request can
                // still be running after the spinner is gone. mGroup is only assigned further down
                // in initView, which works because this callback cannot run before initView
                // finishes.
                appointer.user_getUserCentre();
                // 模拟延迟显示刷新成功
                mGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 800);
            }
        });

        cimg_head = Views.find(rootView, R.id.cimg_head);
        tv_name_tab = Views.find(rootView, R.id.tv_name_tab);
        tv_score_tab = Views.find(rootView, R.id.tv_score_tab);
        tv_change_type = Views.find(rootView, R.id.tv_change_type);
        tv_total_commission = Views.find(rootView, R.id.tv_total_commission);
        tv_unsettled_commission = Views.find(rootView, R.id.tv_unsettled_commission);
        tv_commission = Views.find(rootView, R.id.tv_commission);
        tv_cashout_commission = Views.find(rootView, R.id.tv_cashout_commission);
        tv_xxtx_count = Views.find(rootView, R.id.tv_xxtx_count);
        ll_login_off = Views.find(rootView, R.id.ll_login_off);
        ll_login_on = Views.find(rootView, R.id.ll_login_on);
        ll_order_good = Views.find(rootView, R.id.ll_order_good);
        ll_order_travel = Views.find(rootView, R.id.ll_order_travel);
        tv_phone_hot = Views.find(rootView, R.id.tv_phone_hot);
        tv_phone_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotline number is read from AccountUtil at click time, so it follows any
                // update made after loadData set the label.
                String phoneHotLine = AccountUtil.getInstance().getPhoneHotLine();
                AppPageDispatch.beginCallPhoneDialActivity(getContext(), phoneHotLine);
            }
        });

        rb_one = Views.find(rootView, R.id.rb_one);
        rb_two = Views.find(rootView, R.id.rb_two);

        mGroup = Views.find(rootView, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                group.indexOfChild(group.findViewById(checkedId));
                // The selected tab's label is enlarged to 18dip and the other shrunk to 16dip, and
                // the matching order panel is shown; a checkedId matching neither button changes
                // nothing.
                if (checkedId == R.id.rb_one) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    showOrderTravelGood(true);
                } else if (checkedId == R.id.rb_two) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    showOrderTravelGood(false);
                }
            }
        });
        //设置起始选中
        mGroup.check(R.id.rb_one);

        Views.find(rootView, R.id.img_scan_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag passed here is the string onEventBusListener compares against, so both
                // must stay identical or scan results will be ignored.
                AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(), "NaviTab4Fragment");
            }
        });
        Views.find(rootView, R.id.ll_login_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginLogin(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pattern repeated by most handlers below: a logged-out user is sent to login and
                // the target screen is not opened.
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //编辑信息
                AppPageDispatch.beginPersonInfoActivity(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.tv_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                AppPageDispatch.beginMineQRcodeActivity(getBaseActivity(), "mine");
            }
        });
        Views.find(rootView, R.id.fl_wdyj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                // Needs travelAccountId from the last user-centre response, so the tap does
                // nothing until one has arrived.
                if (mUserCentreVo == null) {
                    return;
                }
                //我的游记
                AppPageDispatch.beginTravelNoteListActivity(getBaseActivity(), mUserCentreVo.travelAccountId);
            }
        });
        Views.find(rootView, R.id.tv_wdsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //我的收藏
                AppPageDispatch.beginMineCollectActivity(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.tv_wdtd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //我的团队
                AppPageDispatch.beginMineTeamListActivity(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.rl_rebate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //返利明细
                AppPageDispatch.beginRebateDetailActivity(getBaseActivity());
            }
        });
        // Settings opens without a login check, unlike its neighbours.
        Views.find(rootView, R.id.tv_xtsz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //系统设置
                AppPageDispatch.beginSettingActivity(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.tv_dzgl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //地址管理
                AppPageDispatch.beginAddressListActivity(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.tv_xxtx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //消息通知
                AppPageDispatch.beginNoticeListActivity(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.tv_wzyx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //我参加活动
                AppPageDispatch.beginOrderTravelFreeListActivity(getBaseActivity(), 0);
            }
        });
        Views.find(rootView, R.id.tv_wddz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //我的定制
                AppPageDispatch.beginTravelCustomListActivity(getBaseActivity());
            }
        });
        Views.find(rootView, R.id.tv_takecash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cash-out needs an available commission of at least 10: for commission "9.5",
                // compareTo(10) gives -1 and a toast is shown, while "10.00" gives 0 and passes.
                // If mUserCentreVo is still null or commission cannot be parsed, the exception is
                // caught; a logged-in user then gets no action, and a logged-out user falls
                // through to the login redirect below.
                try {
                    BigDecimal bigDecimal = new BigDecimal(mUserCentreVo.commission);
                    BigDecimal bigDecimal1 = new BigDecimal(10);
                    int bigDecimal_compareTo = bigDecimal.compareTo(bigDecimal1);
                    //1大 0相等 -1小
                    if (bigDecimal_compareTo < 0) {
                        showToast("\u6ee110\u5143\u53ef\u63d0\u73b0\uff0c\u8d26\u6237\u4f59\u989d\u4e0d\u8db3");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (AccountUtil.getInstance().hasLogin()) {
                        return;
                    }
                }
                // Login is checked only after the amount test, so a logged-out user whose last
                // loaded commission is below 10 sees the toast rather than login.
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //提现
                showCashDialog();
            }
        });
        Views.find(rootView, R.id.tv_cashrecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //提现记录
                AppPageDispatch.beginCashRecordActivity(getBaseActivity());
            }
        });

        // Both order panels are wired up front even though only one is visible at a time;
        // updateLoginStateView and respUserCentre write to the badge fields bound in these two
        // calls.
        initTravelListener(rootView);
        initGoodListener(rootView);

    }

    public void showCashDialog() {
        // Builds a popup with a dimmed background around an AccountCashPopup tied to the host
        // activity and shows it at once; each call creates a new popup.
        XPopup.Builder builder = new XPopup.Builder(getContext())
                .hasShadowBg(true);

        AccountCashPopup popup = (AccountCashPopup) builder.asCustom(new AccountCashPopup(getBaseActivity(), null));
        popup.show();

    }

    /**
     * Tab switch between the travel and goods order panels; also the view the refresh timer is
     * posted to.
     */
    private RadioGroup mGroup;

    /**
     * Count badges for each order state; bound in initTravelListener and initGoodListener, which
     * must run before updateLoginStateView or respUserCentre touch them.
     */
    private TextView tv_order_travel_pay_count;
    private TextView tv_order_travel_stay_count;
    private TextView tv_order_travel_trip_count;
    private TextView tv_order_travel_evaluate_count;
    private TextView tv_order_travel_sale_count;
    private TextView tv_order_good_pay_count;
    private TextView tv_order_good_send_count;
    private TextView tv_order_good_receive_count;
    private TextView tv_order_good_evaluate_count;
    private TextView tv_order_good_sale_count;

    public void initTravelListener(View rootView) {
        tv_order_travel_pay_count = Views.find(rootView, R.id.tv_order_travel_pay_count);
        tv_order_travel_stay_count = Views.find(rootView, R.id.tv_order_travel_stay_count);
        tv_order_travel_trip_count = Views.find(rootView, R.id.tv_order_travel_trip_count);
        tv_order_travel_evaluate_count = Views.find(rootView, R.id.tv_order_travel_evaluate_count);
        tv_order_travel_sale_count = Views.find(rootView, R.id.tv_order_travel_sale_count);

        // All six entries share one listener that tells them apart by view id.
        Views.find(rootView, R.id.tv_order_travel_all).setOnClickListener(activityOrderListener);
        Views.find(rootView, R.id.tv_order_travel_pay).setOnClickListener(activityOrderListener);
        Views.find(rootView, R.id.tv_order_travel_stay).setOnClickListener(activityOrderListener);
        Views.find(rootView, R.id.tv_order_travel_trip).setOnClickListener(activityOrderListener);
        Views.find(rootView, R.id.tv_order_travel_evaluate).setOnClickListener(activityOrderListener);
        Views.find(rootView, R.id.tv_order_travel_sale).setOnClickListener(activityOrderListener);


    }

    public void initGoodListener(View rootView) {
        tv_order_good_pay_count = Views.find(rootView, R.id.tv_order_good_pay_count);
        tv_order_good_send_count = Views.find(rootView, R.id.tv_order_good_send_count);
        tv_order_good_receive_count = Views.find(rootView, R.id.tv_order_good_receive_count);
        tv_order_good_evaluate_count = Views.find(rootView, R.id.tv_order_good_evaluate_count);
        tv_order_good_sale_count = Views.find(rootView, R.id.tv_order_good_sale_count);

        // Same arrangement as the travel panel, with goodOrderListener.
        Views.find(rootView, R.id.tv_order_good_all).setOnClickListener(goodOrderListener);
        Views.find(rootView, R.id.tv_order_good_pay).setOnClickListener(goodOrderListener);
        Views.find(rootView, R.id.tv_order_good_send).setOnClickListener(goodOrderListener);
        Views.find(rootView, R.id.tv_order_good_receive).setOnClickListener(goodOrderListener);
        Views.find(rootView, R.id.tv_order_good_evaluate).setOnClickListener(goodOrderListener);
        Views.find(rootView, R.id.tv_order_good_sale).setOnClickListener(goodOrderListener);


    }


    @Override
    public void loadData() {
        // Matches the initial rb_one check made in initView and hides the role switch until
        // respUserCentreChange decides to show it. The hotline label is a fixed prefix plus the
        // stored number.
        showOrderTravelGood(true);
        tv_change_type.setVisibility(View.GONE);
        tv_phone_hot.setText("\u54a8\u8be2\u70ed\u7ebf " + AccountUtil.getInstance().getPhoneHotLine());
    }

    public void showOrderTravelGood(boolean isTravel) {
        // The two panels stay mutually exclusive: one is VISIBLE, the other GONE so it takes no
        // space.
        if (isTravel) {
            ll_order_travel.setVisibility(View.VISIBLE);
            ll_order_good.setVisibility(View.GONE);
        } else {
            ll_order_travel.setVisibility(View.GONE);
            ll_order_good.setVisibility(View.VISIBLE);
            //商品订单
        }
    }

    public View.OnClickListener activityOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(getBaseActivity());
                return;
            }
            // Each travel entry passes its own integer to the list screen: all 0, pay 1, stay 2,
            // trip 4, evaluate 5. After-sale goes to the shared after-sale list with 0.
            if (v.getId() == R.id.tv_order_travel_all) {
                AppPageDispatch.beginOrderTravelListActivity(getBaseActivity(), 0);
            } else if (v.getId() == R.id.tv_order_travel_pay) {
                AppPageDispatch.beginOrderTravelListActivity(getBaseActivity(), 1);
            } else if (v.getId() == R.id.tv_order_travel_stay) {
                AppPageDispatch.beginOrderTravelListActivity(getBaseActivity(), 2);
            } else if (v.getId() == R.id.tv_order_travel_trip) {
                AppPageDispatch.beginOrderTravelListActivity(getBaseActivity(), 4);
            } else if (v.getId() == R.id.tv_order_travel_evaluate) {
                AppPageDispatch.beginOrderTravelListActivity(getBaseActivity(), 5);
            } else if (v.getId() == R.id.tv_order_travel_sale) {
                //售后
                AppPageDispatch.beginSaleServeListActivity(getBaseActivity(), 0);
            }

        }
    };
    public View.OnClickListener goodOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(getBaseActivity());
                return;
            }
            // Goods entries pass 0 to 4 in order (all, pay, send, receive, evaluate); after-sale
            // opens the shared after-sale list with 1 where the travel listener passes 0.
            if (v.getId() == R.id.tv_order_good_all) {
                AppPageDispatch.beginOrderGoodListActivity(getBaseActivity(), 0);
            } else if (v.getId() == R.id.tv_order_good_pay) {
                AppPageDispatch.beginOrderGoodListActivity(getBaseActivity(), 1);
            } else if (v.getId() == R.id.tv_order_good_send) {
                AppPageDispatch.beginOrderGoodListActivity(getBaseActivity(), 2);
            } else if (v.getId() == R.id.tv_order_good_receive) {
                AppPageDispatch.beginOrderGoodListActivity(getBaseActivity(), 3);
            } else if (v.getId() == R.id.tv_order_good_evaluate) {
                AppPageDispatch.beginOrderGoodListActivity(getBaseActivity(), 4);
            } else if (v.getId() == R.id.tv_order_good_sale) {
                //售后
                AppPageDispatch.beginSaleServeListActivity(getBaseActivity(), 1);
            }

        }
    };

    public void updateLoginStateView() {
        // Both containers are hidden first so exactly one ends up visible whatever the previous
        // state.
        ll_login_off.setVisibility(View.GONE);
        ll_login_on.setVisibility(View.GONE);
        if (AccountUtil.getInstance().hasLogin()) {
            //显示登录状态布局
            ll_login_on.setVisibility(View.VISIBLE);
        } else {
            //显示未登录布局
            ll_login_off.setVisibility(View.VISIBLE);
            // After logout the badges and commission figures of the previous account would
            // otherwise stay on screen, so they are hidden or reset to placeholder text, and a
            // message count of 0 is sent through EventBusDispatch.
            tv_order_travel_pay_count.setVisibility(View.GONE);
            tv_order_travel_stay_count.setVisibility(View.GONE);
            tv_order_travel_trip_count.setVisibility(View.GONE);
            tv_order_travel_evaluate_count.setVisibility(View.GONE);
            tv_order_travel_sale_count.setVisibility(View.GONE);

            tv_order_good_pay_count.setVisibility(View.GONE);
            tv_order_good_send_count.setVisibility(View.GONE);
            tv_order_good_receive_count.setVisibility(View.GONE);
            tv_order_good_evaluate_count.setVisibility(View.GONE);
            tv_order_good_sale_count.setVisibility(View.GONE);

            tv_total_commission.setText("\u7d2f\u8ba1\u63a8\u5e7f\u4f63\u91d1\uff1a\uffe5--");
            tv_unsettled_commission.setText("\uffe5--");
            tv_commission.setText("\uffe5--");
            tv_cashout_commission.setText("\uffe5--");
            tv_xxtx_count.setVisibility(View.GONE);
            EventBusDispatch.sendSystemMessage(0);
        }
    }

    /**
     * Last non-null user-centre response; null until the first one arrives, which the travel-note
     * and cash-out handlers depend on.
     */
    private UserCentreVo mUserCentreVo;

    public void respUserCentre(final UserCentreVo resp) {
        // A null response leaves all views and mUserCentreVo as they were.
        if (resp == null) {
            return;
        }
        mUserCentreVo = resp;
        //切换角色信息
        respUserCentreChange(resp);


        // Avatar and nickname click behaviour is set only once data exists; the avatar opens
        // profile editing with the same login check used in initView.
        ImageDisplayUtil.displayAvatarFormUrl(resp.avatar, cimg_head);
        tv_name_tab.setText(resp.nickname);
        cimg_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                //编辑信息
                AppPageDispatch.beginPersonInfoActivity(getBaseActivity());
            }
        });
        tv_score_tab.setText("\u79ef\u5206\uff1a" + resp.score);
        // The points label opens the score list without a login check.
        tv_score_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginMineScoreListActivity(getBaseActivity());
            }
        });

        // Each badge is hidden at zero and otherwise shows the count: waitPayCnt 3 makes the pay
        // badge visible with text "3". activityOrderCntVo and goodsOrderCnt are dereferenced
        // unguarded, so both must be non-null here.
        tv_order_travel_pay_count.setVisibility(resp.activityOrderCntVo.waitPayCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_pay_count.setText("" + resp.activityOrderCntVo.waitPayCnt);
        tv_order_travel_stay_count.setVisibility(resp.activityOrderCntVo.waitRnuCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_stay_count.setText("" + resp.activityOrderCntVo.waitRnuCnt);
        tv_order_travel_trip_count.setVisibility(resp.activityOrderCntVo.runLoadingCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_trip_count.setText("" + resp.activityOrderCntVo.runLoadingCnt);
        tv_order_travel_evaluate_count.setVisibility(resp.activityOrderCntVo.waitCommentCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_evaluate_count.setText("" + resp.activityOrderCntVo.waitCommentCnt);
        tv_order_travel_sale_count.setVisibility(resp.activityOrderCntVo.saleServiceCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_sale_count.setText("" + resp.activityOrderCntVo.saleServiceCnt);

        tv_order_good_pay_count.setVisibility(resp.goodsOrderCnt.waitPayCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_pay_count.setText("" + resp.goodsOrderCnt.waitPayCnt);
        tv_order_good_send_count.setVisibility(resp.goodsOrderCnt.waitDeliveryCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_send_count.setText("" + resp.goodsOrderCnt.waitDeliveryCnt);
        tv_order_good_receive_count.setVisibility(resp.goodsOrderCnt.waitReceiveCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_receive_count.setText("" + resp.goodsOrderCnt.waitReceiveCnt);
        tv_order_good_evaluate_count.setVisibility(resp.goodsOrderCnt.waitCommentCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_evaluate_count.setText("" + resp.goodsOrderCnt.waitCommentCnt);
        tv_order_good_sale_count.setVisibility(resp.goodsOrderCnt.saleServiceCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_sale_count.setText("" + resp.goodsOrderCnt.saleServiceCnt);

        // Amounts go through F.getFormatPrice behind a fixed prefix; these same four fields get
        // placeholder text in updateLoginStateView when logged out.
        tv_total_commission.setText("\u7d2f\u8ba1\u63a8\u5e7f\u4f63\u91d1\uff1a\uffe5" + F.getFormatPrice(resp.totalCommission));
        tv_unsettled_commission.setText("\uffe5" + F.getFormatPrice(resp.unsettledCommission));
        tv_commission.setText("\uffe5" + F.getFormatPrice(resp.commission));
        tv_cashout_commission.setText("\uffe5" + F.getFormatPrice(resp.cashOutCommission));

        tv_xxtx_count.setVisibility(resp.messageCnt == 0 ? View.GONE : View.VISIBLE);
        tv_xxtx_count.setText("" + resp.messageCnt);
        // Passes the unread count on through EventBusDispatch, mirroring the 0 sent when logged
        // out.
        EventBusDispatch.sendSystemMessage(resp.messageCnt);
    }

    /**
     * Role offered by the switch button; rewritten on each respUserCentreChange and read when the
     * button is clicked.
     */
    private UserTypeListBean tempUserBean = null;

    public void respUserCentreChange(final UserCentreVo resp) {
        // The switch is hidden first so that every early return below leaves it hidden.
        tv_change_type.setVisibility(View.GONE);
        if (resp == null) {
            return;
        }
        // The recommend code is stored even when no role switch ends up offered.
        AccountUtil.getInstance().setUserRecomCode(resp.recommendCode);
        //当前用户类型
        int currentUserType = resp.currentUserType;
        List<UserTypeListBean> userRoleList = resp.userTypeList;
        if (userRoleList == null) {
            //切换角色入口消失
            return;
        }
        tempUserBean = null;
        List<UserTypeListBean> userTypeList = new ArrayList<>();
        // The current role is skipped; among the rest, any role of type 2 or above overwrites
        // tempUserBean, so the last such entry wins. With current type 1 and list types [1, 2, 3],
        // type 3 is offered. Type 1 entries still count toward userTypeList but never set
        // tempUserBean, so a type-2 user whose only other role is type 1 gets no button.
        for (UserTypeListBean item : userRoleList) {
            if (currentUserType == item.userType) {
                //相同角色，跳过
                continue;
            }
            if (item.userType == 2) {
                tempUserBean = item;
            } else if (item.userType > 2) {
                tempUserBean = item;
            }
            userTypeList.add(item);
        }
        // userTypeList is used only for this emptiness check.
        if (userTypeList.size() == 0) {
            //切换角色入口消失
            return;
        }


        if (tempUserBean == null) {
            return;
        }
        tv_change_type.setVisibility(View.VISIBLE);
        tv_change_type.setText("\u5207\u6362\u4e3a" + tempUserBean.getUserTypeName());
        // The listener reads tempUserBean at click time, so it uses the role from the latest
        // response.
        tv_change_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUserType(tempUserBean);
            }
        });

    }

    //切换角色自动登录
    public void switchUserType(final UserTypeListBean typeBean) {
        // Forwards the chosen role to the appointer without changing any local state.
        appointer.user_changeUserType(typeBean);
    }

    //切换角色返回
    public void respChangeUserType(final UserTypeListBean typeBean, ChangeUserTypeVo respData) {
        // Order matters: the old account cache is cleared before the new token, role and user id
        // are saved, and the login event goes out only once the new credentials are stored.
        // respData must be non-null.
        String token = respData.token;
        //清空个人信息
        AccountUtil.getInstance().clearUserCache();
        //保存登录信息
        AccountUtil.getInstance().setToken(token, typeBean.userType, respData.currentUserId);
        EventBusSend.sendMsgLogin();
        //重启新的界面
        if (typeBean.userType == 1) {
            AppPageDispatch.beginNavigationClient(getBaseActivity());
        } else {
            AppPageDispatch.beginNavigationMerchant(getBaseActivity());
        }
    }

    //扫描二维码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult event) {
        // Scan results carry the tag of the screen that started the scan; only results tagged with
        // the string passed by the img_scan_qr handler are handled here.
        if (!event.getType().equals("NaviTab4Fragment")) {
            return;
        }
        // The scanned payload's string form is turned into a QrCodeBean; a null bean ends
        // handling.
        QrCodeBean scanBean = QrCodeBean.getObjectBean(event.getObject().toString());
        if (scanBean == null) {
            return;
        }
        // objectType and objectId become ints through DateUtil.isInteger. Type 1 opens a travel
        // detail and type 2 a goods detail, each given the id and the whole bean; any other type
        // sends a logged-out user to login carrying the bean and does nothing for a logged-in
        // user.
        int typeVal = DateUtil.isInteger(scanBean.objectType);
        int idVal = DateUtil.isInteger(scanBean.objectId);
        if (typeVal == 1) {
            //旅游游玩
            AppPageDispatch.beginTravelDetailActivity(getBaseActivity(), idVal, scanBean);
        } else if (typeVal == 2) {
            //商品详情
            AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), idVal, scanBean);
        } else if (!AccountUtil.getInstance().hasLogin()) {
            AppPageDispatch.beginLogin(getBaseActivity(), scanBean);
        }
    }

}
