/*
 * Collects the latest like and comment state of travel notes, keyed by travelId, and later copies
 * it onto the items of a list adapter. Changes are gathered with update, sent as one event by
 * sendEventBus, and applied by receivers through updateAdapter.
 */
package com.telvivo.djlx.drive.model.event;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.djlx.drive.model.bean.TravelNoteVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于攻略列表的点赞、评论状态同步
 */

public class TravelNoteUpdate {

    /**
     * A later update for the same travelId replaces the earlier one, so only the newest state is
     * applied.
     */
    private Map<Integer, TravelNoteVo> map = new HashMap<>();

    public TravelNoteUpdate(){

    }

    public void update(TravelNoteVo newVO){
        map.put(newVO.travelId,newVO);
    }

    public int getSize(){
        return map.size();
    }


    public void updateAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            return;
        }
        List datas = adapter.getData();
        if (datas == null) {
            return;
        }
        // Unchecked cast: the adapter's items must be TravelNoteVo, or the loop throws
        // ClassCastException.
        List<TravelNoteVo> lstNews = datas;
        for (TravelNoteVo vo : lstNews) {
            if (map.containsKey(vo.travelId)) {
                TravelNoteVo newVO = map.get(vo.travelId);
                // Only isLike, likeCnt and commentCnt are copied; every other field of the listed
                // item keeps its value.
                vo.isLike = newVO.isLike;
                vo.likeCnt = newVO.likeCnt;
                vo.commentCnt = newVO.commentCnt;
            }
        }
        // Runs even when no item matched.
        adapter.notifyDataSetChanged();
    }

    public static void sendEventBus(TravelNoteUpdate travelNoteUpdate) {
        if (travelNoteUpdate == null) {
            return;
        }
        int size = travelNoteUpdate.getSize();
        // An empty batch posts nothing, so receivers are not asked to redraw for it.
        if (size == 0) {
            return;
        }
        EventBusDispatch.sendEventModelObject("TravelNoteUpdate", travelNoteUpdate);
    }
}
