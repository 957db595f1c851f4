/*
 * Collects like changes for one content type, keyed by item id, so a later change for the same id
 * replaces an earlier one. It hands the whole set to EventBusDispatch and can apply it to the rows
 * of an adapter.
 */
package com.telvivo.djlx.drive.model.bean;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseModel;
import com.telvivo.djlx.drive.model.event.EventBusDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户点赞
 */
public class UserLikeListBean implements BaseModel {

    public UserLikeListBean(int type) {
        this.type = type;
    }

    public int type;

    public Map<Integer, UserLikeBean> uMapList = new HashMap<>();

    /**
     * Returns without dispatching when no change has been added, so an empty set is never sent.
     */
    public void sendMsgChange() {
        if (uMapList.values() == null || uMapList.values().size() == 0) {
            return;
        }
        EventBusDispatch.sendMsgUserLike(this);
    }

    /**
     * A null bean is ignored; a bean whose id is already present overwrites the stored one.
     */
    public void addChange(UserLikeBean userLikeBean) {
        if (userLikeBean == null) {
            return;
        }
        uMapList.put(userLikeBean.id, userLikeBean);
    }

    public UserLikeBean getData(int id) {
        return uMapList.get(id);
    }


    public List<UserLikeBean> getAllList() {
        if (uMapList.values() == null) {
            return new ArrayList<>();
        }
        List<UserLikeBean> list = new ArrayList<>();
        for (UserLikeBean u : uMapList.values()) {
            list.add(u);
        }
        return list;
    }


    /**
     * Casts every adapter item to TravelNoteVo, so the adapter must hold only those or the cast
     * throws. Rows whose travelId has a change get isLike and likeCnt copied, and commentCnt only
     * when it is not -1. notifyDataSetChanged runs once, even when no row matched.
     */
    public void updateTravelAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            return;
        }
        List list = adapter.getData();
        if (list == null) {
            return;
        }
        for (Object o : list) {
            TravelNoteVo t = (TravelNoteVo) o;
            if (uMapList.containsKey(t.travelId)) {
                UserLikeBean temp = uMapList.get(t.travelId);
                t.isLike = temp.isLike;
                t.likeCnt = temp.likeCnt;
                //-1 表示评论数未变更
                if (temp.commentCnt != -1) {
                    t.commentCnt = temp.commentCnt;
                }
            }
        }
        adapter.notifyDataSetChanged();


    }
}
