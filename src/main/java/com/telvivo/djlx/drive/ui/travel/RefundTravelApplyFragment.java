/*
 * Builds and submits a refund application for a travel order, or edits an existing after-sale
 * application. loadData asks the appointer for order info, and the response handlers form a chain:
 * respActivityOrderInfo stores the payment flags and status, then requests refund info.
 * respTravelRefundInfo fills the form and, when an application already exists, requests it so that
 * respActivitySaleService can overwrite the form with its saved values. The handlers share
 * mAddBean, the request being built, and mBuyerMap, the selected travellers keyed by
 * activityBuyerId. The travellers popup and submit derive the refund type from that map before
 * appointer.submitRefund sends the bean.
 */
package com.telvivo.djlx.drive.ui.travel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.OrderBuyerBean;
import com.telvivo.djlx.drive.model.bean.RefundTravelAddBean;
import com.telvivo.djlx.drive.model.bean.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelRefundInfoVo;
import com.telvivo.djlx.drive.model.bean.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.dialog.RefundOrderBuyerPopup;
import com.telvivo.djlx.drive.ui.fragment.appointer.RefundTravelApplyAppointer;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RefundTravelApplyFragment extends DriveBaseFragment {
    /**
     * Order id taken from the host activity's "key_id" extra; it is 0 when the extra is missing.
     */
    private int mId;
    private RefundTravelApplyAppointer appointer = new RefundTravelApplyAppointer(this);
    private EditText et_content;
    private LinearLayout ll_refund_type1;
    private LinearLayout ll_refund_type2;
    private LinearLayout ll_refund;
    private TextView tv_name;
    private TextView tv_adult_child;
    private TextView tv_price_origin;
    private RelativeLayout rl_buyer;
    private RelativeLayout rl_reason;
    private TextView tv_buyer;
    private RelativeLayout rl_poundage;
    private TextView tv_poundage;
    private TextView tv_price_refund;
    private TextView tv_refund_all;
    private Button btn_submit;
    private TextView tv_reason;
    private RadioButton rb_two;
    private RecyclerView mRecyclerView;
    //图片相关
    private GridImageAdapter mAdapter;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Cap on attached images, enforced in pickPic and passed to the adapter.
     */
    private int maxSelectNum = 5;

    /**
     * Eligible travellers (buyer type 1 or 2), as opposed to those currently chosen in mBuyerMap;
     * submit and the popup compare the two sizes to tell a full refund from a partial one.
     */
    private List<OrderBuyerBean> mAllBuyerList = new ArrayList<>();
    private Map<Integer, OrderBuyerBean> mBuyerMap = new HashMap<>();
    /**
     * Request accumulated across the response handlers and sent by submit; its type is 1 for a
     * partial refund, 3 for a full one and 2 for a price-difference refund, as set below.
     */
    private RefundTravelAddBean mAddBean = new RefundTravelAddBean();


    public static RefundTravelApplyFragment newInstance() {
        RefundTravelApplyFragment fragment = new RefundTravelApplyFragment();
        return fragment;
    }

    /**
     * Order status from respActivityOrderInfo; respTravelRefundInfo reads it to pick the layout,
     * so order info must arrive before refund info.
     */
    private int status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read from the activity intent, not from fragment arguments, so newInstance
        // needs no parameters.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mAddBean.activityOrderId = mId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentV = inflater.inflate(R.layout.fragment_refund_travel_apply, container, false);
        // The inflated layout is passed to the base class in the container position, and the base
        // class returns the view the fragment uses.
        return super.onCreateView(inflater, parentV, savedInstanceState);
    }


    @Override
    protected void initView(View view) {

        tv_name = Views.find(view, R.id.tv_name);
        tv_adult_child = Views.find(view, R.id.tv_adult_child);
        tv_price_origin = Views.find(view, R.id.tv_price_origin);

        ll_refund_type1 = Views.find(view, R.id.ll_refund_type1);
        ll_refund_type2 = Views.find(view, R.id.ll_refund_type2);
        // The price-difference section, fee row and second radio button start hidden; the response
        // handlers decide what to show.
        ll_refund_type2.setVisibility(View.GONE);
        ll_refund = Views.find(view, R.id.ll_refund);
        ll_refund.setVisibility(View.GONE);

        tv_buyer = Views.find(view, R.id.tv_buyer);
        tv_reason = Views.find(view, R.id.tv_reason);

        rl_buyer = Views.find(view, R.id.rl_buyer);
        rl_reason = Views.find(view, R.id.rl_reason);

        rl_poundage = Views.find(view, R.id.rl_poundage);
        rl_poundage.setVisibility(View.GONE);
        tv_poundage = Views.find(view, R.id.tv_poundage);
        tv_price_refund = Views.find(view, R.id.tv_price_refund);
        tv_refund_all = Views.find(view, R.id.tv_refund_all);

        rb_two = Views.find(view, R.id.rb_two);
        rb_two.setVisibility(View.GONE);

        mRecyclerView = Views.find(view, R.id.recycler);
        et_content = Views.find(view, R.id.et_content);
        btn_submit = Views.find(view, R.id.btn_submit);


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        et_content.addTextChangedListener(textWatcher);

        initPhoto();
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = et_content.getText().toString();
        }
    };

    /**
     * Copies the form into mAddBean, rebuilds the traveller id list from the current selection,
     * settles the refund type and sends the request. It does nothing until refund info has
     * arrived.
     */
    private void submit() {
        if (mTravelRefundInfoVo == null) {
            return;
        }
        mAddBean.bedFee = mTravelRefundInfoVo.bedFee;
        mAddBean.refundReason = tv_reason.getText().toString();
        mAddBean.remark = et_content.getText().toString();
        mAddBean.mediaList = selectList;
        StringBuffer buffer = new StringBuffer();
        // Selected ids are joined with commas and the trailing comma is removed. For example, ids
        // 5 and 9 give "5,9", in HashMap iteration order. None gives null, as in getBuyerAllIds.
        Collection<OrderBuyerBean> collection = mBuyerMap.values();
        for (OrderBuyerBean buyerBean : collection) {
            buffer.append(buyerBean.activityBuyerId + ",");
        }
        mBuyerIds = buffer.length() == 0 ? null : buffer.deleteCharAt(buffer.length() - 1).toString();
        mAddBean.orderBuyerIds = mBuyerIds;
        // Type 2 is never changed here. Otherwise, for orderType 1 with isPayBalance 0 the type is
        // always 1; in every other case selecting all travellers gives 3 and any subset gives 1.
        // For example, 2 of 3 travellers chosen gives type 1.
        if (mAddBean.type != 2) {
            if (mAddBean.orderType == 1) {
                if (mAddBean.isPayBalance == 0) {
                    mAddBean.type = 1;
                } else {
                    if (mBuyerMap.size() == mAllBuyerList.size()) {
                        mAddBean.type = 3;
                    } else {
                        mAddBean.type = 1;
                    }
                }
            } else {
                if (mBuyerMap.size() == mAllBuyerList.size()) {
                    mAddBean.type = 3;
                } else {
                    mAddBean.type = 1;
                }
            }
        }
        appointer.submitRefund(mAddBean);
    }

    /**
     * Sets up a four-column image grid with 8dp spacing. The adapter is given selectList itself,
     * so later changes to that list show after notifyDataSetChanged.
     */
    public void initPhoto() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4,
                GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);

        mRecyclerView.setAdapter(mAdapter);
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };


    @Override
    public void loadData() {
        appointer.user_getActivityOrderInfo(mId);
    }

    /**
     * 选图片
     */
    public void pickPic() {
        // Remaining slots: with 3 images already chosen, the picker allows at most 2 more; with 5
        // it shows a toast and stops.
        int size = maxSelectNum - selectList.size();
        if (size <= 0) {
            showToast("图片最多" + maxSelectNum + "张");
            return;
        }

        //   多图选择
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), null,
                size, 0, new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // New picks are appended, not replacing earlier ones, which keeps the list
                        // within maxSelectNum because the picker was limited to the remaining
                        // count.
                        selectList.addAll(result);
                        mAdapter.setList(selectList);
                        mAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }


    /**
     * Saves the order's type and payment flags and the status used later for the layout, then
     * requests refund info.
     */
    public void respActivityOrderInfo(TravelOrderInfoVo result) {
        //类型
        mAddBean.orderType = result.orderType;
        //是否已交预付定金
        mAddBean.isPayDeposit = result.isPayDeposit;
        //是否已交尾款
        mAddBean.isPayBalance = result.isPayBalance;

        int saleServiceStatus = result.saleServiceStatus;
//    0-未申请；1-待商家审核；2-待用户上传协议；3-用户已确认；4-关闭退款
        mAddBean.saleServiceId = result.saleServiceId;
        // For sale-service status 3 or 4 the id is cleared, so the screen makes a new application
        // instead of editing that one; any other nonzero id switches the title to edit mode.
        if (saleServiceStatus == 3 || saleServiceStatus == 4) {
            mAddBean.saleServiceId = 0;
        }
        if (mAddBean.saleServiceId != 0) {
            //修改退款申请
            getBaseActivity().setToolBarTitle("修改退款申请");
        }

        status = result.status;
        appointer.user_getSaleServiceNeedInfo(mId);
    }


    /**
     * Refund info from the server; submit and setTicketRefundPrice both need it and do nothing or
     * return early until it is set.
     */
    private TravelRefundInfoVo mTravelRefundInfoVo;

    //退款明细
    public void respTravelRefundInfo(TravelRefundInfoVo result) {
        if (result == null) {
            getBaseActivity().finish();
            return;
        }
        //类型
        mAddBean.orderType = result.orderType;
        //是否已交预付定金
        mAddBean.isPayDeposit = result.isPayDeposit;
        //是否已交尾款
        mAddBean.isPayBalance = result.isPayBalance;
        // The existing application is requested before this result is stored and shown, and its
        // response overwrites what this method sets.
        if (mAddBean.saleServiceId != 0) {
            //查售后订单详情
            appointer.user_getActivitySaleServiceOrderInfo(mAddBean.saleServiceId);
        }
        mTravelRefundInfoVo = result;

        tv_name.setText(result.activityName);
        tv_adult_child.setText("出行人：" + ("成人" + " X" + result.adultCnt)
                + (" 儿童" + " X" + result.childCnt)
                + (" 小儿童" + " X" + result.babyCnt));
        tv_price_origin.setText(F.getFormatPrice(result.actualPrice));

        mAllBuyerList.clear();
        mBuyerMap.clear();
        for (OrderBuyerBean buyerBean : result.buyerList) {
            if (buyerBean.type == 1 || buyerBean.type == 2) {
                mAllBuyerList.add(buyerBean);
                mBuyerMap.put(buyerBean.activityBuyerId, buyerBean);
            }
        }
        // Order statuses 2, 3 and 7 get the ticket refund layout, type 3 with every traveller
        // chosen and a selectable reason; any other status gets the fixed "退差价" difference refund,
        // whose amount is supportRefundBedPrice.
        if (status == 2 || status == 3 || status == 7) {
            ll_refund_type1.setVisibility(View.VISIBLE);
            ll_refund_type2.setVisibility(View.GONE);
            mAddBean.type = 3;

            setTicketRefundPrice(null);
            rl_reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReasons();
                }
            });
        } else {
            ll_refund_type1.setVisibility(View.GONE);
            ll_refund_type2.setVisibility(View.VISIBLE);
            rl_poundage.setVisibility(View.GONE);
            rl_buyer.setVisibility(View.GONE);
            mAddBean.type = 2;


            tv_poundage.setText("0");
            tv_price_refund.setText(F.getFormatPrice(result.supportRefundBedPrice));
            tv_refund_all.setVisibility(View.GONE);
            tv_reason.setText("退差价");
            rl_reason.setOnClickListener(null);
        }

        // Keeps the id list matching the full selection made above, in buyerList order.
        mBuyerIds = getBuyerAllIds();

        // Travellers can be picked only for orderType 2, or orderType 1 with isPayBalance 1; in
        // other cases rl_buyer has no click listener.
        if (result.orderType == 2 || (result.orderType == 1 && result.isPayBalance == 1)) {
            rl_buyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBuyer(result.buyerList);
                }
            });
        }
        mAddBean.bedFee = result.bedFee;

        mAddBean.orderBuyerIds = mBuyerIds;
    }

    private String mBuyerIds;

    /**
     * 查售后订单详情
     */
    public void respActivitySaleService(TravelSaleServiceInfoVo result) {
        if (result == null) {
            return;
        }
        tv_name.setText(result.name);
        tv_adult_child.setText("出行人：" + ("成人" + " X" + result.adultCnt)
                + (" 儿童" + " X" + result.childCnt)
                + (" 小儿童" + " X" + result.babyCnt));
        tv_price_origin.setText(F.getFormatPrice(result.actualPayPrice));     //实付价格

        mAddBean.orderType = result.orderType;
        //是否已交预付定金
        mAddBean.isPayDeposit = result.isPayDeposit;
        //是否已交尾款
        mAddBean.isPayBalance = result.isPayBalance;
        mBuyerIds = result.orderBuyerIds;
        // The saved ids are compared as strings, so each buyer's numeric id is turned into a
        // string before the lookup; eligible travellers not in the saved list stay unselected.
        Set<String> buyerIdList = new HashSet<>();
        String[] buyerIds = mBuyerIds.split(",");
        for (String buyerId : buyerIds) {
            buyerIdList.add(buyerId);
        } 
        mAllBuyerList.clear();
        mBuyerMap.clear();
        for (OrderBuyerBean buyerBean : result.buyerList) {
            if (buyerBean.type == 1 || buyerBean.type == 2) {
                mAllBuyerList.add(buyerBean);
                if (buyerIdList.contains(buyerBean.activityBuyerId + "")) {
                    mBuyerMap.put(buyerBean.activityBuyerId, buyerBean);
                }
            }
        }
        mBuyerIds = result.orderBuyerIds;
        String buyerNames = result.orderBuyerNames;
        // Several names covering every listed traveller are shown as "全部".
        if (result.orderBuyerNames.contains(",") && mBuyerMap.size() == mAllBuyerList.size()) {
            buyerNames = "全部";
        }
        tv_buyer.setText(buyerNames);
        if (result.orderType == 2 || (result.orderType == 1 && result.isPayBalance == 1)) {
            rl_buyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBuyer(result.buyerList);
                }
            });
        }
        int status = result.status;
        int type = result.type;
        // The saved type replaces the one set by respTravelRefundInfo; types 1 and 3 use the
        // ticket layout, any other value uses the difference layout.
        mAddBean.type = type;

        if (type == 1 || type == 3) {
            ll_refund_type1.setVisibility(View.VISIBLE);
            ll_refund_type2.setVisibility(View.GONE);  

            // Most that can be refunded is fee minus serviceFee, using the double values
            // DateUtil.isDouble yields; fee 100.00 with serviceFee 5.00 shows "最多可退￥95.00".
            double refundAllPrice = DateUtil.isDouble(result.fee) - DateUtil.isDouble(result.serviceFee);   //最多可退款金额
            tv_poundage.setText(result.serviceFee);  //退款手续费
            tv_price_refund.setText(result.actualRefundFee);     //实退金额
            tv_refund_all.setText("最多可退￥" + String.format("%.2f", refundAllPrice));              //最多可退款金额

            rl_reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReasons();
                }
            });
        } else {
            ll_refund_type1.setVisibility(View.GONE);
            ll_refund_type2.setVisibility(View.VISIBLE);
            rl_poundage.setVisibility(View.GONE);
            rl_buyer.setVisibility(View.GONE);

            tv_poundage.setText("0");
            tv_price_refund.setText(F.getFormatPrice(result.bedFee));
            tv_refund_all.setText("最多可退￥" + F.getFormatPrice(result.bedFee));
            tv_reason.setText("退差价");
            rl_reason.setOnClickListener(null);
        }

        // A saved reason replaces the "退差价" default set in the difference branch.
        if (!TextUtils.isEmpty(result.refundReason)) {
            tv_reason.setText(result.refundReason);
        }
        et_content.setText(result.remark);

        mAddBean.bedFee = result.bedFee;

        mAddBean.orderBuyerIds = mBuyerIds;

        //图片回显
        mAddBean.pictures = result.pictures;
        if (!TextUtils.isEmpty(result.pictures)) {
            List<UploadFileVo> files = UpdateFileMgr.parseUrls(result.pictures);
            selectList.clear();
            for (UploadFileVo file : files) {
                // Each saved URL becomes a LocalMedia entry, and the file's JSON is kept in arg0
                // alongside it.
                LocalMedia media = new LocalMedia(file.url, 0, 2, PictureMimeType.ofJPEG());
                media.setArg0(file.getJson());
                selectList.add(media);
            }
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the fee and the refund amount. With an empty bedFee it refunds the whole actual price
     * less a fee charged on actualPrice minus bedFee: actualPrice 1000, bedFee 200 and rate 0.1
     * give a fee of 80.00 and a refund of 920.00. With a bedFee of 200 and rate 0.1 the fee is
     * 20.00 and the refund 180.00.
     */
    private void setTicketRefundPrice(String bedFee) {
        if (TextUtils.isEmpty(bedFee)) {
            if (mTravelRefundInfoVo == null) {
                return;
            }
            double allPrice = DateUtil.isDouble(mTravelRefundInfoVo.actualPrice);
            double canRefundPrice = allPrice - DateUtil.isDouble(mTravelRefundInfoVo.bedFee);
            double poundage = canRefundPrice * mTravelRefundInfoVo.rate;
            tv_poundage.setText(String.format("%.2f", poundage));
            tv_price_refund.setText(String.format("%.2f", (allPrice - poundage)));
            tv_refund_all.setText("最多可退￥" + F.getFormatPrice(mTravelRefundInfoVo.actualPrice));
        } else {
            // This branch reads rate from mTravelRefundInfoVo with no null check, so refund info
            // has to be loaded first.
            double canRefundPrice = DateUtil.isDouble(bedFee);
            double poundage = canRefundPrice * mTravelRefundInfoVo.rate;
            tv_poundage.setText(String.format("%.2f", poundage));
            tv_price_refund.setText(String.format("%.2f", (canRefundPrice - poundage)));
            tv_refund_all.setText("最多可退￥" + F.getFormatPrice(bedFee));
        }
    }

    /**
     * Comma-joined ids of buyers of type 1 or 2, in buyerList order; it returns null when there is
     * no refund info, an empty list, or no eligible buyer.
     */
    private String getBuyerAllIds() {
        if (mTravelRefundInfoVo == null
                || mTravelRefundInfoVo.buyerList == null
                || mTravelRefundInfoVo.buyerList.size() == 0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (OrderBuyerBean buyerBean : mTravelRefundInfoVo.buyerList) {
            if (buyerBean.type == 1 || buyerBean.type == 2) {
                buffer.append(buyerBean.activityBuyerId + ",");
            }
        }
        if (buffer.length() == 0) {
            return null;
        }
        return buffer.deleteCharAt(buffer.length() - 1).toString();
    }

    /**
     * 选择出行人
     */
    public void getBuyer(List<OrderBuyerBean> buyerList) {
        int saleServiceId = mAddBean.saleServiceId;
        List<String> stringList = new ArrayList<>();
        for (OrderBuyerBean buyerBean : buyerList) {
            if (buyerBean.type == 1 || buyerBean.type == 2) {
                stringList.add(buyerBean.name);
            }
        }

        //全部
        if (stringList.size() > 1) {
            stringList.add(0, "全部");
        }

        String[] stringArray = stringList.toArray(new String[stringList.size()]);

        // The popup receives the full traveller list and the live selection map, and reports
        // clicks through the listener below.
        new XPopup.Builder(getBaseActivity())
                .hasShadowBg(true)
                .asCustom(new RefundOrderBuyerPopup(getBaseActivity(), mAllBuyerList, mBuyerMap, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked view's tag is the text to show; a click without a tag
                        // changes nothing.
                        Object object = v.getTag();
                        if (object == null) {
                            return;
                        }
                        String buyerName = object.toString(); 
                        tv_buyer.setText(buyerName);
                        // The type follows the selection size after the click: all travellers
                        // gives type 3 and recomputes the full-refund amounts, fewer gives type 1,
                        // and type 2 is kept either way.
                        if (mBuyerMap.size() == mAllBuyerList.size()) {
                            setTicketRefundPrice(null);
                            if (mAddBean.type != 2) {
                                mAddBean.type = 3;
                            }
                        } else {
                            if (mAddBean.type != 2) {
                                mAddBean.type = 1;
                            }
                        }

                    }
                }))
                .show();
    }

    /**
     * 退款原因选项
     */
    public void getReasons() {
        // The chosen reason is only written to tv_reason; submit reads it from there.
        new XPopup.Builder(getContext()).asCenterList("选择退款原因", new String[]{"临时有事去不了", "拍错了或不喜欢行程", "退差价"},
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_reason.setText(text);
                    }
                }).show();
    }


    /**
     * 申请售后
     */
    public void respSaleServiceActivity() {
        // Reports the changed order through the event bus before closing, so other screens can
        // refresh.
        EventBusDispatch.sendMsgTravelOrderChange();
        getBaseActivity().finish();
    }


}
