/*
 * Event carrying a type set at construction and an untyped payload assigned afterwards; receivers
 * read both through getters and cast the payload.
 */
package com.telvivo.djlx.drive.model.event;

/**
 * 点赞、评论状态同步：object 为 UserLikeListBean
 */
public class EventUserLikeMsg {
    private final String type;
    private Object object;

    public EventUserLikeMsg(String type) {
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
