/*
 * Event holding a type fixed at construction and an untyped payload set later; receivers read both
 * through getters and cast the payload.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 微信支付结果：object 为 BaseResp
 */
public class EventPayTypeFragment {
    private final String type;
    private Object object;

    public EventPayTypeFragment(String type) {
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
