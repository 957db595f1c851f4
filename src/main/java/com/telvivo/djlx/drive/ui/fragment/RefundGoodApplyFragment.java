/*
 * Builds the screen for applying for a refund on some lines of a goods order, or for editing an
 * existing refund request. onCreate reads the order id, the sale-service id and the chosen line
 * ids from the host activity's intent and seeds mAddBean with them. loadData uses the appointer to
 * fetch either the order or the existing sale-service record, and the public resp methods take
 * those results to fill the goods list, the price and, when editing, the reason, remark, type and
 * pictures. submit gathers the form and the picked media into mAddBean and hands it to
 * appointer.submitRefund. selectList is one list shared by the photo picker, the image grid
 * adapter and the submitted bean.
 */
package com.telvivo.djlx.drive.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.bean.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.bean.OrderInfoVo;
import com.telvivo.djlx.drive.model.bean.RefundGoodAddBean;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.telvivo.djlx.drive.model.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.model.picselect.PhotoPickUtil;
import com.telvivo.djlx.drive.ui.base.DriveBaseFragment;
import com.telvivo.djlx.drive.ui.fragment.appointer.RefundGoodApplyAppointer;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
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

public class RefundGoodApplyFragment extends DriveBaseFragment {
    /**
     * Built with this fragment as its view and released in onDestroy.
     */
    private RefundGoodApplyAppointer appointer = new RefundGoodApplyAppointer(this);

    private TextView tv_reason;
    private TextView tv_price;
    private EditText et_content;
    private RadioButton rb_one;
    private RadioButton rb_two;
    private LinearLayout ll_rb_two;
    private Button btn_submit;

    private RecyclerView rv_goods;
    private BaseAdapter mBaseAdapter;

    private int orderId;//订单id
    /**
     * Zero, the intent default, means a new application; any other value makes loadData fetch and
     * show the existing sale-service record for editing.
     */
    private int saleServiceId;//修改退款情况下传
    /**
     * Line ids chosen for refund; null when the intent has no such extra, in which case
     * respGoodOrderInfo leaves the goods list and price unset.
     */
    private ArrayList<Integer> goodOrderListIds;

    //---------------------------------添加图片--------------------------
    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    /**
     * The same list object is given to mAdapter, filled by pickPic and by edit-mode pictures, and
     * assigned to mAddBean.mediaList in submit, so all three always see the same entries.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps the picture count; for example with 3 already selected, pickPic asks for at most 2
     * more.
     */
    private int maxSelectNum = 5;

    /**
     * Filled in stages: ids in onCreate, type and pictures from an edit response, and the
     * remaining form fields in submit.
     */
    private RefundGoodAddBean mAddBean = new RefundGoodAddBean();

    public static RefundGoodApplyFragment newInstance() {
        RefundGoodApplyFragment fragment = new RefundGoodApplyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getBaseActivity().getIntent().getIntExtra("orderId", 0);
        saleServiceId = getBaseActivity().getIntent().getIntExtra("saleServiceId", 0);
        goodOrderListIds = getBaseActivity().getIntent().getIntegerArrayListExtra("goodOrderListIds");
        mAddBean.goodsOrderId=orderId;
        mAddBean.saleServiceId = saleServiceId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_good_apply, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View convertView) {
        rv_goods = Views.find(convertView, R.id.rv_goods);

        tv_reason = Views.find(convertView, R.id.tv_reason);
        tv_price = Views.find(convertView, R.id.tv_price);
        mRecyclerView = Views.find(convertView, R.id.recycler);
        et_content = Views.find(convertView, R.id.et_content);
        rb_one = Views.find(convertView, R.id.rb_one);
        rb_two = Views.find(convertView, R.id.rb_two);
        ll_rb_two = Views.find(convertView, R.id.ll_rb_two);
        btn_submit = Views.find(convertView, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        et_content.addTextChangedListener(textWatcher);
        Views.find(convertView, R.id.rl_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReasons();
            }
        });

        initRecycleGood();
        initPhoto();
    }

    private void submit() {
        // Maps the radio choice to 1 for rb_one and 2 otherwise, the same mapping
        // respGoodSaleService uses when restoring the choice.
        mAddBean.type = rb_one.isChecked()?1:2;
        // Whatever text tv_reason currently shows is sent, since the popup writes the selected
        // reason straight into that view.
        mAddBean.refundReason = tv_reason.getText().toString();
        mAddBean.remark = et_content.getText().toString();

        // Assigns the shared list itself, so edit-mode pictures rebuilt from URLs are sent
        // together with newly picked local ones.
        mAddBean.mediaList = selectList;

        // Ids are taken from the rows actually displayed, so in edit mode they come from the
        // sale-service record rather than from goodOrderListIds.
        List<OrderInfoVo> list = mBaseAdapter.getData();

        StringBuilder sb = new StringBuilder();
        // Joins ids with commas: rows 12 and 15 give "12,15," and then "12,15" after the last
        // comma is removed; an empty list gives an empty string.
        for(OrderInfoVo item:list){
            sb.append(item.goodsOrderListId).append(",");
        }
        // drop the trailing separator
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length()-1);
        }
        mAddBean.goodsOrderListIds =sb.toString();

        appointer.submitRefund(mAddBean);
    }

    public void initRecycleGood() {
        // Each row shows the goods image, name, formatted sku text, quantity as "x" plus buyCnt
        // and the price prefixed with the yuan sign, with both refund views hidden.
        mBaseAdapter = new BaseAdapter<OrderInfoVo>(getBaseActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder<OrderInfoVo> holder = new BaseViewHolder<>(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_good_part, parent, false), new BaseViewHolder.Callbacks2<OrderInfoVo>() {
                    @Override
                    public void bind(BaseViewHolder holder, OrderInfoVo orderInfoBean) {
                        ImageView iv_img = holder.getView(R.id.img_pic);

                        ImageDisplayUtil.displayImage(orderInfoBean.indexImage, iv_img);
                        holder.setText(R.id.tv_title, orderInfoBean.name);
                        holder.setText(R.id.tv_sku, new GoodOrderCreateBean().getSkuPropStr(orderInfoBean.goodsSkuJson));
                        holder.setText(R.id.tv_num, "x" + orderInfoBean.buyCnt);
                        holder.setText(R.id.tv_price, "￥" + F.getFormatPrice(orderInfoBean.actualPrice));

                        ((TextView) holder.getView(R.id.tv_refund)).setVisibility(View.GONE);
                        ((TextView) holder.getView(R.id.tv_refund_state)).setVisibility(View.GONE);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        OrderInfoVo orderInfoBean = getData(position);
                        // The tv_refund case does nothing, and that view is hidden in bind; a
                        // click on the row layout falls to default and opens the goods detail page
                        // for its goodsId.
                        switch (view.getId()) {
                            case R.id.tv_refund:

                                break;
                            default:
                                AppPageDispatch.beginGoodDetailActivity(getBaseActivity(), orderInfoBean.goodsId);
                                break;
                        }
                    }
                });
                // Registers the row layout and tv_refund as the child views whose clicks reach
                // onItemClick.
                holder.setItemChildViewClickListener(R.id.layout, R.id.tv_refund);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets the 16dp margin on all four sides and later rows drop the top
                // margin, so each gap between rows is only the previous row's 16dp bottom margin.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                } else {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), 0, getResources().getDimensionPixelSize(R.dimen.margin_top_16dp), getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                }
            }
        };
        rv_goods.setAdapter(mBaseAdapter);
        rv_goods.addItemDecoration(mBaseAdapter.getItemDecoration());
        rv_goods.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }

    //---------------------------------添加图片--------------------------
    public void initPhoto() {
        // Four-column grid with 8dp spacing that does not include the outer edges.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        mAdapter.setList(selectList);
        // Uses the same limit as pickPic, so the grid's add tile and the picker's remaining count
        // agree.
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
        // A zero saleServiceId loads the order for a new application; otherwise the toolbar is
        // retitled as an edit and the existing refund request is loaded.
        if (saleServiceId == 0) {
            appointer.user_getGoodsOrderInfo(orderId);
        }else{
            getBaseActivity().setToolBarTitle("修改退款申请");
            appointer.user_getGoodsOrderSaleServiceInfo(saleServiceId);
        }
    }

    public void pickPic() {
        // Remaining allowance; at zero or below a toast reports the maximum and the picker is not
        // opened.
        int required = maxSelectNum - selectList.size();
        if(required<=0){
            showToast("图片最多"+maxSelectNum+"张");
            return;
        }

        // Opens an image-only picker, passing the remaining allowance so the selection cannot
        // exceed maxSelectNum.
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), null, required, 0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Appends to the existing selection instead of replacing it, then resets and
                // refreshes the adapter on the same list.
                selectList.addAll(result);
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                // 取消
            }
        });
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

    public void getReasons() {

        // Shows a centred list of fixed refund reasons; the chosen text is copied into tv_reason
        // as it appears and later read by submit.
        new XPopup.Builder(getContext())
                .asCenterList("选择退款原因", new String[]{"7天无理由退换货", "退运费", "使用后过敏", "生产日期/保质期与商品描述不符", "版本/批次/颜色/容量等与商品描述不符", "少件/漏发"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                tv_reason.setText(text);
                            }
                        })
                .show();
    }

    public void respGoodOrderInfo(GoodOrderInfoVo goodOrderInfoVo) {
        if(goodOrderInfoVo == null){
            return;
        }
        // Status 2 or below hides the second refund option and its row; higher statuses show it.
        if (goodOrderInfoVo.status <= 2) {
            ll_rb_two.setVisibility(View.GONE);
            rb_two.setVisibility(View.GONE);
        } else {
            ll_rb_two.setVisibility(View.VISIBLE);
            rb_two.setVisibility(View.VISIBLE);
        }

        // Without chosen line ids the option visibility is still set, but no rows or price are
        // shown.
        if (goodOrderListIds == null) {
            return;
        }
        double money = 0;
        List<OrderInfoVo> list = new ArrayList<>();
        // Keeps only lines whose goodsOrderListId was passed in and sums their converted
        // actualPrice; for example, selected lines worth 10.0 and 5.5 give 15.5 before formatting.
        for (OrderInfoVo item : goodOrderInfoVo.orderInfoList) {
            if (goodOrderListIds.contains(item.goodsOrderListId)) {
                list.add(item);
                money += DateUtil.isDouble(item.actualPrice);
            }
        }
        tv_price.setText(F.getFormatPrice(money));
        mBaseAdapter.setData(list);
    }

    public void respGoodSaleService(GoodSaleServiceInfoVo goodOrderInfoVo) {
        if(goodOrderInfoVo == null){
            return;
        }
        if (goodOrderInfoVo.status <= 2) {
            ll_rb_two.setVisibility(View.GONE);
            rb_two.setVisibility(View.GONE);
        } else {
            ll_rb_two.setVisibility(View.VISIBLE);
            rb_two.setVisibility(View.VISIBLE);
        }

        // In edit mode every line in the record is shown and the stored actualPrice is displayed
        // instead of a recomputed sum.
        mBaseAdapter.setData(goodOrderInfoVo.orderInfoList);
        tv_price.setText(F.getFormatPrice(goodOrderInfoVo.actualPrice));
        tv_reason.setText(goodOrderInfoVo.refundReason);
        et_content.setText(goodOrderInfoVo.remark);

        // Type 1 restores rb_one; any other value checks rb_two.
        if (goodOrderInfoVo.type == 1) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }

        mAddBean.type = goodOrderInfoVo.type;
        // Keeps the stored picture string in the bean alongside the rebuilt media list.
        mAddBean.pictures = goodOrderInfoVo.pictures;
        // With no stored pictures the current selectList is left as it is.
        if (!TextUtils.isEmpty(goodOrderInfoVo.pictures)) {
            List<UploadFileVo> list = UpdateFileMgr.parseUrls(goodOrderInfoVo.pictures);
            // Clears the selection first so the stored pictures replace any earlier entries; each
            // parsed file becomes a JPEG LocalMedia whose path is its URL and whose arg0 holds the
            // file's JSON.
            selectList.clear();
            for (UploadFileVo fileVo : list) {
                LocalMedia media = new LocalMedia(fileVo.url, 0, 2, PictureMimeType.ofJPEG());
                media.setArg0(fileVo.getJson());
                selectList.add(media);
            }
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }

    }

    public void respSaleServiceGood() {
        // Broadcasts an order-change event through EventBusDispatch, then finishes the host
        // activity to close this screen.
        EventBusDispatch.sendMsgGoodOrderChange();
        getBaseActivity().finish();
    }
}
