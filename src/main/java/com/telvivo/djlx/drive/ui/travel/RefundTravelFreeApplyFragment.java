/*
 * Builds and submits a refund application for a travel activity order, or edits an existing one.
 * onCreate takes the order id from the hosting activity's intent, and loadData requests the order
 * info. respActivityOrderInfo decides whether an existing after-sale record is being edited and
 * then requests refund info. respTravelRefundInfo fills in prices and buyer ids and, when editing,
 * requests the stored record, whose handler prefills the reason, remark and pictures. mAddBean
 * collects fields across all these steps, and submit adds the form values before sending it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.telvivo.djlx.drive.ui.fragment.appointer.RefundTravelFreeApplyAppointer;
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

public class RefundTravelFreeApplyFragment extends DriveBaseFragment {
    /**
     * Network requests go through this appointer, and onDestroy releases it together with the
     * fragment.
     */
    private RefundTravelFreeApplyAppointer appointer = new RefundTravelFreeApplyAppointer(this);

    private int mId;
    private TextView tv_name, tv_adult_child, tv_price_origin, tv_reason;
    private TextView tv_poundage, tv_price_refund, tv_refund_all;
    private RelativeLayout rl_reason;

    private EditText et_content;

    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    /**
     * Holds newly picked images and, when editing, entries rebuilt from stored picture URLs; the
     * same list is given to the adapter and to mAddBean.mediaList on submit.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Cap on pictures; pickPic asks the picker only for the slots still free.
     */
    private int maxSelectNum = 5;
    private Button btn_submit;

    /**
     * Filled in stages: activityOrderId in onCreate, saleServiceId from order info, bedFee and
     * orderBuyerIds from refund or stored record data, form fields in submit.
     */
    private RefundTravelAddBean mAddBean;
    private int status;
    private String mBuyerIds;

    public static RefundTravelFreeApplyFragment newInstance() {
        return new RefundTravelFreeApplyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAddBean = new RefundTravelAddBean();
        // Falls back to 0 when the extra is missing, and requests then go out with id 0.
        mId = getBaseActivity().getIntent().getIntExtra("key_id", 0);
        mAddBean.activityOrderId = mId;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_refund_travel_free_apply, container, false);
        return super.onCreateView(inflater, contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        tv_name = (TextView) Views.find(view, R.id.tv_name);
        tv_adult_child = (TextView) Views.find(view, R.id.tv_adult_child);
        tv_price_origin = (TextView) Views.find(view, R.id.tv_price_origin);
        tv_reason = (TextView) Views.find(view, R.id.tv_reason);
        rl_reason = (RelativeLayout) Views.find(view, R.id.rl_reason);
        tv_poundage = (TextView) Views.find(view, R.id.tv_poundage);
        tv_price_refund = (TextView) Views.find(view, R.id.tv_price_refund);
        tv_refund_all = (TextView) Views.find(view, R.id.tv_refund_all);

        mRecyclerView = (RecyclerView) Views.find(view, R.id.recycler);
        et_content = (EditText) Views.find(view, R.id.et_content);

        btn_submit = (Button) Views.find(view, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        et_content.addTextChangedListener(textWatcher);
        // Must run after mRecyclerView is found above.
        initPhoto();
    }

    private void submit() {
        // mTravelRefundInfoVo is set only in respTravelRefundInfo, so a tap before that response
        // silently does nothing.
        if (mTravelRefundInfoVo==null){
            return;
        }
        // Re-read here, so it overrides any bedFee written by respActivitySaleService.
        mAddBean.bedFee = mTravelRefundInfoVo.bedFee;
        // Text from the reason popup or prefilled from the stored record; may be empty if neither
        // happened.
        mAddBean.refundReason = tv_reason.getText().toString();
        mAddBean.remark = et_content.getText().toString();
        mAddBean.mediaList = selectList;
        appointer.submitRefund(mAddBean);
    }

    private void setTicketRefundPrice(String numStr) {
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String numStr = et_content.getText().toString();
            setTicketRefundPrice(numStr);
        }
    };

    public void initPhoto() {
        // Four-column grid with 8dp spacing between thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));

        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        // The adapter shares selectList, so changing that list and notifying refreshes the grid.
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
        // Example: 3 selected with a cap of 5 lets the picker return up to 2; at 5 a toast is
        // shown instead.
        int curSelect = selectList.size();
        int canSelect = maxSelectNum - curSelect;
        if (canSelect <= 0) {
            showToast("图片最多" + maxSelectNum + "张");
            return;
        }

        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), null, canSelect, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Results are appended to earlier picks, not replacing them.
                selectList.addAll(result);
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private TravelRefundInfoVo mTravelRefundInfoVo;

    public void respActivityOrderInfo(TravelOrderInfoVo info) {
        int saleServiceStatus = info.saleServiceStatus;
        mAddBean.saleServiceId = info.saleServiceId;
        // For statuses 3, 4 and 6 the returned id is dropped, so the page acts as a new
        // application and respTravelRefundInfo fetches no stored record.
        if (saleServiceStatus == 3 || saleServiceStatus == 4 || saleServiceStatus == 6) {
            mAddBean.saleServiceId = 0;
        }
        if (mAddBean.saleServiceId != 0) {
            // A non-zero id means an existing record is being edited, so the toolbar title
            // changes.
            getBaseActivity().setToolBarTitle("修改退款申请");
        }
        status = info.status;
        // An empty appointmentTime shows a placeholder; otherwise only the start date is
        // formatted.
        tv_adult_child.setText("出行日期:" + (TextUtils.isEmpty(info.appointmentTime)
                ? "暂无选择"
                : getStartEndTime(info.appointmentTime, null)));

        // Requested only after order info, so saleServiceId is settled before respTravelRefundInfo
        // checks it.
        appointer.user_getSaleServiceNeedInfo(mId);
    }

    public void respTravelRefundInfo(TravelRefundInfoVo info) {
        if (info == null) {
            // Without refund info there is nothing to apply for, so the screen closes.
            getBaseActivity().finish();
            return;
        }

        if (mAddBean.saleServiceId != 0) {
            appointer.user_getActivitySaleServiceOrderInfo(mAddBean.saleServiceId);
        }

        mTravelRefundInfoVo = info;
        tv_name.setText(info.activityName);

        tv_price_origin.setText(F.getFormatPrice(info.actualPrice));
        // Fee is rate times the numeric price, e.g. price 200 and rate 0.1 give a fee of 20 and a
        // refund of 180, while the "max" label shows the full 200.
        double poundage = info.rate * DateUtil.isDouble(info.actualPrice);
        double refund = DateUtil.isDouble(info.actualPrice) - poundage;
        tv_poundage.setText(F.getFormatPrice(poundage));
        tv_price_refund.setText(F.getFormatPrice(refund));
        tv_refund_all.setText("最多可退￥" + F.getFormatPrice(info.actualPrice));

        // Depends on mTravelRefundInfoVo being assigned above; otherwise getBuyerAllIds returns
        // null.
        mBuyerIds = getBuyerAllIds();

        rl_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getReasons();
            }
        });

        // respActivitySaleService writes the same two fields, so whichever handler runs last sets
        // them.
        mAddBean.bedFee = info.bedFee;
        mAddBean.orderBuyerIds = mBuyerIds;

    }

    /**
     * Start only gives one formatted date, both give "start - end", and end only or neither gives
     * an empty string.
     */
    public String getStartEndTime(String start, String end) {
        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            return "";
        } else if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            return DateUtil.getDateYear8(DateUtil.StrToDate2(start));
        } else if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            return DateUtil.getDateYear8(DateUtil.StrToDate2(start)) + " - " + DateUtil.getDateYear8(DateUtil.StrToDate2(end));
        } else {
            return "";
        }
    }

    public void respActivitySaleService(TravelSaleServiceInfoVo info) {
        if (info == null) {
            return;
        }

        tv_name.setText(info.name);
        tv_price_origin.setText(F.getFormatPrice(info.actualPayPrice));

        // Buyer ids from the stored record replace those computed from refund info.
        mBuyerIds = info.orderBuyerIds;

        if (!info.orderBuyerNames.contains(",")) {
            String names = info.orderBuyerNames;
        }

        int status = info.status;
        int type = info.type;
        // type is set only here, so a new application sends the bean's default value.
        mAddBean.type = type;

        tv_reason.setText(info.refundReason);
        rl_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getReasons();
            }
        });

        et_content.setText(info.remark);

        mAddBean.bedFee = info.bedFee;
        mAddBean.orderBuyerIds = mBuyerIds;

        mAddBean.pictures = info.pictures;
        // With no stored pictures, selectList is left as it is.
        if (TextUtils.isEmpty(info.pictures)) {
            return;
        }
        List<UploadFileVo> urls = UpdateFileMgr.parseUrls(info.pictures);
        // Cleared before rebuilding so a repeated response doesn't duplicate thumbnails.
        selectList.clear();
        for (UploadFileVo uploadFileVo : urls) {
            LocalMedia localMedia = new LocalMedia(uploadFileVo.url, 0, 2, PictureMimeType.ofJPEG());
            // Each rebuilt entry carries the stored file's JSON on the media item.
            localMedia.setArg0(uploadFileVo.getJson());
            selectList.add(localMedia);
        }
        mAdapter.setList(selectList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Joins ids of buyers of type 1 or 2 with commas, e.g. ids 11 (type 1), 12 (type 3), 13 (type
     * 2) give "11,13"; null for a missing or empty list, empty string when none match.
     */
    private String getBuyerAllIds() {
        if (mTravelRefundInfoVo == null || mTravelRefundInfoVo.buyerList == null || mTravelRefundInfoVo.buyerList.size() == 0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (OrderBuyerBean buyerBean : mTravelRefundInfoVo.buyerList) {
            if (buyerBean.type == 1
                    || buyerBean.type == 2) {
                buffer.append(buyerBean.activityBuyerId + ",");
            }
        }
        // drop the trailing comma, if any id was appended
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    public void getReasons() {
        // Shows two fixed reasons, and the chosen text goes into tv_reason, where submit reads it.
        new XPopup.Builder(getContext())
                .asCenterList("选择退款原因", new String[]{
                                "临时有事去不了",
                                "拍错了或不喜欢行程"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                tv_reason.setText(text);
                            }
                        })
                .show();
    }

    public void respSaleServiceActivity() {
        // Broadcasts the order change before closing so other screens can refresh.
        EventBusDispatch.sendMsgTravelOrderChange();
        getBaseActivity().finish();
    }
}
