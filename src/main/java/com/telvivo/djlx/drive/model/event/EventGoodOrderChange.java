/*
 * Event carrying just a type string, set once in the constructor and exposed by getType.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 商品订单状态变化
 */
public class EventGoodOrderChange {
    private final String type;

    public EventGoodOrderChange(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
