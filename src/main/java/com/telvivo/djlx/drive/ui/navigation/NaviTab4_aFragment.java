/*
 * Drives an account page: a logged-in or logged-out panel, a profile header, order-count badges
 * for travel and goods orders, commission amounts, a three-column grid of shortcut entries, and
 * navigation after a QR scan. Each onResume and each pull-to-refresh hands a refresh request to
 * the appointer, which holds a reference to this fragment. respUserCentre stores the returned
 * UserCentreVo in mUserCentreVo and fills the views. It then lets respUserTypeUI pick the
 * commission rows and tags from the user's type list and rebuild the grid through setTypeDatas. A
 * logged-out state clears mUserCentreVo and resets every figure to placeholders. The view fields
 * stay null until initView has run, so loadData, updateLoginStateView and respUserCentre depend on
 * it running first.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.model.UserTypeListBean;
import com.telvivo.base.lib.utils.AccountUtil;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.MineTypeBean;
import com.telvivo.djlx.drive.model.bean.QrCodeBean;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.bean.UserCentreVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.event.EventQrScanResult;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.AccountCashPopup;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.telvivo.djlx.drive.utils.UserDataUtils;
import com.lxj.xpopup.XPopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills in the initView and loadData hooks of DriveBaseFragment; most click targets first send a
 * guest to the login page.
 */
public class NaviTab4_aFragment extends DriveBaseFragment {

    private ImageView cimg_head;
    private TextView tv_name_tab;
    private TextView tv_score_tab;
    private TextView tv_content_tab;
    /**
     * Shown or hidden by respUserTypeUI depending on the type of the last matching bean in the
     * user type list.
     */
    private LinearLayout ll_yongjin;
    private TextView tv_cashout_commission;
    private TextView tv_cashout_commission3;
    private TextView tv_total_commission;
    private TextView tv_unsettled_commission;
    private TextView tv_commission;
    private TextView tv_type_partner;
    private TextView tv_type_leader;
    /**
     * The three commission rows: respUserTypeUI shows either rows 0 and 2 together, or row 1
     * alone.
     */
    private View rl_commission0;
    private View rl_commission1;
    private View rl_commission2;
    private TextView tv_unsettled_commission2;

    /**
     * Created with this fragment so it can act on the fragment; onDestroy passes the destroy call
     * on to it.
     */
    private NaviTab4_aAppointer appointer = new NaviTab4_aAppointer(this);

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

    private TextView tv_phone_hot;

    /**
     * The two login panels; updateLoginStateView keeps exactly one of them visible.
     */
    private LinearLayout ll_login_off;
    private LinearLayout ll_login_on;

    private RecyclerView rv_types;
    private View ll_types;

    private LinearLayout ll_order_travel;
    private LinearLayout ll_order_good;
    private RadioButton rb_one;
    private RadioButton rb_two;

    private RadioGroup mGroup;
    private SwipeRefreshLayout mSwiperefreshlayout;

    /**
     * Kept so setTypeDatas can replace the grid entries after initAdapter has attached the adapter
     * to rv_types.
     */
    private BaseAdapter mBaseAdapter;
    private View ll_leader_sign;

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static NaviTab4_aFragment newInstance() {
        NaviTab4_aFragment fragment = new NaviTab4_aFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every return to the page. The login panels are switched at once, while the counts
     * and amounts wait for respUserCentre.
     */
    @Override
    public void onResume() {
        super.onResume();
        appointer.user_getUserCentre();
        updateLoginStateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    /**
     * The inflated layout is passed to the base class in the container position, and the base
     * class decides what view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navi_tab4_a, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mSwiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
        // The refresh spinner cycles through three fixed ARGB colours.
        mSwiperefreshlayout.setColorSchemeColors(0xFF5B8CFD, 0xFF04B7FA, 0xFF5B8CFD);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                appointer.user_getUserCentre();
                // The spinner is stopped 800 ms after the pull, whether or not the request has
                // finished. mGroup serves only as a view to post the delayed task on.
                mGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwiperefreshlayout.setRefreshing(false);
                    }
                }, 800);
            }
        });

        cimg_head = Views.find(view, R.id.cimg_head);
        tv_name_tab = Views.find(view, R.id.tv_name_tab);
        tv_score_tab = Views.find(view, R.id.tv_score_tab);
        tv_content_tab = Views.find(view, R.id.tv_content_tab);
        // Hidden until respUserTypeUI finds a type above 2 and writes the home province and city
        // into it.
        tv_content_tab.setVisibility(View.GONE);
        ll_leader_sign = Views.find(view, R.id.ll_leader_sign);

        ll_yongjin = Views.find(view, R.id.ll_yongjin);

        // The commission rows and type tags all start hidden; respUserTypeUI is the only place
        // that shows them.
        rl_commission0 = Views.find(view, R.id.rl_commission0);
        rl_commission0.setVisibility(View.GONE);
        rl_commission1 = Views.find(view, R.id.rl_commission1);
        rl_commission1.setVisibility(View.GONE);
        tv_unsettled_commission2 = Views.find(view, R.id.tv_unsettled_commission2);
        tv_cashout_commission3 = Views.find(view, R.id.tv_cashout_commission3);

        rl_commission2 = Views.find(view, R.id.rl_commission2);
        rl_commission2.setVisibility(View.GONE);
        tv_type_partner = Views.find(view, R.id.tv_type_partner);
        tv_type_partner.setVisibility(View.GONE);
        tv_type_leader = Views.find(view, R.id.tv_type_leader);
        tv_type_leader.setVisibility(View.GONE);

        tv_total_commission = Views.find(view, R.id.tv_total_commission);
        tv_unsettled_commission = Views.find(view, R.id.tv_unsettled_commission);
        tv_commission = Views.find(view, R.id.tv_commission);
        tv_cashout_commission = Views.find(view, R.id.tv_cashout_commission);

        ll_login_off = Views.find(view, R.id.ll_login_off);
        ll_login_on = Views.find(view, R.id.ll_login_on);

        ll_order_good = Views.find(view, R.id.ll_order_good);
        ll_order_travel = Views.find(view, R.id.ll_order_travel);

        tv_phone_hot = Views.find(view, R.id.tv_phone_hot);
        tv_phone_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotline is read at click time, so a number that changes after loadData is
                // still dialled correctly.
                String phoneHotLine = AccountUtil.getInstance().getPhoneHotLine();
                AppPageDispatch.beginCallPhoneDialActivity(getContext(), phoneHotLine);
            }
        });

        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);

        mGroup = Views.find(view, R.id.group);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int idx = radioGroup.indexOfChild(radioGroup.findViewById(i));
                // The checked tab gets 18 dip text and the other gets 16 dip; each branch also
                // switches which order section is visible.
                if (i == R.id.rb_one) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    showOrderTravelGood(true);
                } else if (i == R.id.rb_two) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    showOrderTravelGood(false);
                }
            }
        });
        // Called after the listener is attached, so the listener applies the sizes and the travel
        // section, unless rb_one was already checked, in which case RadioGroup fires no change.
        mGroup.check(R.id.rb_one);

        // The scan icon starts hidden. Its click starts a scan tagged "NaviTab4Fragment", the same
        // tag onEventBusListener filters on.
        Views.find(view, R.id.img_scan_qr).setVisibility(View.GONE);
        Views.find(view, R.id.img_scan_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginQrCodeScanActivity(getBaseActivity(), "NaviTab4Fragment");
            }
        });

        Views.find(view, R.id.ll_login_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginLogin(getBaseActivity());
            }
        });

        Views.find(view, R.id.tv_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login instead of the personal QR code page; the same login
                // check guards most entries below.
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                AppPageDispatch.beginMineQRcodeActivity(getBaseActivity(), "mine");
            }
        });

        ll_types = Views.find(view, R.id.ll_types);
        rv_types = Views.find(view, R.id.rv_types);
        // The spacing decoration is given 3 columns to match the GridLayoutManager's span count of
        // 3; the two must change together.
        rv_types.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_15dp), false));
        GridLayoutManager glm = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        rv_types.setLayoutManager(glm);
        rv_types.setHasFixedSize(true);
        // Must run after the layout manager is set and before any setTypeDatas call, which needs
        // mBaseAdapter.
        initAdapter();

        Views.find(view, R.id.rl_rebate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                AppPageDispatch.beginRebateDetailActivity(getBaseActivity());
            }
        });

        Views.find(view, R.id.tv_takecash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum balance check runs before the login check. If mUserCentreVo is null
                // (it is cleared on logout) or commission is not numeric, a logged-in user gets no
                // dialog, and a guest goes on to the login check. A balance of
                // "9.99" stops with the toast; "10" passes, because only values below 10 are
                // rejected.
                try {
                    BigDecimal bigDecimal = new BigDecimal(mUserCentreVo.commission);
                    if (bigDecimal.compareTo(new BigDecimal(10)) < 0) {
                        showToast("满10元可提现，账户余额不足");
                        return;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    if (AccountUtil.getInstance().hasLogin()) {
                        return;
                    }
                }

                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                showCashDialog();
            }
        });

        Views.find(view, R.id.tv_cashrecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                AppPageDispatch.beginCashRecordActivity(getBaseActivity());
            }
        });

        initTravelListener(view);
        initGoodListener(view);
    }

    //提现
    public void showCashDialog() {
        // Opens the cash-out popup with a shadow behind it; it is reached only through the
        // tv_takecash checks above.
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .asCustom(new AccountCashPopup(getBaseActivity(), null)).show();
    }

    /**
     * Binds the five travel badge views and shares one click listener across all six travel
     * entries. The badges must be bound before updateLoginStateView or respUserCentre touch them.
     */
    public void initTravelListener(View view) {
        tv_order_travel_pay_count = Views.find(view, R.id.tv_order_travel_pay_count);
        tv_order_travel_stay_count = Views.find(view, R.id.tv_order_travel_stay_count);
        tv_order_travel_trip_count = Views.find(view, R.id.tv_order_travel_trip_count);
        tv_order_travel_evaluate_count = Views.find(view, R.id.tv_order_travel_evaluate_count);
        tv_order_travel_sale_count = Views.find(view, R.id.tv_order_travel_sale_count);

        Views.find(view, R.id.tv_order_travel_all).setOnClickListener(activityOrderListener);
        Views.find(view, R.id.tv_order_travel_pay).setOnClickListener(activityOrderListener);
        Views.find(view, R.id.tv_order_travel_stay).setOnClickListener(activityOrderListener);
        Views.find(view, R.id.tv_order_travel_trip).setOnClickListener(activityOrderListener);
        Views.find(view, R.id.tv_order_travel_evaluate).setOnClickListener(activityOrderListener);
        Views.find(view, R.id.tv_order_travel_sale).setOnClickListener(activityOrderListener);
    }

    /**
     * Maps each travel entry to a list page index: all 0, pay 1, stay 2, trip 4, evaluate 5. Index
     * 3 is never passed. The after-sale entry opens the after-sale list with 0, while the goods
     * side uses 1.
     */
    public View.OnClickListener activityOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(getBaseActivity());
                return;
            }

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
                AppPageDispatch.beginSaleServeListActivity(getBaseActivity(), 0);
            }
        }
    };

    /**
     * Mirrors initTravelListener for the goods section: five badges, and six entries sharing
     * goodOrderListener.
     */
    public void initGoodListener(View view) {
        tv_order_good_pay_count = Views.find(view, R.id.tv_order_good_pay_count);
        tv_order_good_send_count = Views.find(view, R.id.tv_order_good_send_count);
        tv_order_good_receive_count = Views.find(view, R.id.tv_order_good_receive_count);
        tv_order_good_evaluate_count = Views.find(view, R.id.tv_order_good_evaluate_count);
        tv_order_good_sale_count = Views.find(view, R.id.tv_order_good_sale_count);

        Views.find(view, R.id.tv_order_good_all).setOnClickListener(goodOrderListener);
        Views.find(view, R.id.tv_order_good_pay).setOnClickListener(goodOrderListener);
        Views.find(view, R.id.tv_order_good_send).setOnClickListener(goodOrderListener);
        Views.find(view, R.id.tv_order_good_receive).setOnClickListener(goodOrderListener);
        Views.find(view, R.id.tv_order_good_evaluate).setOnClickListener(goodOrderListener);
        Views.find(view, R.id.tv_order_good_sale).setOnClickListener(goodOrderListener);
    }

    /**
     * Goods entries map in order: all 0, pay 1, send 2, receive 3, evaluate 4. After-sale opens
     * the after-sale list with 1.
     */
    public View.OnClickListener goodOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AccountUtil.getInstance().hasLogin()) {
                AppPageDispatch.beginLogin(getBaseActivity());
                return;
            }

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
                AppPageDispatch.beginSaleServeListActivity(getBaseActivity(), 1);
            }
        }
    };

    /**
     * Shows the base loading state, forces the travel section visible without changing which radio
     * button is checked, and writes the hotline label.
     */
    @Override
    public void loadData() {
        visibleLoading();
        showOrderTravelGood(true);
        tv_phone_hot.setText("咨询热线 " + AccountUtil.getInstance().getPhoneHotLine());

    }

    /**
     * 切换旅行订单 / 商城订单
     *
     * @param isTravel
     */
    public void showOrderTravelGood(boolean isTravel) {
        // Exactly one of the two order sections is visible after each call.
        if (isTravel) {
            ll_order_travel.setVisibility(View.VISIBLE);
            ll_order_good.setVisibility(View.GONE);
        } else {
            ll_order_travel.setVisibility(View.GONE);
            ll_order_good.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both panels are hidden first so that exactly one ends up visible. A logged-in user only gets
     * the panel and grid shown; the counts and amounts are left for respUserCentre to fill.
     */
    public void updateLoginStateView() {
        ll_login_off.setVisibility(View.GONE);
        ll_login_on.setVisibility(View.GONE);
        if (AccountUtil.getInstance().hasLogin()) {
            ll_login_on.setVisibility(View.VISIBLE);
            ll_types.setVisibility(View.VISIBLE);
            return;
        }
        ll_login_off.setVisibility(View.VISIBLE);
        // Cleared before setTypeDatas so that the rebuilt grid shows a message count of 0, and so
        // that the cash-out and grid clicks find no data from the previous account.
        mUserCentreVo = null;
        // Passing false, false gives the guest grid 1, 2, 3, 4, 5, 6, 9, 10: eight entries with no
        // partner or leader items.
        setTypeDatas(false, false);

        // All ten badges are hidden, not zeroed, matching how respUserCentre hides a zero count.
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

        tv_total_commission.setText("累计推广佣金：￥--");
        tv_unsettled_commission.setText("￥--");
        tv_commission.setText("￥--");
        tv_cashout_commission.setText("￥--");

        tv_unsettled_commission2.setText("￥--");
        tv_cashout_commission3.setText("￥--");
        // Broadcasts an unread count of 0 so other listeners drop any badge left from the
        // logged-in session.
        EventBusDispatch.sendSystemMessage(0);
    }

    /**
     * The latest response. It is null before the first response and after logout. It is read by
     * the cash-out check, setTypeDatas, respUserTypeUI's partner branch and the grid's travel-note
     * and certificate entries.
     */
    private UserCentreVo mUserCentreVo;

    /**
     * A null response is ignored, so the page keeps showing the previous data.
     */
    public void respUserCentre(UserCentreVo vo) {
        if (vo == null) {
            return;
        }
        // Assigned before respUserTypeUI runs, because that method reads mUserCentreVo for the
        // home city, and setTypeDatas reads it for the message count.
        this.mUserCentreVo = vo;
        respUserTypeUI(vo);
        // The avatar and nickname come from the bean UserDataUtils.getUserType selects from the
        // list, not from tempUserBean.
        UserTypeListBean userBean = UserDataUtils.getUserType(vo.userTypeList);
        ImageDisplayUtil.displayAvatarFormUrl(userBean.avatar, cimg_head);
        tv_name_tab.setText(userBean.nickname);
        // The header listener is attached on each response; it is not set in initView, so the
        // header does nothing on tap until data arrives.
        cimg_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity());
                    return;
                }
                AppPageDispatch.beginPersonInfoActivity(getBaseActivity());
            }
        });
        // Visibility depends on the user type stored in AccountUtil, not on vo.currentUserType:
        // only type 1 sees the score row.
        tv_score_tab.setVisibility(AccountUtil.getInstance().getUserType() == 1 ? View.VISIBLE : View.GONE);
        tv_score_tab.setText("积分：" + vo.score + "  查看积分明细");
        tv_score_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginMineScoreListActivity(getBaseActivity());
            }
        });


        // Each badge is hidden at 0 and otherwise shows the raw count; for example, waitPayCnt 3
        // shows "3". vo.activityOrderCntVo and vo.goodsOrderCnt must both be present in the
        // response.
        tv_order_travel_pay_count.setVisibility(vo.activityOrderCntVo.waitPayCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_pay_count.setText(vo.activityOrderCntVo.waitPayCnt + "");

        tv_order_travel_stay_count.setVisibility(vo.activityOrderCntVo.waitRnuCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_stay_count.setText(vo.activityOrderCntVo.waitRnuCnt + "");

        tv_order_travel_trip_count.setVisibility(vo.activityOrderCntVo.runLoadingCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_trip_count.setText(vo.activityOrderCntVo.runLoadingCnt + "");

        tv_order_travel_evaluate_count.setVisibility(vo.activityOrderCntVo.waitCommentCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_evaluate_count.setText(vo.activityOrderCntVo.waitCommentCnt + "");

        tv_order_travel_sale_count.setVisibility(vo.activityOrderCntVo.saleServiceCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_travel_sale_count.setText(vo.activityOrderCntVo.saleServiceCnt + "");

        // The goods badges follow the same rule, reading goodsOrderCnt.
        tv_order_good_pay_count.setVisibility(vo.goodsOrderCnt.waitPayCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_pay_count.setText(vo.goodsOrderCnt.waitPayCnt + "");

        tv_order_good_send_count.setVisibility(vo.goodsOrderCnt.waitDeliveryCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_send_count.setText(vo.goodsOrderCnt.waitDeliveryCnt + "");

        tv_order_good_receive_count.setVisibility(vo.goodsOrderCnt.waitReceiveCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_receive_count.setText(vo.goodsOrderCnt.waitReceiveCnt + "");

        tv_order_good_evaluate_count.setVisibility(vo.goodsOrderCnt.waitCommentCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_evaluate_count.setText(vo.goodsOrderCnt.waitCommentCnt + "");

        tv_order_good_sale_count.setVisibility(vo.goodsOrderCnt.saleServiceCnt == 0 ? View.GONE : View.VISIBLE);
        tv_order_good_sale_count.setText(vo.goodsOrderCnt.saleServiceCnt + "");

        // Amounts go through F.getFormatPrice. Unsettled and cashed-out amounts are each written
        // to two views, so whichever commission rows respUserTypeUI left visible show them.
        tv_total_commission.setText("累计推广佣金：￥" + F.getFormatPrice(vo.totalCommission));
        tv_unsettled_commission.setText("￥" + F.getFormatPrice(vo.unsettledCommission));
        tv_commission.setText("￥" + F.getFormatPrice(vo.commission));
        tv_cashout_commission.setText("￥" + F.getFormatPrice(vo.cashOutCommission));

        tv_unsettled_commission2.setText("￥" + F.getFormatPrice(vo.unsettledCommission));
        tv_cashout_commission3.setText("￥" + F.getFormatPrice(vo.cashOutCommission));
        // Passes the server's unread message count to other listeners, the same channel
        // updateLoginStateView uses to send 0.
        EventBusDispatch.sendSystemMessage(vo.messageCnt);
    }

    /**
     * Set by the loop in respUserTypeUI to the last bean whose type is 1 or higher; it decides
     * whether ll_yongjin is shown.
     */
    private UserTypeListBean tempUserBean = null;

    /**
     * Every tag and commission row is hidden first so that nothing from the previous response
     * stays on screen, and then the type list is scanned.
     */
    public void respUserTypeUI(UserCentreVo vo) {
        if (vo == null) {
            return;
        }

        tv_type_partner.setVisibility(View.GONE);//城市合伙人
        tv_type_leader.setVisibility(View.GONE);//领队

        tv_content_tab.setVisibility(View.GONE);
        ll_leader_sign.setVisibility(View.GONE);//领队认证

        rl_commission0.setVisibility(View.GONE);
        rl_commission1.setVisibility(View.GONE);
        rl_commission2.setVisibility(View.GONE);

        int currentUserType = vo.currentUserType;
        List<UserTypeListBean> userTypeList = vo.userTypeList;
        // A null list returns with everything hidden. setTypeDatas is not called, so the grid and
        // ll_yongjin keep their previous state.
        if (userTypeList == null) {
            return;
        }
        this.tempUserBean = null;//用户类型
        List<UserTypeListBean> types = new ArrayList<>();//用户有几种类型
        boolean leader = false;
        boolean partner = false;
        // Type 2 marks a leader and any type above 2 marks a partner. Beans of type 0 or below are
        // still counted in types but never become tempUserBean. For example, types [1, 3] give
        // partner true and a final tempUserBean of type 3.
        for (UserTypeListBean bean : userTypeList) {
            if (bean.userType == 1) {
                this.tempUserBean = bean;
            } else if (bean.userType == 2) {
                this.tempUserBean = bean;
                tv_type_leader.setVisibility(View.VISIBLE);
                leader = true;
            } else if (bean.userType > 2) {//城市合伙人，不限等级
                this.tempUserBean = bean;
                tv_type_partner.setVisibility(View.VISIBLE);
                tv_type_partner.setText(bean.getUserTypeName());
                partner = true;
            }
            types.add(bean);
        }
        // Users with neither role see rows 0 and 2; users with any leader or partner entry see row
        // 1 only.
        if (!leader && !partner) {
            rl_commission0.setVisibility(View.VISIBLE);
            rl_commission2.setVisibility(View.VISIBLE);
        } else {
            rl_commission1.setVisibility(View.VISIBLE);
        }
        if (leader) {
            ll_leader_sign.setVisibility(View.VISIBLE);
            // The city is read from AccountUtil at click time, not from the response.
            ll_leader_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String city = AccountUtil.getInstance().getOptLocation().city;
                    AppPageDispatch.beginFranchiserDescActivity(getContext(), city);
                }
            });
        }
        if (partner) {
            tv_content_tab.setVisibility(View.VISIBLE);
            // Reads mUserCentreVo rather than vo, which holds only because respUserCentre assigns
            // the field before calling this method.
            tv_content_tab.setText("归属地︰" + mUserCentreVo.belongProvince + mUserCentreVo.belongCity);
        }
        // Called before the early returns below, so the grid always matches the roles found, even
        // if tempUserBean stays null.
        setTypeDatas(leader, partner);
        if (types.size() == 0) {
            return;
        }
        // ll_yongjin is hidden only when the last matching bean has type 3. With [1, 3] it is
        // hidden; with [3, 1] the last bean is type 1, so it is shown.
        if (tempUserBean == null) {
            return;
        }
        //用户类型
        if (tempUserBean.userType == 3) {
            ll_yongjin.setVisibility(View.GONE);
        } else {
            ll_yongjin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the whole grid from fixed ids. Partner only gives 1, 2, 3, 41, 5, 6, 7, 9, 10 (nine
     * entries, three rows). Both roles give 1, 2, 3, 41, 5, 6, 7, 8, 9, 10. A partner swaps entry
     * 4 for 41.
     */
    public void setTypeDatas(boolean leader, boolean partner) {//城市合伙人、领队
        List<MineTypeBean> mTypeList = new ArrayList<>();
        mTypeList.add(new MineTypeBean(1, R.drawable.icon_ziyou2x, "我的自由行"));
        mTypeList.add(new MineTypeBean(2, R.drawable.icon_dingzhi2x, "我的定制"));
        MineTypeBean mineTypeBean1 = new MineTypeBean(3, R.drawable.sd_310_2x_7, "消息提醒");
        // Only entry 3 carries a count, and it is 0 when no response is held.
        mineTypeBean1.msgCnt = mUserCentreVo == null ? 0 : mUserCentreVo.messageCnt;
        mTypeList.add(mineTypeBean1);
        if (partner) {
            mTypeList.add(new MineTypeBean(41, R.drawable.sd_310_2x_5, "我的会员"));
        } else {
            mTypeList.add(new MineTypeBean(4, R.drawable.sd_310_2x_5, "我的团队"));
        }

        mTypeList.add(new MineTypeBean(5, R.drawable.sd_310_2x_6, "我的游记"));
        mTypeList.add(new MineTypeBean(6, R.drawable.sd_310_2x, "我的收藏"));

        if (partner) {
            mTypeList.add(new MineTypeBean(7, R.drawable.sd_310_2x_41, "销售记录"));
        }

        if (leader) {
            mTypeList.add(new MineTypeBean(8, R.drawable.sd_310_2x_42, "我的领队证书"));
        }

        mTypeList.add(new MineTypeBean(9, R.drawable.sd_310_2x_4, "地址管理"));
        mTypeList.add(new MineTypeBean(10, R.drawable.sd_310_2x_3, "系统设置"));

        mBaseAdapter.setData(mTypeList);
    }

    /**
     * Creates the grid adapter whose holders render a MineTypeBean and route clicks by bean id. It
     * also saves the adapter in mBaseAdapter.
     */
    public void initAdapter() {
        BaseAdapter<Object> baseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int position) {

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_type_grid, parent, false);
                BaseViewHolder.Callbacks2 callbacks = new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        MineTypeBean bean = (MineTypeBean) item;
                        holder.setImageResource(R.id.img_icon, bean.logoRes);
                        holder.setText(R.id.tv_title, bean.title);
                        // The unread badge is reset to INVISIBLE on each bind, which keeps its
                        // layout space; only entry 3 can make it visible again.
                        holder.getView(R.id.tv_unread).setVisibility(View.INVISIBLE);

                        int msgCnt = bean.msgCnt;
                        if (bean.id == 3) {
                            holder.getView(R.id.tv_unread).setVisibility(msgCnt != 0 ? View.VISIBLE : View.INVISIBLE);
                            // Counts above 99 are capped: 150 shows "99". A count of 0 leaves the
                            // badge invisible.
                            holder.setText(R.id.tv_unread, msgCnt > 99 ? "99" : msgCnt + "");
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        if (!AccountUtil.getInstance().hasLogin()) {
                            AppPageDispatch.beginLogin(getBaseActivity());
                            return;
                        } else {
                            // Any exception from reading the item or from navigation is caught,
                            // and the click then does nothing.
                            try {
                                MineTypeBean bean = (MineTypeBean) getData(position);
                                if (bean.id == 1) {
                                    AppPageDispatch.beginOrderTravelFreeListActivity(getBaseActivity(), 0);
                                } else if (bean.id == 2) {
                                    AppPageDispatch.beginTravelCustomListActivity(getBaseActivity());
                                } else if (bean.id == 3) {
                                    AppPageDispatch.beginMessageActivity(getBaseActivity());
                                } else if (bean.id == 4) {
                                    AppPageDispatch.beginMineTeamListActivity(getBaseActivity());//我的团队
                                } else if (bean.id == 41) {
                                    AppPageDispatch.beginMineMemberActivity(getBaseActivity());//我的会员
                                } else if (bean.id == 5) {
                                    // The travel-note list needs travelAccountId from the
                                    // response, so a tap before any data arrives does nothing.
                                    if (mUserCentreVo == null) {
                                        return;
                                    }
                                    AppPageDispatch.beginTravelNoteListActivity(getBaseActivity(), mUserCentreVo.travelAccountId);//我的游记
                                } else if (bean.id == 6) {
                                    AppPageDispatch.beginMineCollectActivity(getBaseActivity());
                                } else if (bean.id == 7) {
                                    AppPageDispatch.beginSaleRecordActivity(getContext());//销售记录
                                } else if (bean.id == 8) {//我的领队证书
                                    if (mUserCentreVo == null) {
                                        return;
                                    }
                                    // The certificate field is resolved to a file through
                                    // UpdateFileMgr.getSingleUrl; if it resolves to null, no
                                    // viewer opens.
                                    UploadFileVo fileVo = UpdateFileMgr.getSingleUrl(mUserCentreVo.certificate);

                                    if (fileVo == null) {
                                        return;
                                    }
                                    AppPageDispatch.beginPhotoViewActivity(getBaseActivity(), fileVo.url);
                                } else if (bean.id == 9) {
                                    AppPageDispatch.beginAddressListActivity(getBaseActivity());
                                } else if (bean.id == 10) {
                                    AppPageDispatch.beginSettingActivity(getBaseActivity());
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                };
                BaseViewHolder baseViewHolder = new BaseViewHolder(view, callbacks);
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }

            // Each position is its own view type, so RecyclerView only reuses a holder at the
            // position it was built for.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        rv_types.setAdapter(baseAdapter);
        mBaseAdapter = baseAdapter;
    }

    /**
     * Handles scan results on the main thread and ignores results tagged for other pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventQrScanResult event) {
        if (event.getType().equals("NaviTab4Fragment")) {
            // The payload is read through toString and parsed with QrCodeBean.getObjectBean; a
            // result that does not parse is dropped.
            QrCodeBean qrBean = QrCodeBean.getObjectBean(event.getObject().toString());
            if (qrBean == null) {
                return;
            }
            // Both fields are converted with DateUtil.isInteger. Type 1 opens a travel detail and
            // type 2 a goods detail, neither checking login. Any other type only leads to login,
            // with the QR bean passed on, for a guest; a logged-in user with another type gets no
            // navigation.
            int objectType = DateUtil.isInteger(qrBean.objectType);
            int objectId = DateUtil.isInteger(qrBean.objectId);
            if (objectType == 1) {
                AppPageDispatch.beginTravelDetailActivity(getBaseActivity(), objectId, qrBean);
            } else if (objectType == 2) {
                AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), objectId, qrBean);
            } else {
                if (!AccountUtil.getInstance().hasLogin()) {
                    AppPageDispatch.beginLogin(getBaseActivity(), qrBean);
                    return;
                }
            }
        }
    }
}
