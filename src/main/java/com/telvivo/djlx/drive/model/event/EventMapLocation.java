/*
 * Event holding a type fixed at construction and an untyped payload set later; receivers read both
 * through getters and cast the payload.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 定位结果：type 为接收方标记，object 为 AMapLocationVO
 */
public class EventMapLocation {
    private final String type;
    private Object object;

    public EventMapLocation(String type) {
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
