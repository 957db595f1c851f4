/*
 * A RecyclerView adapter that shows one row per attribute group, each row a GridLayout of option
 * TextViews rebuilt on every bind. mSelected holds the chosen value of each group. An option is
 * enabled when it is selected, or when isAvailable finds a stock entry that matches it together
 * with the other groups' choices. A click toggles the value, redraws every row and reports through
 * SKUInterface. selectedAttribute is called once every group has a choice, and uncheckAttribute
 * otherwise; each gets a copy of mSelected.
 */
package com.telvivo.djlx.drive.widget.skuselect;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.SkuVO;

import java.util.List;

/**
 * 规格选择：每个属性一行，点选其中一个值（再点取消）。与其他行已选值组合后没有货的值不可点。
 */
public class GoodsAttrsAdapter extends RecyclerView.Adapter<GoodsAttrsAdapter.ViewHolder> {
    private final Context mContext;
    private final List<GoodsAttrsBean.AttributesBean> mAttributes;
    private final List<GoodsAttrsBean.StockGoodsBean> mStockGoods;
    /**
     * 每行已选的值，未选为 null
     */
    private final String[] mSelected;
    private SKUInterface mSKUInterface;

    public GoodsAttrsAdapter(Context context, SkuVO skuVO, List<GoodsAttrsBean.AttributesBean> attributes,
                             List<GoodsAttrsBean.StockGoodsBean> stockGoods) {
        mContext = context;
        mAttributes = attributes;
        mStockGoods = stockGoods;
        // Slot i belongs to mAttributes entry i and to goodsInfo position i of each stock entry.
        mSelected = new String[attributes.size()];
        // 已选规格的值预先选中
        if (skuVO != null && skuVO.propertList != null) {
            // Earlier choices are matched to groups by position, and extra entries beyond the
            // group count are ignored.
            for (int i = 0; i < mSelected.length && i < skuVO.propertList.size(); i++) {
                mSelected[i] = skuVO.propertList.get(i).value;
            }
        }
    }

    public void setSKUInterface(SKUInterface skuInterface) {
        mSKUInterface = skuInterface;
    }

    @Override
    public int getItemCount() {
        return mAttributes.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sku_attr_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int group = position;
        GoodsAttrsBean.AttributesBean bean = mAttributes.get(group);
        holder.tvName.setText(bean.tabName);
        // A recycled holder still carries the options of its previous row, so they are removed
        // before new ones are added.
        holder.glValues.removeAllViews();
        int padH = dp(12);
        int padV = dp(6);
        for (final String value : bean.attributesItem) {
            // equals(null) is false, so a group with no choice shows nothing as selected.
            boolean selected = value.equals(mSelected[group]);
            // The chosen value stays clickable even if no longer available, so it can always be
            // clicked again to cancel.
            boolean enabled = selected || isAvailable(group, value);
            TextView option = new TextView(mContext);
            option.setText(getShowName(bean.tabID, value));
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            option.setGravity(Gravity.CENTER);
            option.setPadding(padH, padV, padH, padV);
            option.setBackgroundColor(ContextCompat.getColor(mContext,
                    selected ? R.color.sku_option_selected_bg : R.color.sku_option_bg));
            option.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.sku_option_selected_text
                    : enabled ? R.color.sku_option_text : R.color.sku_option_disabled_text));
            option.setEnabled(enabled);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(group, value);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.setMargins(0, 0, dp(8), dp(8));
            holder.glValues.addView(option, params);
        }
    }

    private void onOptionClick(int group, String value) {
        // Clicking the chosen value clears the group, and clicking another value replaces it.
        mSelected[group] = value.equals(mSelected[group]) ? null : value;
        // A choice in one group changes which values are available in every other group, so all
        // rows are rebound.
        notifyDataSetChanged();
        if (mSKUInterface == null) {
            return;
        }
        for (String selected : mSelected) {
            if (selected == null) {
                // A copy is handed over, so the callee cannot alter mSelected.
                mSKUInterface.uncheckAttribute(mSelected.clone());
                return;
            }
        }
        mSKUInterface.selectedAttribute(mSelected.clone());
    }

    /**
     * 该值与其他行已选的值能组成一个有货的规格
     */
    private boolean isAvailable(int group, String value) {
        // Example: groups colour and size, stock entries [红1, S2] and [蓝1, M2], with S2 chosen. 红1
        // matches because its size is S2, and 蓝1 does not because M2 differs, so 蓝1 is disabled.
        // The group's own choice is skipped, so another value in the same group can still be
        // picked.
        for (GoodsAttrsBean.StockGoodsBean stock : mStockGoods) {
            if (!value.equals(stock.goodsInfo.get(group))) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < mSelected.length; i++) {
                if (i != group && mSelected[i] != null && !mSelected[i].equals(stock.goodsInfo.get(i))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    /**
     * 去掉值末尾的序号，如 "红1" 显示为 "红"
     */
    private String getShowName(int tabID, String value) {
        // The suffix is tabID in decimal. With tabID 1, "红1" shows as "红"; with tabID 12, "XL12"
        // shows as "XL".
        String suffix = String.valueOf(tabID);
        return value.endsWith(suffix) ? value.substring(0, value.length() - suffix.length()) : value;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to nearest. At density 2, 12 dp gives 24.5, which
        // becomes 24 px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Holds the row's group name and the grid its options are added to.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final GridLayout glValues;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_sku_attr_name);
            glValues = itemView.findViewById(R.id.gl_sku_attr_values);
        }
    }
}
