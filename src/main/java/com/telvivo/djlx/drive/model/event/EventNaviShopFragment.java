/*
 * Event holding only a type string, fixed when it is built and read through getType.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 购物车页刷新
 */
public class EventNaviShopFragment {
    private final String type;

    public EventNaviShopFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
