/*
 * Drives a screen where a traveller applies for a refund on a travel order, or edits an existing
 * after-sale refund application. onCreate reads the order id and loadData requests the order info.
 * Each public resp* method then takes one response and may issue the next request:
 * respActivityOrderInfo requests the refund info, and respTravelRefundInfo fills the form and, in
 * edit mode, requests the saved application, which respActivitySaleService lays over the form. The
 * buyer dialog, reason list and photo picker all write into the shared mAddBean and selectList.
 * submit sends the bean through the appointer, and respSaleServiceActivity broadcasts an order
 * change and closes the screen.
 */
package com.telvivo.djlx.drive.fragment;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.dialog.SingleChoiceDialog;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.fragment.appointer.RefundTravelApplyAppointer;
import com.telvivo.djlx.drive.model.OrderBuyerBean;
import com.telvivo.djlx.drive.model.RefundTravelAddBean;
import com.telvivo.djlx.drive.model.TravelOrderInfoVo;
import com.telvivo.djlx.drive.model.TravelRefundInfoVo;
import com.telvivo.djlx.drive.model.TravelSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.widget.FullyGridLayoutManager;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class RefundTravelApplyFragment extends BaseFragment {

    private TextView tv_name;
    private TextView tv_adult_child;
    private TextView tv_buyer;
    private LinearLayout ll_refund;
    private LinearLayout ll_refund_type1;
    private LinearLayout ll_refund_type2;
    private TextView tv_reason;
    private TextView tv_poundage;
    private TextView tv_price_origin;
    private TextView tv_price_refund;
    private TextView tv_refund_all;
    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    private EditText et_content;
    private Button btn_submit;
    /**
     * Order id from the "key_id" intent extra, 0 when the extra is absent; it is sent with every
     * appointer request and stored in mAddBean.
     */
    private int mId;
    private RelativeLayout rl_buyer;
    private RelativeLayout rl_reason;
    private RelativeLayout rl_poundage;
    private RadioButton rb_two;
    /**
     * Set in respActivityOrderInfo before the refund info is requested; values 2 and 3 select the
     * ticket-refund layout in respTravelRefundInfo.
     */
    private int status; //订单的购票状态

    /**
     * Comma-separated activityBuyerId values for the buyers being refunded, or null when no buyer
     * of type 1 or 2 exists.
     */
    private String mBuyerIds;
    private RefundTravelApplyAppointer appointer = new RefundTravelApplyAppointer(this);
    /**
     * Holds both freshly picked images and images rebuilt from saved pictures; the adapter and
     * mAddBean.mediaList are given this same list object.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private int maxSelectNum = 5;
    /**
     * Stays null until respTravelRefundInfo runs; submit does nothing while it is null.
     */
    private TravelRefundInfoVo mTravelRefundInfoVo;
    /**
     * Request body that is filled step by step by the responses, the buyer dialog and submit, then
     * sent as a whole.
     */
    private RefundTravelAddBean mAddBean = new RefundTravelAddBean();

    public static RefundTravelApplyFragment newInstance() {
        return new RefundTravelApplyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mAddBean.activityOrderId = mId;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_refund_travel_apply, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_adult_child = Views.find(rootView, R.id.tv_adult_child);

        tv_price_origin = Views.find(rootView, R.id.tv_price_origin);
        ll_refund_type1 = Views.find(rootView, R.id.ll_refund_type1);
        ll_refund_type2 = Views.find(rootView, R.id.ll_refund_type2);
        // Both refund layouts start hidden or default, because the response handlers later choose
        // which one shows.
        ll_refund_type2.setVisibility(View.GONE);
        ll_refund = Views.find(rootView, R.id.ll_refund);
        tv_buyer = Views.find(rootView, R.id.tv_buyer);
        tv_reason = Views.find(rootView, R.id.tv_reason);

        rl_buyer = Views.find(rootView, R.id.rl_buyer);
        rl_reason = Views.find(rootView, R.id.rl_reason);
        rl_poundage = Views.find(rootView, R.id.rl_poundage);
        rl_poundage.setVisibility(View.GONE);
        tv_poundage = Views.find(rootView, R.id.tv_poundage);
        tv_price_refund = Views.find(rootView, R.id.tv_price_refund);
        tv_refund_all = Views.find(rootView, R.id.tv_refund_all);

        rb_two = Views.find(rootView, R.id.rb_two);
        rb_two.setVisibility(View.GONE);
        mRecyclerView = Views.find(rootView, R.id.recycler);

        et_content = Views.find(rootView, R.id.et_content);
        btn_submit = Views.find(rootView, R.id.btn_submit);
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
     * A submit tap before the refund info has arrived is ignored, so a half-filled bean is never
     * sent.
     */
    private void submit() {
        if(mTravelRefundInfoVo==null){
            return;
        }
        // bedFee is re-read from the refund info on every submit, which replaces any value
        // respActivitySaleService stored.
        mAddBean.bedFee = mTravelRefundInfoVo.bedFee;
        // The reason is taken from the label text, so a reason picked in getReasons or loaded from
        // a saved application is what gets sent.
        mAddBean.refundReason = tv_reason.getText().toString();
        mAddBean.remark = et_content.getText().toString();
        mAddBean.mediaList = selectList;
        appointer.submitRefund(mAddBean);

    }

    public void initPhoto() {
        // Four-column grid with 8dp gaps for the picked images.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));

        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        // The adapter shares selectList, so later changes to the list show after
        // notifyDataSetChanged.
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        appointer.user_getActivityOrderInfo(mId);
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickPic();
        }
    };


    public void pickPic() {
        // Remaining slots, e.g. with 3 images already chosen the picker allows 2; at 5 the toast
        // is shown and the picker is not opened.
        int selectNum = maxSelectNum - selectList.size();
        if (selectNum <= 0) {
            showToast("图片最多" + maxSelectNum + "张");
            return;
        }
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), null, selectNum, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // New picks are appended to the existing ones rather than replacing them.
                selectList.addAll(result);
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        });

    }


    public void respActivityOrderInfo(TravelOrderInfoVo result) {
        //判断是否是修改申请
        final int saleServiceStatus = result.saleServiceStatus;
        // A nonzero saleServiceId means an existing application is being edited; statuses 3 and 4
        // reset it to 0 so a new application is submitted instead.
        mAddBean.saleServiceId = result.saleServiceId;
        if (saleServiceStatus == 3 || saleServiceStatus == 4) {
            mAddBean.saleServiceId = 0; //退款提交作废
        }

        // Only in edit mode is the toolbar title changed; a new application keeps the default
        // title.
        if (mAddBean.saleServiceId != 0) {
            getBaseActivity().setToolBarTitle("修改退款申请");
        }
        // Must be stored before the refund-info request, because respTravelRefundInfo chooses its
        // layout from it.
        status = result.status;
        appointer.user_getSaleServiceNeedInfo(mId);
    }

    public void respTravelRefundInfo(final TravelRefundInfoVo result) {
        // Without refund info the form cannot be built, so the screen is closed.
        if (result == null) {
            getBaseActivity().finish();
            return;
        }
        // Edit mode fetches the saved application, and its response overwrites the labels, type,
        // buyers, prices and reason filled below.
        if(mAddBean.saleServiceId!=0){ //是修改售后
            appointer.user_getActivitySaleServiceOrderInfo(mAddBean.saleServiceId);
        }
        mTravelRefundInfoVo = result;
        tv_name.setText(result.activityName);
        tv_adult_child.setText("出行人：成人 X" + result.adultCnt + " 儿童 X" + result.childCnt + " 小儿童 X" + result.babyCnt);
        tv_price_origin.setText(F.getFormatPrice(result.actualPrice));


        // Status 2 or 3 gives a ticket refund by total price (type 3) with a handling fee computed
        // by rule; any other status gives a price-difference refund (type 2) of bedFee with no
        // fee, no buyer choice and a fixed reason.
        if (status == 2 || status == 3) {
            ll_refund_type1.setVisibility(View.VISIBLE);
            ll_refund_type2.setVisibility(View.GONE);
            rl_poundage.setVisibility(View.VISIBLE);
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
            // The refund amount row is hidden when bedFee parses to 0.
            ll_refund.setVisibility(DateUtil.isDouble(result.bedFee)==0 ? View.GONE : View.VISIBLE);
            tv_price_refund.setText(F.getFormatPrice(result.bedFee));
            tv_refund_all.setText("最多可退￥" + F.getFormatPrice(result.bedFee));
            tv_reason.setText("退差价");
            rl_reason.setOnClickListener(null);

        }

        // By default every eligible buyer is included.
        mBuyerIds = getBuyerAllIds();
        rl_buyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBuyer(result.buyerList);
            }
        });
        mAddBean.bedFee = result.bedFee;
        mAddBean.orderBuyerIds = mBuyerIds;
    }

    public void respActivitySaleService(final TravelSaleServiceInfoVo saleServiceInfoVo) {
        if (saleServiceInfoVo == null) {
            return;
        }
        //初始化售后已保存信息
        tv_name.setText(saleServiceInfoVo.name);
        tv_adult_child.setText("出行人：成人 X" + saleServiceInfoVo.adultCnt + " 儿童 X" + saleServiceInfoVo.childCnt + " 小儿童 X" + saleServiceInfoVo.babyCnt);
        tv_price_origin.setText(F.getFormatPrice(saleServiceInfoVo.actualPayPrice));
        mBuyerIds = saleServiceInfoVo.orderBuyerIds;
        String names = saleServiceInfoVo.orderBuyerNames;
        // More than one saved buyer name, detected by a comma, is shown as "全部" instead of the
        // list.
        if (names.contains(",")) {
            names = "全部";
        }
        tv_buyer.setText(names);
        rl_buyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBuyer(saleServiceInfoVo.buyerList);
            }
        });
        final int status = saleServiceInfoVo.status;
        final int type = saleServiceInfoVo.type; //1-按买家退票；2-退差价；3-按总价退票
        mAddBean.type = type;
        // Types 1 and 3 show the ticket layout; the maximum refund is fee minus serviceFee, e.g.
        // fee "100" and serviceFee "5" give "最多可退￥95.00".
        if (type == 1 || type == 3) {
            ll_refund_type1.setVisibility(View.VISIBLE);
            ll_refund_type2.setVisibility(View.GONE);
            rl_poundage.setVisibility(View.VISIBLE);

            double setHandlingPrice = DateUtil.isDouble(saleServiceInfoVo.fee);
            double setServicePrice = DateUtil.isDouble(saleServiceInfoVo.serviceFee);

            final double maxRefundPrice = setHandlingPrice - setServicePrice;

            // The saved fee and refund strings are shown as the server sent them, not recomputed.
            tv_poundage.setText(saleServiceInfoVo.serviceFee);
            tv_price_refund.setText(saleServiceInfoVo.actualRefundFee);
            tv_refund_all.setText("最多可退￥" + String.format("%.2f", maxRefundPrice));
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
            ll_refund.setVisibility(DateUtil.isDouble(saleServiceInfoVo.bedFee)==0 ? View.GONE : View.VISIBLE);
            tv_poundage.setText("0");
            tv_price_refund.setText(F.getFormatPrice(saleServiceInfoVo.bedFee));
            tv_refund_all.setText("最多可退￥" + F.getFormatPrice(saleServiceInfoVo.bedFee));
            tv_reason.setText("退差价");
            rl_reason.setOnClickListener(null);
        }
        // A saved non-empty reason replaces the "退差价" text set above.
        String refundReason = saleServiceInfoVo.refundReason;
        if (!TextUtils.isEmpty(refundReason)) {
            tv_reason.setText(refundReason);
        }
        et_content.setText(saleServiceInfoVo.remark);
        mAddBean.bedFee = saleServiceInfoVo.bedFee;
        mAddBean.orderBuyerIds = mBuyerIds;
        mAddBean.pictures = saleServiceInfoVo.pictures;
        // Saved pictures are parsed into LocalMedia entries that replace selectList, each carrying
        // the server JSON in arg0; an empty pictures string leaves the current images as they are.
        if(!TextUtils.isEmpty(saleServiceInfoVo.pictures)){
            List<UploadFileVo> urls = UpdateFileMgr.parseUrls(saleServiceInfoVo.pictures);
            selectList.clear();
            for (UploadFileVo fileVo : urls) {
                LocalMedia localMedia = new LocalMedia(fileVo.url, 0, 2, PictureMimeType.ofJPEG());
                localMedia.setArg0(fileVo.getJson());
                selectList.add(localMedia);
            }
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setTicketRefundPrice(String breachFee) {
        // Empty breachFee: the fee is the rate applied to actualPrice minus bedFee, e.g.
        // actualPrice 200, bedFee 50, rate 0.1 give a fee of 15.00 and a refund of 185.00, with
        // 200 as the maximum.
        if(TextUtils.isEmpty(breachFee)){ //按规则计算
            if(mTravelRefundInfoVo==null){
                return;
            }
            double actualPrice = DateUtil.isDouble(mTravelRefundInfoVo.actualPrice);
            double totalActualPrice = actualPrice - DateUtil.isDouble(mTravelRefundInfoVo.bedFee);
            double setHandlingPrice = totalActualPrice * mTravelRefundInfoVo.rate;
            tv_poundage.setText(String.format("%.2f", setHandlingPrice));
            tv_price_refund.setText(String.format("%.2f", actualPrice - setHandlingPrice));
            tv_refund_all.setText("最多可退￥" + F.getFormatPrice(mTravelRefundInfoVo.actualPrice));
        }else{
            // A given breachFee is the base instead, e.g. "80" with rate 0.1 gives a fee of 8.00
            // and a refund of 72.00.
            double dbPrice = DateUtil.isDouble(breachFee);
            double setHandlingPrice = dbPrice * mTravelRefundInfoVo.rate;
            tv_poundage.setText(String.format("%.2f", setHandlingPrice));
            tv_price_refund.setText(String.format("%.2f", dbPrice - setHandlingPrice));
            tv_refund_all.setText("最多可退￥" + F.getFormatPrice(breachFee));
        }
    }

    //所有ID
    private String getBuyerAllIds() {
        // Joins the ids of buyers of type 1 or 2 with commas, e.g. ids 11 and 12 give "11,12";
        // returns null for a missing or empty list or when no buyer qualifies.
        if(mTravelRefundInfoVo==null || mTravelRefundInfoVo.buyerList==null
                || mTravelRefundInfoVo.buyerList.size()==0){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (OrderBuyerBean bean : mTravelRefundInfoVo.buyerList) {
            if (bean.type == 1 || bean.type == 2) {
                sb.append(bean.activityBuyerId + ",");
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        return sb.deleteCharAt(sb.length() - 1).toString(); //删除最后的逗号
    }

    //选择购票人
    public void getBuyer(List<OrderBuyerBean> listBuyer) {
        // Lists only buyers of type 1 or 2; listBean keeps them in the same order as their names.
        final int id = mAddBean.saleServiceId;
        final List<String> listName = new ArrayList<>();
        final List<OrderBuyerBean> listBean = new ArrayList<>();

        for (OrderBuyerBean bean : listBuyer) {
            if (bean.type == 1 || bean.type == 2) {
                listName.add(bean.name);
                listBean.add(bean);
            }
        }
        // "全部" is prepended only when more than one buyer qualifies; with a single buyer, position
        // 0 is that buyer and takes the all branch below, which rebuilds the ids from the refund
        // info.
        if (listName.size() > 1) {
            listName.add(0, "全部");
        }
        String[] arrNames = listName.toArray(new String[listName.size()]);
        // The dialog preselects the position chosen last time, which is kept in
        // mAddBean.orderBuyerPosi.
        SingleChoiceDialog pickRegionDialog = new SingleChoiceDialog(getBaseActivity(), mAddBean.orderBuyerPosi, listName);
        pickRegionDialog.setOnItemChoiceListener(new SingleChoiceDialog.OnItemChoiceListener() {
            @Override
            public void onSelect(int posi, String name) {
                if (posi == 0) { //全部
                    mBuyerIds = getBuyerAllIds();
                    tv_buyer.setText(name);
                    setTicketRefundPrice(null);
                    // A price-difference refund (type 2) keeps its type; otherwise choosing all
                    // buyers means a refund by total (3) and choosing one means a refund by buyer
                    // (1).
                    if (mAddBean.type != 2) {
                        mAddBean.type = 3;//按总价退票
                    }
                } else { //非全部
                    // Position minus one skips the "全部" entry at index 0.
                    OrderBuyerBean bean = listBean.get(posi - 1);
                    mBuyerIds = "" + bean.activityBuyerId;
                    tv_buyer.setText(bean.name);
                    // The single buyer's actualRefundPrice becomes the base for the fee and refund
                    // shown.
                    setTicketRefundPrice(bean.actualRefundPrice);
                    if (mAddBean.type != 2) {
                        mAddBean.type = 1;//按买家退票
                    }
                }
                mAddBean.orderBuyerPosi = posi;
                mAddBean.orderBuyerIds = mBuyerIds;
            }
        });
        pickRegionDialog.show();

    }

    public void getReasons() {
        // The chosen text only updates the reason label; submit reads it back from there.
        new XPopup.Builder(getContext())
                .asCenterList("选择退款原因", new String[]{"临时有事去不了", "拍错了或不喜欢行程", "退差价"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                tv_reason.setText(text);
                            }
                        })
                .show();
    }

    /**
     * Sends the travel-order change event before closing, so other screens can refresh.
     */
    public void respSaleServiceActivity() {
        EventBusDispatch.sendMsgTravelOrderChange();
        getBaseActivity().finish();
    }
}
