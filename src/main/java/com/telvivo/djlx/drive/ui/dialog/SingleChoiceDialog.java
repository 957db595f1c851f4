/*
 * Presents a bottom-sheet wheel picker over a list of strings and reports the chosen position and
 * text. Everything is built eagerly in the constructor through initData: the start index is
 * clamped, each string is wrapped as a picker item, and the picker's selection callback keeps the
 * current text in selectData. Confirming looks that text back up to find its position, calls the
 * listener and dismisses. Closing dismisses without any callback.
 */
package com.telvivo.djlx.drive.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.telvivo.djlx.drive.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.defaults.view.PickerView;

public class SingleChoiceDialog extends BottomSheetDialog {
    private View view;
    private List<String> itemList;
    private int index;
    private String selectData = "";
    OnItemChoiceListener listener;

    public SingleChoiceDialog(@NonNull Context context, int index, String[] data) {
        this(context, index, Arrays.asList(data));
    }

    public void setOnItemChoiceListener(OnItemChoiceListener listener) {
        this.listener = listener;
    }

    public SingleChoiceDialog(@NonNull Context context, int index, List<String> data) {
        super(context);
        itemList = data;
        this.index = index;
        initData();
    }

    private void initData() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_single_choice_view, null);
        setContentView(view);
        final PickerView pickView = (PickerView) view.findViewById(R.id.pick_view);
        final List<SingleSelectItem> pickerList = new ArrayList<>();

        // An out-of-range start index falls back to 0. For example, index 5 with three items
        // preselects the first item. With an empty list nothing is preselected and selectData
        // keeps its initial value.
        if (index < 0 || index >= itemList.size()) {
            index = 0;
        }
        if (itemList.size() > 0) {
            selectData = itemList.get(index);
        }
        for (int i = 0; i < itemList.size(); i++) {
            pickerList.add(new SingleSelectItem(itemList.get(i)));
        }
        // The picker callback only records the text. Nothing reaches the listener until the
        // confirm button is pressed.
        pickView.setItems(pickerList, newItem -> selectData = newItem.getText());
        pickView.setSelectedItemPosition(index);
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            int i = 0;
            // The position is recovered by matching text rather than tracked directly. With
            // duplicate strings the last matching index wins, and if nothing matches, 0 is
            // reported.
            for (int i1 = 0; i1 < pickerList.size(); i1++) {
                if (pickerList.get(i1).getText().equals(selectData)) {
                    i = i1;
                }
            }
            if (listener != null) {
                listener.onSelect(i, selectData);
            }
            dismiss();
        });
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        // The bottom-sheet container belongs to the Material layout installed by setContentView,
        // so this lookup must come after that call. Making it transparent leaves only the inflated
        // layout's own background visible.
        FrameLayout bottomSheet = (FrameLayout) findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null)
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        // Call order matters here: on the platform Dialog, enabling cancel-on-touch-outside also
        // turns cancelable back on.
        setCancelable(false);
        setCanceledOnTouchOutside(true);
    }

    public interface OnItemChoiceListener {
        void onSelect(int postion, String data);
    }

}
