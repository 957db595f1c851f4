/*
 * Event holding a type fixed at construction and a payload set afterwards; the class offers no
 * getter for either.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 刷新聊天用户资料
 */
public class EventEaseUserSave {
    private final String type;
    private Object object;

    public EventEaseUserSave(String type) {
        this.type = type;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
