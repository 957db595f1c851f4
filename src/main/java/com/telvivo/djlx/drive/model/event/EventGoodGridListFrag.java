/*
 * Event carrying a type set at construction plus an optional payload assigned later; getters
 * expose both.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 商品列表搜索：object 为关键字
 */
public class EventGoodGridListFrag {
    private final String type;
    private Object object;

    public EventGoodGridListFrag(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
