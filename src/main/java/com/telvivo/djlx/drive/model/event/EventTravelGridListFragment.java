/*
 * Event holding a type fixed at construction and an untyped payload set later; receivers read both
 * through getters and cast the payload.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 线路列表搜索：object 为关键字
 */
public class EventTravelGridListFragment {
    private final String type;
    private Object object;

    public EventTravelGridListFragment(String type) {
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
