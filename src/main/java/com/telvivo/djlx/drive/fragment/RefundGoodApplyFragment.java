/*
 * Lets the user file a refund request for a goods order, or edit an existing one, and sends it
 * through the appointer. onCreate reads the order and after-sale ids from the host activity's
 * intent into mAddBean, and loadData uses them to choose which record to request. The resp methods
 * turn the data they receive into one goods row, a price, the refund choices and any stored
 * pictures, and submit copies the form back into mAddBean. selectList is shared by the picture
 * grid, pickPic and the submitted bean. The resp methods touch views and adapters built in
 * initView, so initView must have run before they are called.
 */
package com.telvivo.djlx.drive.fragment;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.event.EventBusDispatch;
import com.telvivo.djlx.drive.fragment.appointer.RefundGoodApplyAppointer;
import com.telvivo.djlx.drive.model.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.GoodOrderInfoVo;
import com.telvivo.djlx.drive.model.GoodSaleServiceInfoVo;
import com.telvivo.djlx.drive.model.GoodVo;
import com.telvivo.djlx.drive.model.RefundGoodAddBean;
import com.telvivo.djlx.drive.model.UploadFileVo;
import com.telvivo.djlx.drive.network.UpdateFileMgr;
import com.telvivo.djlx.drive.picselect.GridImageAdapter;
import com.telvivo.djlx.drive.picselect.PhotoPickUtil;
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

public class RefundGoodApplyFragment extends BaseFragment {


    private RecyclerView rv_goods;
    private TextView tv_reason;
    private EditText et_content;
    private Button btn_submit;

    /**
     * The appointer is constructed with this fragment as its argument. Every request and
     * submission made here goes through it.
     */
    private RefundGoodApplyAppointer appointer = new RefundGoodApplyAppointer(this);
    private BaseAdapter mBaseAdapter;

    /**
     * Taken from the intent extra "orderId", which defaults to 0 when absent.
     */
    private int orderId;
    private LinearLayout ll_rb_two;

    public static RefundGoodApplyFragment newInstance(){
        return new RefundGoodApplyFragment();
    }

    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    /**
     * This one list instance is handed to mAdapter, filled by pickPic and respGoodSaleService, and
     * attached to mAddBean on submit. Replacing it with a new list would separate the grid from
     * what gets submitted.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private int maxSelectNum = 5;
    private TextView tv_price;
    private RadioButton rb_one;
    private RadioButton rb_two;
    /**
     * The bean is created once and reused across submits. The ids are set in onCreate, and type,
     * pictures and the form fields are filled in later.
     */
    private RefundGoodAddBean mAddBean = new RefundGoodAddBean();
    /**
     * A value of 0 means there is no after-sale record, so the form starts empty. Any other value
     * means an existing record is edited.
     */
    private int saleServiceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids come from the activity's intent rather than fragment arguments. newInstance
        // therefore takes no parameters.
        orderId = getBaseActivity().getIntent().getIntExtra("orderId",0);
        saleServiceId = getBaseActivity().getIntent().getIntExtra("saleServiceId",0);
        // The ids are written to the bean here once, so submit only has to fill in the fields the
        // user can change.
        mAddBean.goodsOrderId = orderId;
        mAddBean.saleServiceId = saleServiceId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_refund_good_apply, container, false);
        // The inflated layout is passed to the base class in place of the container, and the base
        // class returns the view that is actually used.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        rv_goods = Views.find(view, R.id.rv_goods);
        tv_reason = Views.find(view, R.id.tv_reason);
        tv_price = Views.find(view, R.id.tv_price);
        mRecyclerView = Views.find(view, R.id.recycler);
        et_content = Views.find(view, R.id.et_content);
        rb_one = Views.find(view, R.id.rb_one);
        rb_two = Views.find(view, R.id.rb_two);
        ll_rb_two = Views.find(view, R.id.ll_rb_two);
        btn_submit = Views.find(view, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        et_content.addTextChangedListener(textWatcher);
        // Tapping the reason row opens the fixed reason list. The text the user picks is what
        // submit later sends as refundReason.
        Views.find(view, R.id.rl_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReasons();
            }
        });

        initRecycleGood();
        initPhoto();
    }

    /**
     * Reads the current form state straight from the views. When rb_one is checked the type is 1,
     * otherwise it is 2, even when rb_two is hidden.
     */
    private void submit(){
        mAddBean.type = rb_one.isChecked()?1:2;
        mAddBean.refundReason = tv_reason.getText().toString();
        mAddBean.remark = et_content.getText().toString();
        // This assigns the list itself, not a copy, so the bean holds the same media objects shown
        // in the grid, including those rebuilt from uploaded URLs.
        mAddBean.mediaList = selectList;
        appointer.submitRefund(mAddBean);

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
            String str = et_content.getText().toString();
        }
    };

    /**
     * Builds the read-only goods list. The resp methods each fill it with exactly one row, made
     * from the order's image, name, sku text, count and unit price.
     */
    public void initRecycleGood(){
        mBaseAdapter = new BaseAdapter< GoodVo>(getBaseActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_order_good_part, parent, false),
                        new BaseViewHolder.Callbacks2() {


                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                GoodVo goodVo = (GoodVo) item;
                                ImageDisplayUtil.displayImage(goodVo.indexImage, (ImageView) holder.getView(R.id.img_pic));
                                holder.setText(R.id.tv_title, goodVo.name);
                                holder.setText(R.id.tv_sku, goodVo.skuPropertie);
                                holder.setText(R.id.tv_num, "x" + goodVo.num);
                                // The price is formatted by F.getFormatPrice and prefixed with a
                                // currency sign.
                                holder.setText(R.id.tv_price, "\uffe5"+ F.getFormatPrice(goodVo.price ));
                                // The refund controls in the shared item layout are hidden because
                                // this screen is itself the refund form.
                                holder.getView(R.id.tv_refund).setVisibility(View.GONE);
                                holder.getView(R.id.tv_refund_state).setVisibility(View.GONE);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                GoodVo bean = getData(position);
                                view.getId();
                            }
                        });
                holder.setItemChildViewClickListener(R.id.layout, R.id.tv_refund);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first item gets a top margin. Later items get 0 on top, so the gap
                // between rows is just the previous row's bottom margin rather than twice that.
                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                }else {
                    outRect.set(getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            0,
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp),
                            getResources().getDimensionPixelSize(R.dimen.margin_top_16dp));
                }
            }
        };
        rv_goods.setAdapter(mBaseAdapter);
        rv_goods.addItemDecoration(mBaseAdapter.getItemDecoration());
        rv_goods.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    }


    public void initPhoto() {
        // Four columns with 8dp spacing. The decoration's column count must match the layout
        // manager's, or the spacing will not line up.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        int spacingInPixels = ScreenUtils.dip2px(getContext(), 8);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacingInPixels, false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener);
        // The adapter is given selectList itself and capped at maxSelectNum, so it can decide when
        // to offer the add tile.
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
        // With no after-sale id, the order is loaded for a new request. Otherwise the toolbar
        // title changes and the existing after-sale record is loaded instead.
        if(saleServiceId == 0) {
            appointer.user_getGoodsOrderInfo(orderId);
        }else {
            getBaseActivity().setToolBarTitle("修改退款申请");
            appointer.user_getGoodsOrderSaleServiceInfo(saleServiceId);
        }

    }

    public void pickPic(){
        // The picker only offers the slots that remain. For example, with maxSelectNum 5 and 3
        // pictures chosen, maxEnable is 2. With 5 chosen it is 0, so a toast shows the limit and
        // the picker does not open.
        int maxEnable = maxSelectNum - selectList.size();
        if(maxEnable<=0){
            showToast("图片最多"+maxSelectNum+"张");
            return;
        }
        PhotoPickUtil.selectPicture(this, PictureMimeType.ofImage(), null, maxEnable,0, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // New picks are appended, not swapped in, so earlier pictures stay. Calling
                // setList again with the same list and then notifying redraws the grid.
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
     * Shows a centered list of six fixed reasons. Choosing one only updates tv_reason, and a
     * cancelled dialog leaves the previous text in place.
     */
    public void getReasons(){
        new XPopup.Builder(this.getContext())
                .asCenterList("选择退款原因", new String[]{"7天无理由退换货", "退运费", "使用后过敏", "生产日期/保质期与商品描述不符", "版本/批次/颜色/容量等与商品描述不符","少件/漏发"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                tv_reason.setText(text);
                            }
                        })
                .show();
    }

    /**
     * Ignores a null response. A status of 2 or less hides the second refund option and its row,
     * and any higher status shows both.
     */
    public void respGoodOrderInfo(GoodOrderInfoVo orderInfo) {
        if(orderInfo == null){
            return;
        }
        if(orderInfo.status<=2){
            ll_rb_two.setVisibility(View.GONE);
            rb_two.setVisibility(View.GONE);
        }else {
            ll_rb_two.setVisibility(View.VISIBLE);
            rb_two.setVisibility(View.VISIBLE);
        }

        List<GoodVo> goodsList = new ArrayList<>();
        GoodVo bean = new GoodVo();
        bean.indexImage = orderInfo.indexImage;
        bean.name = orderInfo.name;
        // A fresh GoodOrderCreateBean is used only to turn goodsSkuJson into display text.
        bean.skuPropertie = new GoodOrderCreateBean().getSkuPropStr(orderInfo.goodsSkuJson);
        bean.num = orderInfo.buyCnt;
        bean.price = orderInfo.singlePrice;
        goodsList.add(bean);

        // The total shown is actualPayPrice, which is separate from the unit price on the goods
        // row.
        tv_price.setText(F.getFormatPrice(orderInfo.actualPayPrice));

        mBaseAdapter.setData(goodsList);

    }

    /**
     * Does the same as respGoodOrderInfo, then also restores the stored reason, remark, refund
     * type and pictures so the user can edit and resubmit.
     */
    public void respGoodSaleService(GoodSaleServiceInfoVo orderInfo) {

        if(orderInfo == null){
            return;
        }

        if(orderInfo.status<=2){
            ll_rb_two.setVisibility(View.GONE);
            rb_two.setVisibility(View.GONE);
        }else {
            ll_rb_two.setVisibility(View.VISIBLE);
            rb_two.setVisibility(View.VISIBLE);
        }

        List<GoodVo> goodsList = new ArrayList<>();
        GoodVo bean = new GoodVo();
        bean.indexImage = orderInfo.indexImage;
        bean.name = orderInfo.name;
        bean.skuPropertie = new GoodOrderCreateBean().getSkuPropStr(orderInfo.goodsSkuJson);
        bean.num = orderInfo.buyCnt;
        bean.price = orderInfo.singlePrice;
        goodsList.add(bean);


        mBaseAdapter.setData(goodsList);

        tv_price.setText(F.getFormatPrice(orderInfo.actualPayPrice));

        tv_reason.setText(orderInfo.refundReason);
        et_content.setText(orderInfo.remark);
        // A type of 1 checks rb_one, and any other value checks rb_two. The same value is copied
        // into mAddBean, although submit recomputes it from the buttons.
        if(orderInfo.type == 1){
            rb_one.setChecked(true);
        }else {
            rb_two.setChecked(true);
        }
        mAddBean.type = orderInfo.type;
        // The stored picture string is kept on the bean whether or not it is empty. When it is
        // empty, selectList and the grid are left unchanged.
        mAddBean.pictures = orderInfo.pictures;
        if(!TextUtils.isEmpty(orderInfo.pictures)){
            List<UploadFileVo> selected = UpdateFileMgr.parseUrls(orderInfo.pictures);
            // The list is cleared first so that a repeated response does not duplicate pictures.
            // It is refilled in place so the adapter and bean keep the same list.
            selectList.clear();
            // Rebuild the picture list from the already uploaded files
            for (UploadFileVo uploadFileVo : selected) {
                LocalMedia media = new LocalMedia(uploadFileVo.url, 0, 2, PictureMimeType.ofJPEG());
                // Each rebuilt media item carries the uploaded file's JSON as arg0, alongside its
                // URL as the path.
                media.setArg0(uploadFileVo.getJson());
                selectList.add(media);
            }
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called after a submission succeeds. It broadcasts a goods-order change through
     * EventBusDispatch before finishing the host activity.
     */
    public void respSaleServiceGood() {
        EventBusDispatch.sendMsgGoodOrderChange();
        getBaseActivity().finish();
    }
}
