/*
 * Event holding only a type string, fixed when it is built and read through getType.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 商品首页刷新
 */
public class EventGoodLineHomeFrag {
    private final String type;

    public EventGoodLineHomeFrag(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
