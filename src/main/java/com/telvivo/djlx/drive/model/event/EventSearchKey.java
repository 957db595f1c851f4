/*
 * Event carrying a type set at construction plus an optional payload assigned later; getters
 * expose both.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 搜索关键字：object 为关键字
 */
public class EventSearchKey {
    private final String type;
    private Object object;

    public EventSearchKey(String type) {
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
