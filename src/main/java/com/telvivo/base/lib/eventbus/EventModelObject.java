/*
 * General EventBus payload: a fixed type string plus an optional data object that can be set after
 * construction and is null until then.
 */
package com.telvivo.base.lib.eventbus;

/**
 * EventBus 事件：type 标明事件含义，object 是附带的数据
 */
public class EventModelObject {

    private final String type;
    private Object object;

    public EventModelObject(String type) {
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
