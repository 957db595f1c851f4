/*
 * Event carrying just a type string, set once in the constructor and exposed by getType.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 商城页更新购物车数量
 */
public class EventNaviTab3_AFrag {
    private final String type;

    public EventNaviTab3_AFrag(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
