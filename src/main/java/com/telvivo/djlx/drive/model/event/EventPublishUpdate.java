/*
 * Event carrying a type set at construction and a payload assigned afterwards; the class has
 * setObject but no getters.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 发布成功
 */
public class EventPublishUpdate {
    private final String type;
    private Object object;

    public EventPublishUpdate(String type) {
        this.type = type;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
