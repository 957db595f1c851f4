/*
 * Shows related trips in a bottom popup as a two-column grid. The constructor keeps the list and
 * casts the context to Activity, so it must be given an Activity context. onCreate builds the
 * adapter, attaches it, installs the grid layout and spacing through setItemGridlayMgr, and then
 * hands over the list. Each cell is filled by the adapter's bind callback, and a tap on the title
 * opens that trip's detail page by activityId.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.djlx.drive.AppPageDispatch;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.TravelVo;
import com.telvivo.djlx.drive.model.bean.UploadFileVo;
import com.telvivo.djlx.drive.model.network.UpdateFileMgr;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * 相关活动列表
 * */
public class RelActivityListPopup extends BottomPopupView {
    private RecyclerView mRecyclerView;
    private Activity mAct;
    private BaseAdapter mBaseAdapter;
    private List<TravelVo> relActivityList;
    public RelActivityListPopup(Context context, List<TravelVo> list) {
        super(context);
        mAct = (Activity) context;
        this.relActivityList =list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mRecyclerView = Views.find(this, R.id.rv_act);

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        setItemGridlayMgr(mRecyclerView, 2);
        mBaseAdapter.setData(relActivityList);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_rel_activity_list;
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so a holder is only reused for the same
                // position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemCount = getData().size();
                int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.height_8dp);
                int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.spacing_normal);
                // The first row has no top gap. Every later item gets spacing_normal above it.
                int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                        ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
                // With two spans, positions 0 and 1 get no offset and position 2 onward gets
                // spacing_normal above. Without a GridLayoutManager, only position 0 counts as the
                // first row.
                if (itemPosition < spanCount) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, dimensionPixelSize2, 0, 0);
                }
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(RelActivityListPopup.this.getContext()).inflate(R.layout.item_grid_good_travel_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                TravelVo bean = (TravelVo) getData(position);
                                AppPageDispatch.beginTravelDetailActivity(RelActivityListPopup.this.getContext(), bean.activityId);
                            }

                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                TravelVo bean = (TravelVo) item;

                                TextView tv_days_left = holder.getView(R.id.tv_days_left);
                                // Status 5 shows the ended text with the label selected. Both
                                // branches set the selected state, so a rebound holder never keeps
                                // a stale one.
                                if (bean.status == 5) {
                                    tv_days_left.setSelected(true);
                                    tv_days_left.setText("活动已结束");
                                } else {
                                    tv_days_left.setSelected(false);
                                    // Nights are one fewer than days: duration 3 shows "3天2晚".
                                    tv_days_left.setText(bean.duration + "天" + (bean.duration - 1) + "晚" );
                                }
                                UploadFileVo uploadFileVo = UpdateFileMgr.getSingleUrl(bean.mainImage);
                                // The image is set only when getSingleUrl resolves mainImage to a
                                // file entry; otherwise img_view is left as it was.
                                if (uploadFileVo != null) {
                                    holder.setNetImage(R.id.img_view, uploadFileVo.url);
                                }

                                holder.setText(R.id.tv_title, bean.name);
                                setAddData(holder.getView(R.id.ll_label), bean.labels);
                                TextView tv_lizhuan = holder.getView(R.id.tv_shaohou_lizhuan);
                                // promotionPrice is inserted as-is through %s, without the
                                // F.getFormatPrice formatting used for the price.
                                tv_lizhuan.setText(String.format("销售立赚%s元", bean.promotionPrice));

                                int isAdvanced = bean.isAdvanced;
                                int isSeePrice = bean.isSeePrice;
                                TextView tvMark = holder.getView(R.id.tv_price_mark);
                                TextView tvPrice = holder.getView(R.id.tv_price);
                                // The currency mark starts hidden and is shown only where a
                                // numeric price is displayed.
                                tvMark.setVisibility(View.GONE);
                                // The price appears unless isAdvanced is 1 and isSeePrice is not
                                // 1. For example, isAdvanced 1 with isSeePrice 0 shows the
                                // placeholder text with no mark, while isAdvanced 0 always shows
                                // the formatted price.
                                if (isAdvanced == 1) {
                                    if (isSeePrice == 1) {
                                        tvMark.setVisibility(View.VISIBLE);
                                        tvPrice.setText(F.getFormatPrice(bean.price));
                                    } else {
                                        tvPrice.setText("定制价格");
                                    }
                                } else {
                                    tvMark.setVisibility(View.VISIBLE);
                                    tvPrice.setText(F.getFormatPrice(bean.price));
                                }
                                holder.setText(R.id.tv_col_zan, bean.readCnt + "");
                                holder.setText(R.id.tv_collect, bean.collectCnt + "");
                            }
                        });
                // tv_title is the only child id registered here, and onItemClick does not check
                // which view was clicked.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }
        };
    }

    /**
     * Adds a GridSpacingItemDecoration with view_margin_12dp spacing and a vertical
     * GridLayoutManager of the given column count, but only when the RecyclerView has no
     * decoration at index 0. RecyclerView throws IndexOutOfBoundsException for an index with no
     * decoration, so on a fresh view the catch branch performs the same setup. An already
     * decorated view is left unchanged.
     */
    public void setItemGridlayMgr(RecyclerView recyclerView, int column) {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.view_margin_12dp);// 第二个参数值 是 dimens内定义的view_margin_12dp
        try {
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(column, dimensionPixelSize, false));
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(column, dimensionPixelSize, false));
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }
    /**
     * 加入添加的布局
     */
    public void setAddData(LinearLayout layout, String str) {
        // Clears and hides the layout first, so a rebound cell never keeps earlier labels; a null
        // or empty str leaves it hidden.
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Each comma-separated piece becomes one tag view: "a,b" yields two tags, while ",,"
        // splits to an empty array and keeps the layout hidden.
        String[] strList = str.split(",");
        if (strList == null || strList.length == 0) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        for (String label : strList) {
            TextView view = (TextView) View.inflate(getContext(), R.layout.widget_textview_tag, null);
            view.setText(label);
            layout.addView(view);
        }
    }


}
