/*
 * A centered popup for choosing which buyers a refund covers. Each buyer in the given list becomes
 * a checkbox, pre-checked when its activityBuyerId is a key of the given selection map. That map
 * is the caller's own object and is rewritten in place: the OK path fills it with the checked
 * buyers only, and the "全部" path fills it with every buyer. So the caller reads the new selection
 * from the map after its listener fires. The listener gets the clicked view tagged with either the
 * joined buyer names or "全部", and every button dismisses the popup.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Views;
import com.telvivo.djlx.drive.R;
import com.telvivo.djlx.drive.model.bean.OrderBuyerBean;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;
import java.util.Map;

/**
 * 退款选择购买人
 */
public class RefundOrderBuyerPopup extends CenterPopupView {

    private List<OrderBuyerBean> allBuyerList;
    /**
     * Keyed by activityBuyerId, so buyers sharing an id take a single entry, which affects the
     * size comparison made on OK.
     */
    private Map<Integer,OrderBuyerBean> buyerMap;
    private TextView tv_all;
    private LinearLayout ll_addview;
    private Button btn_cancel;
    private Button btn_ok;

    private OnClickListener listener;

    public RefundOrderBuyerPopup(Context context, List<OrderBuyerBean> list, Map<Integer,OrderBuyerBean> selectMap, OnClickListener listener) {
        super(context);
        this.listener = listener;
        allBuyerList=list;
        buyerMap = selectMap;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_refund_order_buyers;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_all = Views.find(this, R.id.tv_all);
        ll_addview = Views.find(this, R.id.ll_addview);
        btn_cancel = Views.find(this, R.id.btn_cancel);
        btn_ok = Views.find(this, R.id.btn_ok);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String select = getSelect();
                // When no box is checked, getSelect returns null and the listener is skipped, but
                // the popup still closes below.
                if(select!=null&&listener!=null){
                    view.setTag(select);
                    // Equal sizes mean every buyer is checked, so the names string is replaced by
                    // the "全部" tag; e.g. 3 buyers with 3 checked report "全部" instead of three
                    // names.
                    if(buyerMap.size()==allBuyerList.size()){
                        view.setTag("全部");
                    }
                    listener.onClick(view);
                }
                dismiss();
            }
        });
        tv_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills buyerMap with every buyer before reporting, whatever the checkboxes
                // currently show.
                setAll();
                if(listener!=null){
                    view.setTag("全部");
                    listener.onClick(view);
                }
                dismiss();
            }
        });

        ll_addview.removeAllViews();
        for (OrderBuyerBean buyerBean :allBuyerList){
            CheckBox view  = (CheckBox)View.inflate(getContext(), R.layout.widget_checkbox_refund_buyer,null);
            view.setText(buyerBean.name);
            view.setChecked(buyerMap.containsKey(buyerBean.activityBuyerId));
            // The tag carries the bean so getSelect can rebuild buyerMap from the checked boxes.
            view.setTag(buyerBean);
            ll_addview.addView(view);
        }
    }

    private void setAll(){
        buyerMap.clear();
        for (OrderBuyerBean buyerBean :allBuyerList){
            buyerMap.put(buyerBean.activityBuyerId,buyerBean);
        }
    }

    /**
     * Returns the checked buyers' names joined by full-width commas and refills buyerMap with
     * exactly those buyers. When no box is checked it returns null and leaves buyerMap untouched.
     */
    private String getSelect(){
        boolean isSelect = false;
        for (int i=0;i<ll_addview.getChildCount();i++){
            CheckBox ckb = (CheckBox) ll_addview.getChildAt(i);
            isSelect = ckb.isChecked();
            if(isSelect){
                break;
            }
        }
        if(!isSelect){
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buyerMap.clear();
        for (int i=0;i<ll_addview.getChildCount();i++){
            CheckBox ckb = (CheckBox) ll_addview.getChildAt(i);
            if(!ckb.isChecked()){
                continue;
            }
            if(ckb.getTag()!=null){
                OrderBuyerBean buyerBean = (OrderBuyerBean) ckb.getTag();
                buyerMap.put(buyerBean.activityBuyerId,buyerBean);
                buffer.append(buyerBean.name+"，");
            }
        }
        // Drops the trailing separator: checked buyers A and B build "A，B，" and return "A，B".
        buffer=buffer.deleteCharAt(buffer.length()-1);
        return buffer.toString();
    }
}
