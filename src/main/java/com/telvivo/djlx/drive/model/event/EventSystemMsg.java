/*
 * Event holding a type fixed at construction and a payload that may be set afterwards; both are
 * read back through getters.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 系统消息数：object 为条数
 */
public class EventSystemMsg {
    private final String type;
    private Object object;

    public EventSystemMsg(String type) {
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
