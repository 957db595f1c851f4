/*
 * Event holding a type fixed at construction and a payload that may be set afterwards; both are
 * read back through getters.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 选择城市：type 为接收方标记，object 为城市名
 */
public class EventCityTravel {
    private final String type;
    private Object object;

    public EventCityTravel(String type) {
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
