/*
 * Offers a radio group of day ranges; as soon as one is checked, it reports the range's start and
 * end day to the listener and dismisses. Each button maps to a fixed pair, such as 3 and 7 or 15
 * and 30, and the last button uses 9999 as its end.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.lxj.xpopup.impl.PartShadowPopupView;

public class DayFilterPopup extends PartShadowPopupView {

    private RadioGroup group;

    private OnDayFilterPopupListener mlistener;

    /**
     * Bounds of the last checked range. An id not matched below leaves the previous pair in place,
     * initially 0 and 0, and that pair is what gets reported.
     */
    private int mStartDay;
    private int mEndDay;

    public DayFilterPopup(@NonNull Context context, OnDayFilterPopupListener listener) {
        super(context);

        this.mlistener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_popup_day_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        group = Views.find(this, R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_one) {
                    mStartDay = 0;
                    mEndDay = 0;
                } else if (checkedId == R.id.rb_two) {
                    mStartDay = 0;
                    mEndDay = 3;
                } else if (checkedId == R.id.rb_three) {
                    mStartDay = 3;
                    mEndDay = 7;
                } else if (checkedId == R.id.rb_four) {
                    mStartDay = 7;
                    mEndDay = 15;
                } else if (checkedId == R.id.rb_five) {
                    mStartDay = 15;
                    mEndDay = 30;
                } else if (checkedId == R.id.rb_six) {
                    mStartDay = 30;
                    mEndDay = 9999;
                }
                // Dismissal follows every check change, whether or not a listener is set.
                if (mlistener != null) {
                    mlistener.onClick(mStartDay, mEndDay);
                }
                dismiss();
            }
        });
    }

    public interface OnDayFilterPopupListener {
        void onClick(int startDay, int endDay);
    }
}
