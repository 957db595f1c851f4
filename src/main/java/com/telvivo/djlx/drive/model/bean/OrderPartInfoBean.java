/*
 * Describes one title/content row with an optional click action, whose label operateArg defaults
 * to the copy label.
 */
package com.telvivo.djlx.drive.model.bean;

import android.view.View;

import com.telvivo.base.lib.base.BaseModel;

public class OrderPartInfoBean implements BaseModel {
    public String title;
    public String content;
    public View.OnClickListener listener;
    public boolean isShowRight;
    public String operateArg = "复制";

    /**
     * Leaves listener null and isShowRight false, while operateArg keeps its default label.
     */
    public OrderPartInfoBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Sets isShowRight to true along with the given action label and listener.
     */
    public OrderPartInfoBean(String title, String content, String operateArg, View.OnClickListener listener) {
        this.title = title;
        this.content = content;
        this.operateArg = operateArg;
        this.listener = listener;
        isShowRight = true;
    }
}
