/*
 * Bottom sheet with a single picker column built from a string array, starting at a given index
 * and reporting the chosen text and its position. The whole view is built inside the constructor,
 * but the listener is read only when the title view is tapped, so setOnSelectListener may be
 * called after construction. The picker callback keeps selectData current while scrolling, and the
 * tap handler maps that text back to an index before dismissing.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telvivo.djlx.drive.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.defaults.view.PickerView;

/**
 * 单列选择框
 */
public class NumPickerDialog extends BottomSheetDialog {
    private Context mContext;

    private View view;

    OnSelectListener listener;

    /**
     * Holds the text currently under the picker; it starts as items[index] when the array is not
     * empty.
     */
    String selectData = "";
    private List<String> itemss;
    private int index;

    public NumPickerDialog(int index, Context mContext, String[] items) {
        super(mContext);
        this.mContext = mContext;
        this.itemss = Arrays.asList(items);
        this.index = index;
        initData();
    }

    private void initData() {
        // Any failure, such as an index outside the array, is printed and swallowed, which can
        // leave the sheet only partly built.
        try {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_picker_view, null);
            setContentView(view);
            PickerView pick_view = view.findViewById(R.id.pick_view);
            List<SingleSelectItem> itms = new ArrayList<>();

            if (itemss.size() > 0) {
                selectData = itemss.get(index);
            }

            for (int i = 0; i < itemss.size(); i++) {
                itms.add(new SingleSelectItem(itemss.get(i)));
            }
            pick_view.setItems(itms, item -> selectData = item.getText());
            pick_view.setSelectedItemPosition(index);
            view.findViewById(R.id.tv_title).setOnClickListener(v -> {
                // The search is by text, so with duplicate entries the last match wins: for items
                // a, b, a with a selected, the reported index is 2, and it stays 0 if nothing
                // matches.
                int selectIndex = 0;
                for (int i = 0; i < itms.size(); i++) {
                    if (itms.get(i).getText().equals(selectData)) {
                        selectIndex = i;
                    }
                }
                if (listener != null) {
                    listener.onSelect(selectData, selectIndex);
                }
                dismiss();
            });
            view.findViewById(R.id.close).setOnClickListener(v -> {
                dismiss();
            });
            //移除系统背景
            FrameLayout bottomSheet = (FrameLayout)
                    findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // The sheet's own container is looked up by the Material id so its background can be
            // made transparent; the null check skips this when no container is found.
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent);
            }
            setCancelable(false);
            setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(String data, int index);
    }
}
