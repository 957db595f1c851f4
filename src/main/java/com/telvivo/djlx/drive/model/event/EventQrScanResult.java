/*
 * Event holding a type fixed at construction and an untyped payload set later; receivers read both
 * through getters and cast the payload.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 扫码结果：type 为接收方标记，object 为扫码内容
 */
public class EventQrScanResult {
    private final String type;
    private Object object;

    public EventQrScanResult(String type) {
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
