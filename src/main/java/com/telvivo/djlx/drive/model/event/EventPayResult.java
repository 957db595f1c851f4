/*
 * Event holding a type fixed at construction and a payload that may be set afterwards; both are
 * read back through getters.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 支付成功：object 为订单类型
 */
public class EventPayResult {
    private final String type;
    private Object object;

    public EventPayResult(String type) {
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
