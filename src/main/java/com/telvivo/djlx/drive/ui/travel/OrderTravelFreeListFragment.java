/*
 * Shows the user's free-travel activity orders as a paged, pull-to-refresh list filtered by a
 * status tab, and lets each row be paid, cancelled, deleted, evaluated or given an appointment
 * date. The status starts from the host activity's intent and is changed by the radio group. Both
 * the refresh and the load-more actions send it with the page number to the appointer, whose
 * replies come back through respListData and the other resp methods. mStatus decides both which
 * orders are fetched and how each row is drawn. After a tab switch, cancel, delete, accepted
 * evaluation or payment event the list is refreshed through showSwipeRefresh, and
 * showPayTypeDialog remembers the order being paid so the payment-success event can show its
 * score.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.PxUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RecycleScrollDistance;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PayTypeBean;
import com.telvivo.djlx.drive.model.bean.TravelFreeOrderListVo;
import com.telvivo.djlx.drive.model.bean.TravelFreeOrderVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventPayResult;
import com.telvivo.djlx.drive.model.event.EventTravelOrderChange;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.PayTypeBottomDialog;
import com.telvivo.djlx.drive.ui.dialog.ShareResultPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.OrderTravelFreeListAppointer;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderTravelFreeListFragment extends DriveBaseFragment {

    /**
     * Stores info under "key_info" in the arguments, which onCreate reads back; the list status is
     * not passed here but taken from the host activity's intent.
     */
    public static OrderTravelFreeListFragment newInstance(String info) {
        OrderTravelFreeListFragment fragment = new OrderTravelFreeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Created as a field initializer, so it exists before any lifecycle callback runs; it is
     * released in onDestroy after the base class has been destroyed.
     */
    private OrderTravelFreeListAppointer appointer = new OrderTravelFreeListAppointer(this);
    private BaseAdapter mBaseAdapter;
    private RadioGroup mGroup;
    private RadioButton rb_one, rb_two, rb_three, rb_four, rb_five;
    private LinearLayout rl_empty;
    private String mSearch;
    /**
     * Status filter shared by the list request and row binding: 0, 1, 2, 5 or -1, matching the tab
     * mapping in initView; -1 switches rows to the after-sale layout.
     */
    private int mStatus;
    /**
     * Order last passed to showPayTypeDialog, replaced each time the pay dialog opens; the
     * payment-success handler reads its score from here.
     */
    private TravelFreeOrderVo mTravelFreeOrderVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearch = getArguments().getString("key_info");
        // Status comes from the hosting activity's intent under "key_id", defaulting to 0, which
        // selects the first tab.
        mStatus = getBaseActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    /**
     * Page last requested by either list action; respListData compares it with 1 to decide between
     * replacing and appending rows.
     */
    private int mPage;
    /**
     * Sent with each request and compared with the returned count to decide whether more pages may
     * exist.
     */
    private int mPageSize = 30;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private RecycleScrollDistance mRecycleScrollDistance;
    private LinearLayoutManager linearLayoutManager;
    private int mOffTop = 300;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_travel_free_list, container, false);
        // The inflated layout is handed to the base class as its container, and the base class's
        // return value becomes the fragment view.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);
        rb_three = Views.find(view, R.id.rb_three);
        rb_four = Views.find(view, R.id.rb_four);
        rb_five = Views.find(view, R.id.rb_five);
        mGroup = Views.find(view, R.id.group);

        rl_empty = Views.find(view, R.id.ll_empty);

        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping off, rows can scroll into the padding area set below instead of being cut
        // at the padding edge.
        mRecyclerView.setClipToPadding(false);

        //设置整个recyclerview的padding
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        // Bottom padding is zero, so the gap after the last row comes from the bottom offset every
        // row gets in getItemOffsets.
        mRecyclerView.setPadding(verticalPadding, verticalPadding, verticalPadding, 0);

        //recyclerview下拉刷新
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Refresh and load-more send the same request and differ only in the page
                // RefreshRecyclerView supplies; storing it in mPage tells respListData which kind
                // of reply it is handling.
                mPage = page;
                appointer.user_myFreeOrderList(mStatus, mPage, mPageSize);
            }
        });
        //提前设置上拉加载的动作
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_myFreeOrderList(mStatus, mPage, mPageSize);
            }
        });


        // Must run before the two calls below, since both read mBaseAdapter.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());

        linearLayoutManager = new LinearLayoutManager(getActivity());
        //设置recyclview的layoutManager
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecycleScrollDistance = new RecycleScrollDistance(linearLayoutManager);

        // 0（默认），1（待支付），2（待服务），5（待评价），-1（售后/退款）
        if (mStatus == 0) {
            mGroup.check(R.id.rb_one);
        } else if (mStatus == 1) {
            mGroup.check(R.id.rb_two);
        } else if (mStatus == 2) {
            mGroup.check(R.id.rb_three);
        } else if (mStatus == 5) {
            mGroup.check(R.id.rb_four);
        } else if (mStatus == -1) {
            mGroup.check(R.id.rb_five);
        } else {
            // An unknown status falls back to the first tab, while mStatus keeps the unknown value
            // until the user picks another tab.
            mGroup.check(R.id.rb_one);
        }
        // The listener is attached after the initial check above, so that selection does not run
        // it: the enlarged text and the refresh apply only to later tab changes, while the first
        // load comes from loadData.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.indexOfChild(group.findViewById(checkedId));//获得选中的radioButton的索引值
                // All five tabs are reset to 16dp before the chosen one is raised to 18dp, so
                // after a switch only one tab is large.
                rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb_four.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rb_five.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                if (checkedId == R.id.rb_one) {
                    mStatus = 0;
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (checkedId == R.id.rb_two) {
                    mStatus = 1;
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (checkedId == R.id.rb_three) {
                    mStatus = 2;
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (checkedId == R.id.rb_four) {
                    mStatus = 5;
                    rb_four.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                } else if (checkedId == R.id.rb_five) {
                    mStatus = -1;
                    rb_five.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                }
                // Triggers a refresh for the new mStatus; the same call is used after every order
                // change in this fragment.
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });
    }

    public void initAdapter() {
        // Rows are TravelFreeOrderVo items held as Object; bind casts the model and onItemClick
        // reads the row back with getData(position).
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(
                        LayoutInflater.from(OrderTravelFreeListFragment.this.getContext()).inflate(R.layout.item_order_travel_free_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object model) {
                                TravelFreeOrderVo bean = (TravelFreeOrderVo) model;
                                final int position = holder.getAdapterPosition();

                                holder.setText(R.id.tv_orderNo, "订单编号：" + bean.orderNo);

                                final View llRefund = holder.getView(R.id.ll_refund);
                                final View rlOrderBtn = holder.getView(R.id.rl_order_btn);
                                final View llTime1 = holder.getView(R.id.ll_time1);
                                // Time rows and the price part are hidden first so that only the
                                // ones chosen below for this order type and tab end up visible.
                                llTime1.setVisibility(View.GONE);
                                final View llTime2 = holder.getView(R.id.ll_time2);
                                llTime2.setVisibility(View.GONE);
                                final View llTime3 = holder.getView(R.id.ll_time3);
                                llTime3.setVisibility(View.GONE);
                                final View llPricePart = holder.getView(R.id.ll_price_part);
                                llPricePart.setVisibility(View.GONE);

                                // Type 1 shows the validity range and the trip date, or the
                                // placeholder text when no appointment exists; type 2 shows only
                                // the appointment date; any other type leaves all three time rows
                                // hidden.
                                if (bean.freeTravelType == 1) {
                                    llTime2.setVisibility(View.VISIBLE);
                                    llTime3.setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_time_youxiao, getStartEndTime(bean.activityStartTime, bean.activityEndTime));
                                    holder.setText(R.id.tv_time_chuxin, TextUtils.isEmpty(bean.appointmentTime) ? "暂无选择" : getStartEndTime(bean.appointmentTime, null));
                                } else if (bean.freeTravelType == 2) {
                                    llTime1.setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_time_huodong, getStartEndTime(bean.appointmentTime, null));
                                }

                                // 0（默认），1（待支付），2（待服务），5（待评价），6 已取消，7已完成，8已过期，9已关闭
                                if (mStatus == -1) {
                                    // In the after-sale tab the state text and color come from
                                    // saleServiceStatus rather than status: 1 or 2 get one color,
                                    // 5 another, every other value a third.
                                    holder.setText(R.id.tv_state, bean.getSaleServiceStatus());
                                    TextView tvState = (TextView) holder.getView(R.id.tv_state);
                                    if (bean.saleServiceStatus == 1 || bean.saleServiceStatus == 2) {
                                        tvState.setTextColor(Color.parseColor("#32A0FC"));
                                    } else if (bean.saleServiceStatus == 5) {
                                        tvState.setTextColor(Color.parseColor("#52C41A"));
                                    } else {
                                        tvState.setTextColor(Color.parseColor("#F94B1C"));
                                    }
                                    // After-sale rows show the paid price beside the refund amount
                                    // and always show the trip-date row, while the action buttons
                                    // and the separate refund label stay hidden.
                                    llRefund.setVisibility(View.VISIBLE);
                                    llPricePart.setVisibility(View.VISIBLE);
                                    llTime3.setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_time_chuxin, TextUtils.isEmpty(bean.appointmentTime) ? "暂无选择" : getStartEndTime(bean.appointmentTime, null));

                                    holder.setText(R.id.tv_price_part, "￥" + F.getFormatPrice(bean.actualPayPrice));
                                    holder.setText(R.id.tv_money_type, "退款金额：");
                                    holder.setText(R.id.tv_money_order, "￥" + F.getFormatPrice(bean.actualRefundFee));

                                    rlOrderBtn.setVisibility(View.GONE);
                                    holder.getView(R.id.tv_refund_status).setVisibility(View.GONE);

                                } else {
                                    holder.setText(R.id.tv_state, bean.getStatus());
                                    TextView tvState = (TextView) holder.getView(R.id.tv_state);
                                    // Status 6 or lower gets the highlight color, and 7 and above
                                    // the grey one.
                                    if (bean.status <= 6) {
                                        tvState.setTextColor(Color.parseColor("#F94B1C"));
                                    } else {
                                        tvState.setTextColor(Color.parseColor("#999999"));
                                    }
                                    // Statuses 1 and 8 label the amount as payable and all others
                                    // as paid; the amount shown is actualPayPrice either way.
                                    holder.setText(R.id.tv_money_type, (bean.status == 1 || bean.status == 8) ? "应付金额：" : "实付金额：");
                                    holder.setText(R.id.tv_money_order, "￥" + F.getFormatPrice(bean.actualPayPrice));
                                    final TextView tv_refund_status = (TextView) holder.getView(R.id.tv_refund_status);
                                    // The refund label appears only when saleServiceStatus is
                                    // non-zero.
                                    tv_refund_status.setVisibility(bean.saleServiceStatus == 0 ? View.GONE : View.VISIBLE);
                                    holder.setText(R.id.tv_refund_status, bean.getSaleServiceStatus());

                                    if (bean.status == 2 || bean.status == 3) {

                                    }

                                    TextView tvOrderDel = (TextView) holder.getView(R.id.tv_order_del);
                                    TextView tv_order_cancle = (TextView) holder.getView(R.id.tv_order_cancle);
                                    TextView tvOrderEvaluate = (TextView) holder.getView(R.id.tv_order_evaluate);
                                    TextView tvOrderPay = (TextView) holder.getView(R.id.tv_order_pay);
                                    TextView tvOrderAppoint = (TextView) holder.getView(R.id.tv_order_appoint);
                                    // The container and every button are hidden before the status
                                    // check, so a status with no branch below, such as 6, shows no
                                    // button row.
                                    rlOrderBtn.setVisibility(View.GONE);
                                    tvOrderDel.setVisibility(View.GONE);
                                    tv_order_cancle.setVisibility(View.GONE);
                                    tvOrderEvaluate.setVisibility(View.GONE);
                                    tvOrderPay.setVisibility(View.GONE);
                                    tvOrderAppoint.setVisibility(View.GONE);
                                    // Status 1 offers cancel and pay.
                                    if (bean.status == 1) {
                                        rlOrderBtn.setVisibility(View.VISIBLE);
                                        tv_order_cancle.setVisibility(View.VISIBLE);
                                        tvOrderPay.setVisibility(View.VISIBLE);
                                    } else if (bean.status == 2 || bean.status == 3 || bean.status == 4) {
                                        // Statuses 2 to 4 offer only the appointment button, and
                                        // only while no appointment time is set; once a date
                                        // exists the container stays hidden.
                                        if (TextUtils.isEmpty(bean.appointmentTime)) {
                                            rlOrderBtn.setVisibility(View.VISIBLE);
                                            tvOrderAppoint.setVisibility(View.VISIBLE);
                                        }
                                    } else if (bean.status == 5) {
                                        // 5，待评价
                                        rlOrderBtn.setVisibility(View.VISIBLE);
                                        tvOrderEvaluate.setVisibility(View.VISIBLE);
                                        // Status 5 always shows evaluate and adds the appointment
                                        // button while no date has been picked.
                                        if (TextUtils.isEmpty(bean.appointmentTime))
                                            tvOrderAppoint.setVisibility(View.VISIBLE);
                                    } else if (bean.status == 7 || bean.status == 8 || bean.status == 9) {
                                        // 7 已完成， 8 已过期 ，9 已关闭
                                        rlOrderBtn.setVisibility(View.VISIBLE);
                                        tvOrderDel.setVisibility(View.VISIBLE);
                                    }
                                }

                                // When getSingleUrl returns null, no image is set on this row.
                                UploadFileVo img = UpdateFileMgr.getSingleUrl(bean.mainImage);
                                if (img != null) {
                                    holder.setNetImage(R.id.img_pic, img.url);
                                }
                                holder.setText(R.id.tv_title, bean.name);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder viewHolder, View v, int position) {
                                TravelFreeOrderVo bean = (TravelFreeOrderVo) getData(position);
                                // The position is saved on the order so respAddAppointmentTime can
                                // later redraw just this row after the appointer replies.
                                bean.position = position;
                                // In the after-sale tab, a tap on any registered child view opens
                                // the refund detail, whichever one was tapped.
                                if (mStatus == -1) {
                                    AppPageDispatch.beginRefundTravelFreeDetailActivity(getBaseActivity(), bean.activityOrderId);
                                } else if (v.getId() == R.id.ll_order_all) {
                                    // 订单详情
                                    AppPageDispatch.beginOrderTravelFreeDetailActivity(getBaseActivity(), bean.activityOrderId);
                                } else if (v.getId() == R.id.tv_order_del) {
                                    // 删除订单
                                    appointer.user_deleteActivityOrder(bean.activityOrderId);
                                } else if (v.getId() == R.id.tv_order_cancle) {
                                    // 取消订单
                                    new XPopup.Builder(getBaseActivity())
                                            .asConfirm("", "确认取消订单!", new OnConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    appointer.user_cancelActivityOrder(bean.activityOrderId);
                                                }
                                            }).show();
                                } else if (v.getId() == R.id.tv_order_evaluate) {
                                    // 评定
                                    AppPageDispatch.beginEvaluateVisitFreeActivity(OrderTravelFreeListFragment.this, bean.activityOrderId, 200);
                                } else if (v.getId() == R.id.tv_order_pay) {
                                    // 支付
                                    showPayTypeDialog(bean);
                                } else if (v.getId() == R.id.tv_order_appoint) {
                                    // 预约时间
                                    Date minDate = DateUtil.StrToDate2(bean.activityStartTime);
                                    // Picker bounds come from the activity start and end times;
                                    // showDatePickerDialog further raises the lower bound to
                                    // today.
                                    Date maxDate = DateUtil.StrToDate2(bean.activityEndTime);
                                    showDatePickerDialog(bean, "选择日期", minDate, maxDate);
                                }
                            }
                        });
                // Only these child ids route taps to onItemClick, which then uses the tapped
                // view's id to choose the action.
                viewHolder.setItemChildViewClickListener(R.id.tv_order_appoint, R.id.ll_order_all,
                        R.id.tv_order_del, R.id.tv_order_cancle, R.id.tv_order_evaluate, R.id.tv_order_pay);
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives each row its own view type, so a holder created for
                // one position is not reused for another.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int size = getData().size();
                // Every row, including the last, gets a spacing_normal gap below it and no other
                // offsets.
                outRect.set(0, 0, 0, OrderTravelFreeListFragment.this.getResources().getDimensionPixelSize(R.dimen.spacing_normal));
            }
        };
    }

    /**
     * Formats one or two date strings with getDateYear8: a start alone gives one date, start and
     * end give "start - end", and an empty start returns "" even when an end is present.
     */
    public String getStartEndTime(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            return "";
        } else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            return DateUtil.getDateYear8(DateUtil.StrToDate2(startTime));
        } else if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            return DateUtil.getDateYear8(DateUtil.StrToDate2(startTime)) + " - " +
                    DateUtil.getDateYear8(DateUtil.StrToDate2(endTime));
        }
        return "";
    }

    /**
     * Shows the refresh indicator as soon as the page loads, the same call used later for tab and
     * order changes.
     */
    @Override
    public void loadData() {
        //进来直接加载框
        mRefreshRecyclerView.showSwipeRefresh();
        mOffTop = PxUtil.dip2px(getBaseActivity(), 320);
    }

    @Override
    public void visibleNoData() {
        rl_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void inVisibleNoData() {
        super.inVisibleNoData();
        rl_empty.setVisibility(View.GONE);
    }

    /**
     * Handles a list reply for mPage: the paging widget is ended for every reply, then page 1
     * replaces the adapter data and later pages append to it.
     */
    public void respListData(TravelFreeOrderListVo vo) {
        mRefreshRecyclerView.endPage();
        // A missing body or list clears the rows and shows the empty view only on page 1; on a
        // later page the current rows stay and no end-of-list state is set.
        if (vo == null || vo.orderList == null) {
            if (mPage == 1) {
                mBaseAdapter.setData(new ArrayList<>());
                visibleNoData();
            }
            return;
        }
        // A page-1 reply with zero orders shows the empty view; otherwise inVisibleAll hides it.
        if (mPage == 1) {
            if (vo.orderList.size() == 0) {
                visibleNoData();
            } else {
                inVisibleAll();
            }
        }
        if (mPage == 1) {
            mBaseAdapter.setData(vo.orderList);
        } else {
            mBaseAdapter.addItems(vo.orderList);
        }
        // With mPageSize 30, a reply of 30 orders offers a next page after mPage, while 12, or 0
        // on a later page, marks the end of the list.
        if (vo.orderList.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


    /**
     * 日期选择框
     */
    public void showDatePickerDialog(final TravelFreeOrderVo bean, String title, Date minDate, Date maxDate) {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        //创建日期选择监听
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                //i是年 i1是月 i2是日
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                // DatePicker hands over a zero-based month, which goes straight into
                // Calendar.MONTH, also zero-based; the other fields keep the current time, but
                // only the date part is used below.
                calendar.set(java.util.Calendar.YEAR, i);
                calendar.set(java.util.Calendar.MONTH, i1);
                calendar.set(java.util.Calendar.DAY_OF_MONTH, i2);
                // The time part is fixed at midnight by appending " 00:00:00" to the formatted
                // date before it is sent with the order.
                String format = DateUtil.getDateYear(calendar.getTime()) + " 00:00:00";
                appointer.user_addAppointmentTime(bean, format);
            }
        };

        //创建日期选择框
        DatePickerDialog datePickerDialog = new DatePickerDialog(getBaseActivity(), onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        Date currentDate = new Date();
        // The lower bound is the later of now and the activity start: for an activity that began
        // last week the earliest pick is today, and for one starting next month it is that start;
        // the upper bound is the activity end.
        datePicker.setMinDate(currentDate.getTime() > minDate.getTime() ? currentDate.getTime() : minDate.getTime());
        datePicker.setMaxDate(maxDate.getTime());
        datePickerDialog.setTitle(title);
        datePickerDialog.show();
    }

    /**
     * Redraws only the row at the bean.position stored by onItemClick, passing the order as
     * payload.
     */
    public void respAddAppointmentTime(TravelFreeOrderVo bean) {
        // 刷新单个adapter
        mBaseAdapter.notifyItemChanged(bean.position, bean);
    }

    public void showPayTypeDialog(final TravelFreeOrderVo bean) {
        // Stored before the dialog opens so the later payment-success event can show this order's
        // score.
        mTravelFreeOrderVo = bean;
        PayTypeBottomDialog dialog = new PayTypeBottomDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The price is filled in once the dialog shows, from the raw actualPayPrice rather
                // than the formatted value used in the list.
                TextView tv_price = Views.find((Dialog) dialog, R.id.tv_price);
                tv_price.setText(" ￥" + bean.actualPayPrice);
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int which) {
                // ll_ali passes 2 and ll_wx passes 1 to getTravelOrder; both open the payment page
                // with request code 100, and the list is refreshed from the EventPayResult
                // handler.
                if (view.getId() == R.id.ll_ali) {
                    AppPageDispatch.beginPayTypeActivity(OrderTravelFreeListFragment.this,
                            PayTypeBean.getTravelOrder(bean.activityOrderId, 2), 100);
                } else if (view.getId() == R.id.ll_wx) {
                    AppPageDispatch.beginPayTypeActivity(OrderTravelFreeListFragment.this,
                            PayTypeBean.getTravelOrder(bean.activityOrderId, 1), 100);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {

        } else if (requestCode == 200) {
            // Only a RESULT_OK return from the evaluation page, started with request code 200,
            // refreshes the list.
            if (resultCode == Activity.RESULT_OK) {
                mRefreshRecyclerView.showSwipeRefresh();
            }
        }
    }

    /**
     * 取消订单成功刷新
     */
    public void respCancelOrder() {
        // After the appointer confirms a cancel, the current tab is refreshed so the row's new
        // status and buttons are drawn.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * 删除订单成功刷新
     */
    public void respDeleteOrder() {
        // After the appointer confirms a delete, the current tab is refreshed so the removed order
        // no longer appears.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * 评价结果
     */
    public void showScoreResultPopup(int score) {
        // A score of 0 shows no popup.
        if (score == 0) {
            return;
        }
        XPopup.Builder builder = new XPopup.Builder(getContext());
        builder.hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                    }
                });
        // The score is passed as text, and the click listener returns false for every view.
        ShareResultPopup popup = new ShareResultPopup(getBaseActivity(), score + "", new ShareResultPopup.OnShareResultListener() {
            @Override
            public boolean onClick(View view) {
                int id = view.getId();
                return false;
            }
        });
        //绑定提示框
        builder.asCustom(popup).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventTravelOrderChange event) {
        // Only the "refresh" type refreshes the list; other types are ignored.
        if (event.getType().equals("refresh")) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPayResult event) {
        if (event.getType().equals("Success")) {
            // The event payload is the paid order's type, and only a travel order is handled by this
            // list.
            int type = DateUtil.isInteger(event.getObject().toString());
            // Other order types return before any refresh or popup.
            if (type != PayTypeBean.KEY_PAY_ORDER_TYPE_TRAVEL) return;
            //刷新，监听到购买项目变化
            mRefreshRecyclerView.showSwipeRefresh();
            // The popup uses the order most recently opened in the pay dialog; if none was opened
            // in this fragment, only the refresh happens.
            if (mTravelFreeOrderVo != null) {
                showScoreResultPopup(mTravelFreeOrderVo.getScore);
            }
        }
    }
}
