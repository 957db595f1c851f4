/*
 * Lets the user pick which items of an order to refund, in a bottom popup. onCreate clears isCheck
 * on every passed item and keeps only items whose saleServiceStatus is 0, 3 or 4, showing them in
 * a vertical list. If none are eligible, it shows a toast and dismisses without loading data.
 * Tapping an item's check view flips isCheck on its bean. The sure button runs submit, which
 * collects the checked beans from the adapter and passes them to the callback. The popup closes on
 * submit only when something was checked, and the close view dismisses without any callback.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.retrofit.OnResponseCallback;
import com.telvivo.base.lib.utils.Msgs;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.GoodOrderCreateBean;
import com.telvivo.djlx.drive.model.bean.OrderInfoVo;
import com.telvivo.djlx.drive.utils.ImageDisplayUtil;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

// 选择要退款的商品
public class SelectRefundGoodsPopup extends BottomPopupView {
    private RecyclerView mRecyclerView;
    private Activity mAct;
    private BaseAdapter mBaseAdapter;
    private OnResponseCallback mCallback;

    private List<OrderInfoVo> orderList;

    public SelectRefundGoodsPopup(Context context, List<OrderInfoVo> list, OnResponseCallback listener) {
        super(context);
        // The cast requires an Activity context.
        mAct = (Activity) context;
        this.orderList = list;
        mCallback = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // 点击关闭窗口
        Views.find(this, R.id.tv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 提交按钮
        Views.find(this, R.id.btn_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAllSuccess = submit();
                // submit returns false when nothing is checked, so the popup stays open for
                // another choice.
                if(isAllSuccess){
                    dismiss();
                }
            }
        });

        mRecyclerView = Views.find(this, R.id.recycler);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        try {
            // Sets the decoration and linear layout only when index 0 holds no decoration. When
            // that lookup throws on an empty decoration list, the catch branch runs the same
            // setup.
            if (mRecyclerView.getItemDecorationAt(0) == null) {
                mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
                LinearLayoutManager layoutManager =
                        new LinearLayoutManager(getContext());
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setHasFixedSize(true);
            }
        } catch (Exception e) {
            mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
        }

        List<OrderInfoVo> list =new ArrayList<>();
        for (OrderInfoVo infoVo :orderList){
            // Resets the flag on every passed item, eligible or not, so checks left on the same
            // objects from an earlier showing do not reach submit.
            infoVo.isCheck =false;
            // For example, items with statuses 0, 1 and 3 keep the first and third.
            if(infoVo.saleServiceStatus==0||infoVo.saleServiceStatus==3
                ||infoVo.saleServiceStatus==4){
                list.add(infoVo);
            }
        }

        if(list.size()==0){
            Msgs.shortToast(getContext(), "暂无可申请退款的商品！");
            dismiss();
            return;
        }

        mBaseAdapter.setData(list);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_refund_goods;
    }

    private boolean submit(){
        if(mBaseAdapter==null){
            return false;
        }
        List<OrderInfoVo> list =new ArrayList<>();
        // Reads the bean flags, not the view states, so an item counts as checked only through the
        // tv_ckb toggle in onItemClick.
        for (OrderInfoVo  vo: (List<OrderInfoVo>)mBaseAdapter.getData()){
            if(vo.isCheck){
                list.add(vo);
            }
        }

        if(list.size()==0){
            Msgs.shortToast(getContext(), "请选择要退款的商品");
            return false;
        }

        // With no callback the method still returns true, and the popup closes.
        if(mCallback!=null){
            mCallback.onResponse(list);
        }
        return true;
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // Every item gets spacing_normal below it and no other offset.
                outRect.set(0, 0, 0, dimensionPixelSize2);
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(SelectRefundGoodsPopup.this.getContext()).inflate(
                        R.layout.item_order_good_part_select_bg, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                OrderInfoVo bean = (OrderInfoVo) getData(position);
                                if (v.getId() == R.id.tv_ckb) {
                                    TextView view = holder.getView(R.id.tv_ckb);
                                    // Flips based on the view's current selected state and stores
                                    // the result on the bean, which submit reads later.
                                    bean.isCheck = view.isSelected() ? false : true;
                                    view.setSelected(bean.isCheck);
                                } else if (v.getId() == R.id.ll_part_all) {
                                    //查看商品详情
                                    AppPageDispatch.beginGoodDetailActivity(SelectRefundGoodsPopup.this.getContext(), bean.goodsId);
                                }
                            }

                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                OrderInfoVo bean = (OrderInfoVo) item;

                                ImageView ivPic = holder.getView(R.id.img_pic);
                                ImageDisplayUtil.displayImage(bean.indexImage, ivPic);

                                holder.setText(R.id.tv_title, bean.name);
                                // A fresh bean is created only to turn goodsSkuJson into the SKU
                                // text.
                                GoodOrderCreateBean createBean = new GoodOrderCreateBean();
                                holder.setText(R.id.tv_sku, createBean.getSkuPropStr(bean.goodsSkuJson));
                                holder.setText(R.id.tv_num, "x" + bean.buyCnt);
                                holder.setText(R.id.tv_price, "￥" + F.getFormatPrice(bean.actualPrice));

                                // tv_refund is always hidden here. The state label shows only for
                                // a nonzero saleServiceStatus, so among eligible items only status
                                // 3 or 4 displays it.
                                holder.getView(R.id.tv_refund).setVisibility(View.GONE);
                                holder.getView(R.id.tv_refund_state).setVisibility(bean.saleServiceStatus==0?View.GONE:View.VISIBLE);
                                holder.setText(R.id.tv_refund_state, bean.getSaleServiceStatus());
                            }
                        });
                // Only these two child ids are routed to onItemClick, matching its two branches.
                holder.setItemChildViewClickListener(R.id.ll_part_all, R.id.tv_ckb);
                return holder;
            }
        };
    }
}
