/*
 * Event carrying a type set at construction plus an optional payload assigned afterwards; getters
 * expose both.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 切换客户端底部导航：object 为位置
 */
public class EventNaviClientFrag {
    private final String type;
    private Object object;

    public EventNaviClientFrag(String type) {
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
