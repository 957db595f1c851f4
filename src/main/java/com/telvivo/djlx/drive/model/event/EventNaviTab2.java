/*
 * Event holding a type fixed at construction and a payload set afterwards; the class offers no
 * getter for either.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 刷新第二个导航页
 */
public class EventNaviTab2 {
    private final String type;
    private Object object;

    public EventNaviTab2(String type) {
        this.type = type;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
