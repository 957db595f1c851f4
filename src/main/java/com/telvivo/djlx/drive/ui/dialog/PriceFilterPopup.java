/*
 * Drop-down price filter: choosing one of six radio options maps it to a start and end price,
 * passes the pair to the listener and closes the popup. The pair is kept in fields, so a checked
 * id that matches no option sends the previous values again.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

/**
 * 价格筛选
 */
public class PriceFilterPopup extends PartShadowPopupView {

    private OnPriceFilterPopupListener mlistener;
    private RadioGroup group;
    private int mStartPrice;
    private int mEndPrice;
    private RecyclerView fixview_recyc;

    public PriceFilterPopup(Context context, OnPriceFilterPopupListener listener) {
        super(context);
        mlistener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        group = Views.find(this, R.id.group);
        // Fires only when the checked option changes, so tapping the option that is already
        // checked neither reports nor dismisses.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_one) {//全部
                    // The all option reports 0 to 0, the same start as the 0-3000 range, so only
                    // the end value of 0 tells the two apart.
                    mStartPrice = 0;
                    mEndPrice = 0;
                } else if (checkedId == R.id.rb_two) {//0-3000
                    mStartPrice = 0;
                    mEndPrice = 3000;
                } else if (checkedId == R.id.rb_three) {//3000-5000
                    mStartPrice = 3000;
                    mEndPrice = 5000;
                } else if (checkedId == R.id.rb_four) {//5000-10000
                    mStartPrice = 5000;
                    mEndPrice = 10000;
                } else if (checkedId == R.id.rb_five) {//10000-30000
                    mStartPrice = 10000;
                    mEndPrice = 30000;
                } else if (checkedId == R.id.rb_six) {//30000-
                    // The open-ended last range still sends a finite end value, 9999999.
                    mStartPrice = 30000;
                    mEndPrice = 9999999;
                }
                // The pair is reported and the popup dismissed on every change, including a
                // checked id that matched no branch.
                if (null!=mlistener){
                    mlistener.onClick(mStartPrice,mEndPrice);
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_price_filter;
    }

    public interface OnPriceFilterPopupListener {

        void onClick(int startPrice, int endPrice);
    }
}
