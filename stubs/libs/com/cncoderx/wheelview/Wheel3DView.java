// Replacement for com.cncoderx.wheelview: a wheel of texts set in the layout with
// android:entries="@array/..."; getCurrentIndex() is the index of the entry in the middle.
// Built on the platform NumberPicker (its text field is not editable here).
package com.cncoderx.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class Wheel3DView extends NumberPicker {

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null && entries.length > 0) {
            String[] texts = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                texts[i] = entries[i].toString();
            }
            setMinValue(0);
            setMaxValue(texts.length - 1);
            setDisplayedValues(texts);
        }
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public int getCurrentIndex() {
        return getValue() - getMinValue();
    }
}
