/*
 * Event holding only a type string, fixed when it is built and read through getType.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 线路订单状态变化
 */
public class EventTravelOrderChange {
    private final String type;

    public EventTravelOrderChange(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
