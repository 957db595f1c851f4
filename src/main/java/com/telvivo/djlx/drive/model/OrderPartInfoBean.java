/*
 * Describes one title/content row of order details, optionally with an action on its right side.
 */
package com.telvivo.djlx.drive.model;

import android.view.View;

import com.telvivo.base.lib.base.BaseModel;

public class OrderPartInfoBean implements BaseModel {

    public String title;
    public String content;

    public boolean isShowRight;
    public String operateArg="复制";
    public View.OnClickListener listener;

    /**
     * Setting isShowRight to true marks the row as having the action, with operateArg as its label
     * and listener as its handler.
     */
    public OrderPartInfoBean(String title, String content, String operateArg,View.OnClickListener listener) {
        this.title = title;
        this.content = content;
        this.operateArg = operateArg;
        this.listener=listener;
        this.isShowRight=true;
    }

    /**
     * Leaves isShowRight false and listener null, and keeps the default copy label in operateArg.
     */
    public OrderPartInfoBean(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
