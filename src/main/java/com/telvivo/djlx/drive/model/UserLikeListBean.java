/*
 * Collects like changes for one content type, keyed by id, and hands the whole set to
 * EventBusDispatch.sendMsgUserLike. Callers add changes with addChange and then call
 * sendMsgChange; getData and getAllList read back what was stored.
 */
package com.telvivo.djlx.drive.model;

import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.djlx.drive.event.EventBusDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLikeListBean implements BaseModel {

    public int type;//类型：1行程2文章3优惠活动4评论

    public UserLikeListBean(int type) {
        this.type = type;
    }

    /**
     * Keyed by UserLikeBean.id, so a later change for the same id replaces the earlier one.
     */
    public Map<Integer, UserLikeBean> uMapList = new HashMap<>();

    public void sendMsgChange() {
        // Nothing is dispatched while the map is empty.
        if (uMapList.values() == null || uMapList.values().size() == 0) {
            return;
        }
        EventBusDispatch.sendMsgUserLike(this);
    }

    public void addChange(UserLikeBean like) {
        if (like==null){
            return;
        }
        uMapList.put(like.id, like);
    }

    public UserLikeBean getData(int id) {
        return uMapList.get(id);
    }

    /**
     * Returns a new list, so changing it does not touch the map; its order follows HashMap
     * iteration, not insertion.
     */
    public List<UserLikeBean> getAllList() {
        if (uMapList.values() == null) {
            return new ArrayList<>();
        }
        List<UserLikeBean> likeBeans = new ArrayList<>();
        for (UserLikeBean value : uMapList.values()) {
            likeBeans.add(value);
        }
        return likeBeans;
    }
}
