/*
 * Dialog fragment that lists trip periods as radio buttons at the bottom of the screen and reports
 * the index the user picks. setPeriodList must be called before showing, because onShow reads the
 * period list, the preselected index and the listener. The buttons are built in onShow, once the
 * builder's layout is installed in the dialog. Picking a period reports its index and closes the
 * dialog.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.PeriodVo;

import java.util.List;

public class TripDateBottomDialog extends BaseDialog{

    private List<PeriodVo> periodList;
    private OnPeriodTimeListener mlistener;
    private int periodPosi;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.BTTDialog);
        builder.setView(R.layout.dialog_trip_date);
        AlertDialog dialog = builder.create();
        // This routes the dialog's show event to onShow below; without it the radio group would
        // never be filled.
        dialog.setOnShowListener(this);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        registerClickEvent(R.id.tv_close);

        RadioGroup rg = Views.find((Dialog) dialog, R.id.rg);
        // Clearing first keeps a repeated show from stacking duplicate buttons.
        rg.removeAllViews();
        for (PeriodVo vo : periodList) {
            View view = View.inflate(getContext(), R.layout.widget_radiobutton_blue_grey, null);
            ((RadioButton) view).setText(DateUtil.getDateYear8(DateUtil.StrToDate2(vo.activityStartTime)) + " - " + DateUtil.getDateYear8(DateUtil.StrToDate2(vo.activityEndTime)));
            rg.addView(view);
        }

        // If periodPosi is out of range, getChildAt returns null and the resulting exception is
        // swallowed, leaving no button checked.
        try {
            RadioButton childAt = (RadioButton) rg.getChildAt(periodPosi);
            childAt.setChecked(true);
        }catch (Exception e){

        }
        // The listener is attached after the preselection, so checking the initial button neither
        // reports a choice nor dismisses the dialog.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is turned back into a child index; for example, the third button
                // yields 2. mlistener is called without a null check, so setPeriodList must have
                // supplied it.
                periodPosi = group.indexOfChild(group.findViewById(checkedId));
                mlistener.onClick(periodPosi);
                dismiss();
            }
        });
    }

    /**
     * Only stores values for the next onShow; a dialog that is already showing is not updated.
     */
    public void setPeriodList(int posi,List<PeriodVo> periodList, OnPeriodTimeListener listener) {
        this.periodList = periodList;
        this.mlistener = listener;
        periodPosi = posi;
    }

    public interface OnPeriodTimeListener {
        void onClick(int position);
    }
}
